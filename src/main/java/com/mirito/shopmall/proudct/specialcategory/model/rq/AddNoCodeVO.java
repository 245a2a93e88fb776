/*
 * Carries a code, its image URLs and a product name as one serializable payload; the constructor
 * stores the given list reference.
 */
package com.mirito.shopmall.proudct.specialcategory.model.rq;

import java.io.Serializable;
import java.util.List;

public class AddNoCodeVO implements Serializable {

	public String code;

	public List<String> imageUrls;

	public String productName;

	public AddNoCodeVO(String code, List<String> imageUrls, String productName) {
		super();
		this.code = code;
		this.imageUrls = imageUrls;
		this.productName = productName;
	}

	@Override
	public String toString() {
		return "AddNoCodeVO{" + "code='" + code + '\'' + ", imageUrls=" + imageUrls + ", productName='" + productName
				+ '\'' + '}';
	}
}

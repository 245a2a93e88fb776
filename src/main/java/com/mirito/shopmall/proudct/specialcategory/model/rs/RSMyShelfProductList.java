/*
 * The response body for MyShelfPresenter.loadShelf. It adds a request id and a list of
 * per-category MyShelfProductListVO entries to RSBase's fields.
 */
package com.mirito.shopmall.proudct.specialcategory.model.rs;

import com.ejiupi2.common.rsbean.base.RSBase;

import java.util.List;

public class RSMyShelfProductList extends RSBase {
    public String requestId;
    public List<MyShelfProductListVO> data;

    @Override
    public String toString() {
        return "RSMyShelfProductList{" +
                "data=" + data +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}

/*
 * The response body for the EAN-code post made by MyScanPresenter, carrying one
 * MyShelfProductListVO in data on top of RSBase's fields.
 */
package com.mirito.shopmall.proudct.specialcategory.model.rs;

import com.ejiupi2.common.rsbean.base.RSBase;

public class RSMyScanResult extends RSBase {
    public MyShelfProductListVO data;

    @Override
    public String toString() {
        return "RSMyScanResult{" +
                "data=" + data +
                '}';
    }
}

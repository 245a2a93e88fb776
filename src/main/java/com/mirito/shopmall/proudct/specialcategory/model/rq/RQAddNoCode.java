/*
 * Request built from a Context through RQBase, carrying an AddNoCodeVO as its data payload.
 */
package com.mirito.shopmall.proudct.specialcategory.model.rq;

import android.content.Context;

import com.ejiupi2.common.rqbean.base.RQBase;

public class RQAddNoCode extends RQBase {
    public AddNoCodeVO data;

    public RQAddNoCode(Context context, AddNoCodeVO data) {
        super(context);
        this.data = data;
    }

    @Override
    public String toString() {
        return "RQAddNoCode{" + "data=" + data + '}';
    }
}

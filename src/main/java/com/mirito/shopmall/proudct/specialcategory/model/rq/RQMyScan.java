/*
 * Request built from a Context through RQBase whose data is a single string, which toString prints
 * in quotes.
 */
package com.mirito.shopmall.proudct.specialcategory.model.rq;

import android.content.Context;

import com.ejiupi2.common.rqbean.base.RQBase;

public class RQMyScan extends RQBase {
    public String data;

    public RQMyScan(Context context, String data) {
        super(context);
        this.data = data;
    }

    @Override
    public String toString() {
        return "RQMyScan{" + "data='" + data + '\'' + '}';
    }
}

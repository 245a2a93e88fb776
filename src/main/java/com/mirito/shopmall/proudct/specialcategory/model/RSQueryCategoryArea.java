/*
 * Response type extending RSBase whose data field holds the list of area categories; toString
 * prints only that list.
 */
package com.mirito.shopmall.proudct.specialcategory.model;

import com.ejiupi2.common.rsbean.base.RSBase;

import java.util.List;

public class RSQueryCategoryArea extends RSBase {
    public List<QueryCategoryAreaVo> data;

    @Override
    public String toString() {
        return "RSQueryCategoryArea{" +
                "data=" + data +
                '}';
    }
}

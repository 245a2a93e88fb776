package com.ejiupi2.common.rsbean;

import com.ejiupi2.common.rsbean.base.RSBase;

import java.util.ArrayList;

/**
 * Stand-in for the host's product list reply.
 */
public class RSQueryProductList extends RSBase {

    public ArrayList<ProductSkuVO> data;
    public int totalCount;
    public int totalPages;
}

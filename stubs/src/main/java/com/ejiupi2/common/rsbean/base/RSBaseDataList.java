package com.ejiupi2.common.rsbean.base;

import java.util.List;

/**
 * Stand-in for the host's paged list reply.
 */
public class RSBaseDataList<T> extends RSBase {

    public List<T> data;
    public int totalCount;
    public int totalPages;
}

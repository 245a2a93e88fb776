package com.ejiupi2.common.rqbean.base;

import android.content.Context;

/**
 * Stand-in for the host's paged request: a page number, a page size and a typed payload. Note the
 * two constructors take page and size in opposite orders, as their callers do.
 */
public class RQDataPage<T> extends RQBase {
    public int currentPage;
    public int pageSize;
    public T data;

    public RQDataPage(Context context, int pageSize, int currentPage) {
        super(context);
        this.pageSize = pageSize;
        this.currentPage = currentPage;
    }

    public RQDataPage(Context context, int currentPage, int pageSize, T data) {
        this(context, pageSize, currentPage);
        this.data = data;
    }
}

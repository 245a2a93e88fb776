package com.ejiupi2.common.tools;

import android.content.Context;

/**
 * Stand-in for the host's page size helper: the page size is the one the caller asks for.
 */
public class PageSizeUtils {

    public static int getPageSize(Context context, int defaultSize) {
        return defaultSize;
    }
}

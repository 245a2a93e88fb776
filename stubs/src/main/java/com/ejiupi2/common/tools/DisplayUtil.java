package com.ejiupi2.common.tools;

import android.content.Context;
import android.content.res.Resources;

/**
 * Stand-in for the host's DisplayUtil: dp to pixel conversions.
 */
public class DisplayUtil {

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dp2px(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}

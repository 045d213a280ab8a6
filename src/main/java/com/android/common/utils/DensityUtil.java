/*
 * Converts dp to pixels with the display density.
 */
package com.android.common.utils;

import android.content.Context;

/**
 * dp与px换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest, e.g. 3dp at density 1.5 is 4.5+0.5 = 5px.
        return (int) (dpValue * density + 0.5f);
    }
}

/*
 * Converts dp to pixels at a density, rounding: 10 dp at 1.5 gives 15.
 */
package com.calbedor.vendor.utils;

/**
 * dp与px换算
 */
public class DisplayUtil {

    public static int dip2px(float dpValue, float density) {
        return (int) (dpValue * density + 0.5f);
    }
}

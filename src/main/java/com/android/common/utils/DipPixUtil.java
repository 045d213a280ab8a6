/*
 * Reads the default display's metrics through WindowManager and returns only its pixel width in a
 * DisplayRect.
 */
package com.android.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸
 */
public class DipPixUtil {

    /**
     * 当前窗口所在屏幕的像素尺寸
     */
    public static DisplayRect getWindowDiaplay(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return new DisplayRect(dm.widthPixels);
    }

    /**
     * Immutable holder; only the width is taken from DisplayMetrics.
     */
    public static class DisplayRect {
        private final int width;

        public DisplayRect(int width) {
            this.width = width;
        }

        /**
         * 宽度（像素）
         */
        public int getWidth() {
            return width;
        }
    }
}

/*
 * Recolours a drawable resource by replacing every pixel whose RGB equals a given colour. Each
 * replaced pixel keeps its alpha scaled by the target colour's alpha. The drawable is first
 * rendered into a new ARGB_8888 bitmap, then its pixel array is edited in place and written back.
 */
package com.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 图标换色：把图片中指定RGB的像素换成另一种颜色
 */
public class BitmapRGBHandler {

    /**
     * 把resId图片中RGB等于rgb（不计透明度）的像素换成color，像素原有的透明度保留。
     * color为透明（未设置主题色）时改用defaultColor。
     */
    public static Bitmap handleRGB(Context context, int resId, int rgb, int color, int defaultColor) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // Drawables with no intrinsic size report -1, so the size is clamped to 1 to keep
        // createBitmap from failing.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        // Color.TRANSPARENT is 0, so a colour value of 0 selects defaultColor.
        int target = color != Color.TRANSPARENT ? color : defaultColor;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Only the low 24 bits are compared, so alpha never affects the match. A fully
            // transparent pixel whose RGB equals rgb also matches, but its alpha stays 0.
            if ((pixel & 0xffffff) == (rgb & 0xffffff)) {
                // Alpha values multiply on a 0–255 scale. For example, a pixel alpha of 128 with a
                // target alpha of 255 stays 128, and with a target alpha of 128 it becomes
                // 128*128/255 = 64.
                int alpha = Color.alpha(pixel) * Color.alpha(target) / 255;
                pixels[i] = (alpha << 24) | (target & 0xffffff);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

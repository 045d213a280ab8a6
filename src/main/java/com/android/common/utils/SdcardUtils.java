/*
 * Returns the external storage directory path with a trailing separator so callers can append file
 * names directly.
 */
package com.android.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡路径
 */
public class SdcardUtils {

    /**
     * SD卡根目录，以分隔符结尾
     */
    public static String getSDCardPathWithFileSeparators() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}

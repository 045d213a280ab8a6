/*
 * Builds the app's working directory paths under the SD-card root when the class loads, and
 * creates the directories through initialize, which VendorApplication.onCreate calls. Each
 * directory is created with its parents if it is absent. A failure is only logged, and initialize
 * ignores each result.
 */
package com.calbedor.vendor.constant;

import android.content.Context;

import com.android.common.utils.SdcardUtils;
import com.android.common.utils.VLog;

import java.io.File;

public class DirectryBuilder {
    public static final String ROOT_NAME = "carservice/vendor";
    public static final String SDCARD_ROOT = SdcardUtils.getSDCardPathWithFileSeparators();
    private static final String baseDir = SDCARD_ROOT+ROOT_NAME + File.separator;
    /**
     * baseDir already ends in a separator and another is added, giving a path such as
     * .../carservice/vendor//.image/. java.io.File collapses the doubled separator.
     */
    public static final String DIR_IMAGE_CACHE = baseDir + File.separator + ".image" + File.separator;// 图片缓存地址
    /**
     * Not final, unlike DIR_IMAGE_CACHE, so these can be reassigned; initialize reads their values
     * at the time it is called.
     */
    public static String DIR_CRASH_LOG = baseDir + File.separator + ".crash" + File.separator;
    public static String DIR_CACHE = baseDir + File.separator + ".cache" + File.separator;
    public static String DIR_TEMP = baseDir + File.separator + ".temp" + File.separator;

    public static void initialize(Context context) {
        prepareDir(DIR_CRASH_LOG);
        prepareDir(DIR_CACHE);
        prepareDir(DIR_TEMP);
        prepareDir(DIR_IMAGE_CACHE);
    }

    /**
     * 创建目录，路径须以分隔符结尾；目录已存在或创建成功时返回true
     */
    public static boolean prepareDir(String dir) {
        // Returns false without touching the disk when the path lacks a trailing separator.
        // exists() is also true for a plain file, so a file at that path makes this return true.
        if (dir.endsWith(File.separator)) {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                if (!dirFile.mkdirs()) {
                    VLog.d(DirectryBuilder.class.getSimpleName(), "prepareDir_create folder:" + dir + ",result:false");
                    return false;
                }
            }
            VLog.d(DirectryBuilder.class.getSimpleName(), "prepareDir_create folder:" + dir + ",result:true");
            return true;
        }
        return false;
    }

}

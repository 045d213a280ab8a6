/*
 * Wraps HttpRequestUtil.getStringMD5 so callers get the 32-character hex digest without a checked
 * exception.
 */
package com.calbedor.vendor.utils;

import com.calbedor.vendor.httpqueue.HttpRequestUtil;

import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要（用作缓存文件名）
 */
public class MD5 {

    /**
     * 32位小写十六进制MD5，同HttpRequestUtil.getStringMD5
     */
    public static String toMd5(String str) {
        try {
            // The same string always gives the same name.
            return HttpRequestUtil.getStringMD5(str);
        } catch (NoSuchAlgorithmException e) {
            // 每个Java平台都必须提供MD5
            throw new IllegalStateException(e);
        }
    }
}

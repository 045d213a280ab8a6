/*
 * Builds request parameters from a sorted map, either as a URL-encoded query string for GET or as
 * a filtered TreeMap for POST, and computes a lowercase hex MD5 of a string. Both parameter
 * builders treat a null map as empty and drop null values. Both walk the entries in the map's
 * order, so the same parameters give the same output each time.
 */
package com.calbedor.vendor.httpqueue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 请求参数的拼装
 */
public class HttpRequestUtil {

    private static final String PARAMS_ENCODING = "UTF-8";

    /**
     * GET请求的查询串：按键的顺序拼成URL编码的"k1=v1&k2=v2"。
     * params为null时为空串，值为null的参数不拼入。
     */
    public static String getHttpParams(SortedMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Skipping before the separator check keeps a dropped entry from leaving a stray
                // or doubled '&'.
                if (entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // Key and value are both encoded, and URLEncoder writes a space as '+': {"n":
                // null, "q": "a b&c"} gives "q=a+b%26c".
                builder.append(URLEncoder.encode(entry.getKey(), PARAMS_ENCODING)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), PARAMS_ENCODING));
            }
        }
        return builder.toString();
    }

    /**
     * POST请求的参数表，保持键的顺序。params为null时为空表，值为null的参数不放入。
     */
    public static Map<String, String> postHttpParams(SortedMap<String, String> params) {
        // The result orders its keys by natural String order, whatever comparator the given map
        // used.
        Map<String, String> result = new TreeMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    /**
     * 字符串（UTF-8）的MD5，32位小写十六进制
     */
    public static String getStringMD5(String str) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes;
        try {
            bytes = digest.digest(str.getBytes(PARAMS_ENCODING));
        } catch (UnsupportedEncodingException e) {
            // 每个Java平台都必须支持UTF-8
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder(32);
        for (byte b : bytes) {
            // Masking after the shift keeps a negative byte from sign-extending: byte 0xAB gives
            // 'a' then 'b', and the 16 digest bytes give 32 characters.
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}

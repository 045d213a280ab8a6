/*
 * Holds the WeChat app ID and app secret as public string constants.
 */
package com.calbedor.vendor.wxapi;

public class WeiXinShareConstants {
    public static final String AppID = "YOUR_WEIXIN_APP_ID";
    public static final String AppSecret = "YOUR_WEIXIN_APP_SECRET";
}

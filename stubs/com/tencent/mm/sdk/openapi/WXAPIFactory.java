// Stand-in for the WeChat open SDK: there is no WeChat app. The handle it creates keeps the last request sent
// (WXAPIFactory.getLastReq) and answers none; nothing is shared and no payment ever completes.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static volatile BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return true;
            }
        };
    }

    /** The last request handed to sendReq of any handle, or null if none was sent. */
    public static BaseReq getLastReq() {
        return lastReq;
    }
}

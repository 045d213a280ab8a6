// Stand-in for the WeChat open SDK: the base of the requests handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Identifies the request. */
    public String transaction;
}

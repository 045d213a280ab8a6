// Stand-in for the WeChat open SDK: the request that asks the WeChat app to pay an order. There is no WeChat app,
// so a payment sent with it never completes.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}

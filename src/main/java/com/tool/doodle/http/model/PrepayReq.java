package com.tool.doodle.http.model;

/**
 * Body of the prepay request: how to pay ("wx_app" or "zfb_app") and which good.
 */
public class PrepayReq {
    /**
     * Either "wx_app" or "zfb_app". The whole object is sent as the JSON body of order/prepay.
     */
    public String payType;
    public String goodId;

    public PrepayReq(String payType, String goodId) {
        this.payType = payType;
        this.goodId = goodId;
    }
}

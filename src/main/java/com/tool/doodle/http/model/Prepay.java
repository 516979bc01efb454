package com.tool.doodle.http.model;

/**
 * A prepay order: the WeChat pay fields, or the Alipay order string in param.
 */
public class Prepay {
    public String orderId;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    /**
     * Kept as text, like every other pay field.
     */
    public String timestamp;
    public String sign;
    /**
     * The Alipay order string, given as it is to AliPay.pay.
     */
    public String param;
}

/*
 * Carries the WeChat payment parameters as read-only strings, plus the order id and an int order
 * type; timestamp is kept as text, so no conversion happens here.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * The parameters of a WeChat payment for an order.
 */
public class WxPayResp extends BaseResp {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * These values go together with sign in a WeChat payment request, so changing any one of them
     * breaks the match with sign.
     */
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String orderId;
    private int orderType;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderType() {
        return orderType;
    }
}

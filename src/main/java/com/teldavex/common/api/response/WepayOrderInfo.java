package com.teldavex.common.api.response;

/**
 * WeChat Pay order. The pay keys keep the names WechatManager.sendPayRequest reads, since the
 * object goes to it as a map of its fields.
 */
public class WepayOrderInfo {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String packageValue;
    private String timeStamp;
    private String sign;
    private String order_num;

    public String getOrder_num() {
        return order_num;
    }
}

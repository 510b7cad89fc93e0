/*
 * Write-only holder for an Alipay order. The caller fills each value through its setter, and the
 * class has no getters, so the values leave it only through code that reads the fields directly.
 */
package com.teldavex.common.api.request;

/**
 * Body for Alipay order creation. Field names are the JSON keys.
 */
public class AlipayOrderRequest {
    private String user_id;
    private String channel;
    private String pricetype;
    private String code;
    /**
     * Kept as text exactly as given; nothing here parses the amount or checks its range.
     */
    private String money;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPricetype(String pricetype) {
        this.pricetype = pricetype;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}

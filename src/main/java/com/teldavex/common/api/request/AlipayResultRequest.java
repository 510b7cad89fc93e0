/*
 * Body for WebApi.alipayResult: the order_num and buy_app_id taken from an AlipayOrderInfo, plus
 * the user_id, each sent under its own field name as the JSON key.
 */
package com.teldavex.common.api.request;

public class AlipayResultRequest {

    private String order_num;
    private String buy_app_id;
    private String user_id;

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getBuy_app_id() {
        return buy_app_id;
    }

    public void setBuy_app_id(String buy_app_id) {
        this.buy_app_id = buy_app_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}

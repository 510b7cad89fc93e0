/*
 * Reply data of WebApi.alipayOrder. Its order_num and buy_app_id are the values
 * AlipayResultRequest sends back to alipayResult for the same order. body and sign_num are kept as
 * the strings received, with no parsing here.
 */
package com.teldavex.common.api.response;

public class AlipayOrderInfo {

    private String body;
    private String order_num;
    private String sign_num;
    private String buy_app_id;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getSign_num() {
        return sign_num;
    }

    public void setSign_num(String sign_num) {
        this.sign_num = sign_num;
    }

    public String getBuy_app_id() {
        return buy_app_id;
    }

    public void setBuy_app_id(String buy_app_id) {
        this.buy_app_id = buy_app_id;
    }
}

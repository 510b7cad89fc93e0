package com.teldavex.common.api.request;

/**
 * Body for the WeChat Pay result check.
 */
public class WepayResultRequest {
    private String user_id;
    private String order_num;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }
}

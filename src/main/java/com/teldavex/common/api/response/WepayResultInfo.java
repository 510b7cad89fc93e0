/*
 * Reply data of WebApi.wepayResult; its key is trade_state, unlike trade_status in
 * AlipayResultInfo.
 */
package com.teldavex.common.api.response;

public class WepayResultInfo {
    private String trade_state;

    public String getTrade_state() {
        return trade_state;
    }

    public void setTrade_state(String trade_state) {
        this.trade_state = trade_state;
    }
}

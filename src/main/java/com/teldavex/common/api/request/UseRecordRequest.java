package com.teldavex.common.api.request;

/**
 * Body for counting one use of a paid feature.
 */
public class UseRecordRequest {
    private String user_id;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}

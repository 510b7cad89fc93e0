/*
 * Write-only body that names the user and the phone number that should receive the SMS code; it
 * has setters only.
 */
package com.teldavex.common.api.request;

/**
 * Body for the SMS code request.
 */
public class VerifyCodeRequest {
    private String user_id;
    private String phone_num;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }
}

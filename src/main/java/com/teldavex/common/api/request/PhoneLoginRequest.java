/*
 * Write-only body that pairs a user id with the phone number and the SMS code the user typed.
 * Setters store the values, and nothing in the class reads them back.
 */
package com.teldavex.common.api.request;

/**
 * Body for phone and SMS code login.
 */
public class PhoneLoginRequest {
    private String user_id;
    private String phone_num;
    private String sms_code;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }
}

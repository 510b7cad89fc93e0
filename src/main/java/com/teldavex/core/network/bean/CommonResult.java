package com.teldavex.core.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One envelope for every host: the backend sends code, msg and data; the text service sends
 * code, message and result; the Baidu service sends result on success (code stays 0) and
 * error_code with error_msg on failure.
 */
public class CommonResult<T> {
    @SerializedName(value = "code", alternate = {"error_code"})
    private int code;
    @SerializedName(value = "msg", alternate = {"message", "error_msg"})
    private String msg;
    @SerializedName(value = "data", alternate = {"result"})
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

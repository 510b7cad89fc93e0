/*
 * Body for WebApi.wechatLogin. Besides the packageName, oaid and androdid fields it shares with
 * OneKeyLoginRequest, it carries wx_code, channel and user_id. All values are strings keyed by
 * their field names, and the reply is typed as Object, so nothing in this class constrains what
 * comes back.
 */
package com.teldavex.common.api.request;

public class WechatLoginRequest {
    private String androdid;
    private String wx_code;
    private String oaid;
    private String channel;
    private String packageName;
    private String user_id;

    public String getAndrodid() {
        return androdid;
    }

    public void setAndrodid(String androdid) {
        this.androdid = androdid;
    }

    public String getWx_code() {
        return wx_code;
    }

    public void setWx_code(String wx_code) {
        this.wx_code = wx_code;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}

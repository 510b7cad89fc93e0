/*
 * Body for WebApi.oneKeyLogin, holding the package name, oaid, androdid, qiniu_token and user_id
 * as plain strings with matching accessors. Field names double as JSON keys, so renaming any
 * field, androdid included, changes the key the server receives.
 */
package com.teldavex.common.api.request;

public class OneKeyLoginRequest {
    private String packageName;
    private String oaid;
    private String androdid;
    private String qiniu_token;
    private String user_id;

    public String getQiniu_token() {
        return qiniu_token;
    }

    public void setQiniu_token(String qiniu_token) {
        this.qiniu_token = qiniu_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getAndrodid() {
        return androdid;
    }

    public void setAndrodid(String androdid) {
        this.androdid = androdid;
    }
}

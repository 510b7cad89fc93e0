/*
 * Body for WebApi.getVipPriceInfoV3: the four device fields of UserTypeRequest plus user_id. The
 * older getVipPriceInfo sends only user_id as a query parameter, so only this variant passes
 * device data alongside the user.
 */
package com.teldavex.common.api.request;

public class VipPriceRequest {
    private String packageName;
    private String oaid;
    private String androdid;
    private String model;
    private String user_id;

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

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}

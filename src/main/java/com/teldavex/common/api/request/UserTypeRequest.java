/*
 * Body for WebApi.getUserType, carrying the package name, oaid, androdid and device model.
 * VipPriceRequest sends the same four fields plus user_id; this class has no user field, so it can
 * be built from device data alone.
 */
package com.teldavex.common.api.request;

public class UserTypeRequest {
    private String packageName;
    private String oaid;
    private String androdid;
    private String model;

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

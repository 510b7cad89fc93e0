/*
 * Reply data of WebApi.checkVersion: version, package, status, qq, a download link and a
 * city_price flag, each stored as given with no comparison logic.
 */
package com.teldavex.common.api.response;

import com.google.gson.annotations.SerializedName;

public class VersionInfo {

    private String currVersion;
    /**
     * package is a Java keyword, so the JSON key "package" cannot be a field name; this annotation
     * maps it onto packageName, and the accessors use that name.
     */
    @SerializedName("package")
    private String packageName;
    /**
     * status is a raw int whose values are not interpreted in this class.
     */
    private int status;
    private String qq;
    private String download_url;
    private boolean city_price;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCurrVersion() {
        return currVersion;
    }

    public void setCurrVersion(String currVersion) {
        this.currVersion = currVersion;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public boolean isCity_price() {
        return city_price;
    }

    public void setCity_price(boolean city_price) {
        this.city_price = city_price;
    }
}

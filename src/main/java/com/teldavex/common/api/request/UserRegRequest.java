/*
 * Write-only body of device identifiers, package name and channel that is sent when a visitor
 * registers. No setter checks its argument, so a null argument leaves that field null.
 */
package com.teldavex.common.api.request;

/**
 * Body for visitor registration. androdid is the key the server reads.
 */
public class UserRegRequest {
    private String androdid;
    private String oaid;
    private String packageName;
    private String channel;

    public void setAndrodid(String androdid) {
        this.androdid = androdid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}

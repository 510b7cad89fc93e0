/*
 * Write-only body that carries the user id and the package name for the VIP check; it has setters
 * but no getters.
 */
package com.teldavex.common.api.request;

/**
 * Body for the VIP state check.
 */
public class CheckVipRequest {
    private String user_id;
    private String packageName;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

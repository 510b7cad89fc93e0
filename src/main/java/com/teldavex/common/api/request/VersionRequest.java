/*
 * Write-only body that gives the package name and the current version text for the version check;
 * it has no getters.
 */
package com.teldavex.common.api.request;

/**
 * Body for the version check.
 */
public class VersionRequest {
    private String packageName;
    private String version;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's location source that an app may hand over (none is read here).
 */
public interface LocationProvider {
}

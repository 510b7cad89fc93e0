package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * Stand-in for the ad SDK's mediation resources of one loaded ad.
 */
public interface MediationManager {
    void destroy();
}

package com.bytedance.sdk.openadsdk.mediation.init;

/**
 * Stand-in for the ad SDK's mediation settings.
 */
public interface IMediationConfig {
}

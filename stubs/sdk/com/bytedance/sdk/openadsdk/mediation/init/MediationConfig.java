package com.bytedance.sdk.openadsdk.mediation.init;

/**
 * Stand-in for the ad SDK's default mediation settings.
 */
public class MediationConfig implements IMediationConfig {

    public static class Builder {
        public MediationConfig build() {
            return new MediationConfig();
        }
    }
}

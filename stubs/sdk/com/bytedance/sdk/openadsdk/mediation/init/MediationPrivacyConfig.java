package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.List;

/**
 * Stand-in for the ad SDK's mediation privacy defaults that an app may override.
 */
public class MediationPrivacyConfig implements IMediationPrivacyConfig {

    public List<String> getCustomAppList() {
        return null;
    }

    public List<String> getCustomDevImeis() {
        return null;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return true;
    }
}

package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationManager;

/**
 * Stand-in for the ad SDK's splash ad (TTAdNative serves a local one).
 */
public interface CSJSplashAd {

    int getInteractionType();

    View getSplashView();

    void setSplashAdListener(SplashAdListener listener);

    MediationManager getMediationManager();

    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}

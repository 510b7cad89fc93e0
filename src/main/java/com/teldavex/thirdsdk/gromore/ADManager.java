/*
 * Sets up a mediated ad SDK once and then loads and shows splash, full-screen video and reward
 * video ads, reporting each outcome to a caller-supplied observer. init configures the SDK that
 * the show methods later fetch through TTAdSdk.getAdManager(), so init has to run first. Each show
 * method builds a vertical, muted ad slot, loads it, and registers listeners. It displays the ad
 * only after the SDK reports it rendered or cached. On close it destroys the ad's mediation
 * manager and calls onClose, and load or play failures go to onError. The manager keeps no per-ad
 * state; any state, such as the reward flag, lives in the observer.
 */
package com.teldavex.thirdsdk.gromore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.teldavex.core.utils.UIUtil;
import com.teldavex.thirdsdk.BuildConfig;

import java.util.List;

import timber.log.Timber;

public class ADManager {

    /**
     * Ad unit ids are fixed at build time from BuildConfig, so they vary only by build variant.
     */
    private static final String SPLASH_AD_ID = BuildConfig.GROMORE_SPLASH_AD_ID;
    private static final String FULLSCREEN_AD_ID = BuildConfig.GROMORE_FULLSCREEN_AD_ID;
    private static final String REWARD_AD_ID = BuildConfig.GROMORE_REWARD_AD_ID;


    private volatile static ADManager sInstance;

    /**
     * Same double-checked locking singleton as the payment manager; the constructor is private, so
     * this is the only way to get an instance.
     */
    public static ADManager getInstance() {
        if (sInstance == null) {
            synchronized (ADManager.class) {
                if (sInstance == null) {
                    sInstance = new ADManager();
                }
            }
        }
        return sInstance;
    }


    private ADManager() {

    }


    /**
     * The SDK is set up for a single process with mediation on, its debug logging follows
     * BuildConfig.DEBUG, and privacy answers come from getInitConfig. A null observer is allowed;
     * the result is then only logged.
     */
    public void init(Context context, AdInitObserver observer) {
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(BuildConfig.GROMORE_APP_ID)
                .debug(BuildConfig.DEBUG)
                .supportMultiProcess(false)
                .customController(getInitConfig())
                .useMediation(true)
                .setMediationConfig(getMediationConfig())
                .build());

        // start runs after init and reports through this callback. On failure only the message is
        // passed on as a Throwable; the numeric code is only logged.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Timber.d("init ad success");
                if (observer != null) {
                    observer.onSuccess();
                }
            }

            @Override
            public void fail(int code, String msg) {
                Timber.d("init ad fail, code: %d, msg: %s", code, msg);
                if (observer != null) {
                    observer.onFailed(new Throwable(msg));
                }
            }
        });
    }


    /**
     * Loads a splash ad and places its view into flContainer; the container's own context is used
     * to create the ad loader.
     */
    public void showSplashAd(FrameLayout flContainer, AdStateObserver observer) {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        //step2:创建TTAdNative对象
        TTAdNative ttAdNative = ttAdManager.createAdNative(flContainer.getContext());

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(SPLASH_AD_ID)
                .setImageAcceptedSize(UIUtil.getScreenWidth(), UIUtil.getScreenHeight() * 4 / 5)
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setBidNotify(true)
                        .build())
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        // The trailing 5000 is passed to the SDK as the splash load time limit.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // A successful load is only logged; the view is shown later, in
                // onSplashRenderSuccess.
                Timber.d("onSplashLoadSuccess, type: %d", ad.getInteractionType());
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // Load and render failures both reach the observer as onError with just the
                // message; the error code stays in the log.
                Timber.d("onSplashLoadFail, code: %d, msg: %s", error.getCode(), error.getMsg());
                if (observer != null) {
                    observer.onError(new Throwable(error.getMsg()));
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                Timber.d("onSplashRenderSuccess, type: %d", ad.getInteractionType());
                // Show and click are only logged. Close first destroys the ad's mediation manager,
                // then tells the observer, so onClose arrives after the ad is released.
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd splashAd) {
                        Timber.d("onSplashAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd splashAd) {
                        Timber.d("onSplashAdClick");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd splashAd, int closeType) {
                        Timber.d("onSplashAdClose, type: %d", closeType);
                        splashAd.getMediationManager().destroy();
                        if (observer != null) {
                            observer.onClose();
                        }
                    }
                });
                View splashView = ad.getSplashView();
                // A View can have only one parent, and addView throws IllegalStateException if it
                // is still attached elsewhere, so it is detached first.
                if (splashView.getParent() != null) {
                    ((ViewGroup) splashView.getParent()).removeView(splashView);
                }
                // The container is cleared so the splash view is its only child.
                flContainer.removeAllViews();
                flContainer.addView(splashView);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                Timber.d("onSplashRenderFail, code: %d, msg: %s", error.getCode(), error.getMsg());
                if (observer != null) {
                    observer.onError(new Throwable(error.getMsg()));
                }
            }
        }, 5000);
    }


    /**
     * Loads a full-screen video ad and shows it as soon as it is cached; unlike the splash slot,
     * no image size is requested.
     */
    public void showFullScreenAd(Activity activity, AdStateObserver observer) {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        //step2:创建TTAdNative对象
        TTAdNative ttAdNative = ttAdManager.createAdNative(activity);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(FULLSCREEN_AD_ID)
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setBidNotify(true)
                        .build())
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Timber.d("onError, code: %d, msg: %s", code, msg);
                if (observer != null) {
                    observer.onError(new Throwable(msg));
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Loading alone only logs, and so does the no-argument cached callback; the ad is
                // shown only from the cached callback that receives the ad object.
                Timber.d("onFullScreenVideoAdLoad, type: %d", ad.getFullVideoAdType());
            }

            @Override
            public void onFullScreenVideoCached() {
                Timber.d("onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Timber.d("onFullScreenVideoCached, type: %d", ad.getFullVideoAdType());
                // The interaction listener is attached before showFullScreenVideoAd, so the show
                // and close events of this display are caught.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Timber.d("onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Timber.d("onAdVideoBarClick");
                    }

                    @Override
                    public void onVideoComplete() {
                        Timber.d("onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        // Skip and completion are only logged, so the observer cannot tell a
                        // skipped video from a finished one; both end in onClose.
                        Timber.d("onSkippedVideo");
                    }

                    @Override
                    public void onAdClose() {
                        Timber.d("onAdClose");
                        ad.getMediationManager().destroy();
                        if (observer != null) {
                            observer.onClose();
                        }
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }
        });
    }


    /**
     * Same flow as the full-screen ad, plus two extras: a playback error goes to onError, and the
     * reward result is stored on the observer.
     */
    public void showRewardAd(Activity activity, AdStateObserver observer) {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        //step2:创建TTAdNative对象
        TTAdNative ttAdNative = ttAdManager.createAdNative(activity);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(REWARD_AD_ID)
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setBidNotify(true)
                        .build())
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Timber.d("onError, code: %d, msg: %s", code, msg);
                if (observer != null) {
                    observer.onError(new Throwable(msg));
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // These log lines reuse the full-screen wording, although the events come from the
                // reward ad.
                Timber.d("onFullScreenVideoAdLoad, type: %d", ad.getRewardVideoAdType());
            }

            @Override
            public void onRewardVideoCached() {
                Timber.d("onFullScreenVideoCached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Timber.d("onFullScreenVideoCached, type: %d", ad.getRewardVideoAdType());
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Timber.d("onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Timber.d("onAdVideoBarClick");
                    }

                    @Override
                    public void onVideoComplete() {
                        Timber.d("onVideoComplete");
                    }

                    // A playback error is reported as onError with a fixed message; the SDK gives
                    // no details here.
                    @Override
                    public void onVideoError() {
                        Timber.d("onVideoError");
                        if (observer != null) {
                            observer.onError(new Throwable("video error"));
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Timber.d("onSkippedVideo");
                    }

                    @Override
                    public void onRewardVerify(boolean isRewardValid, int rewardType, String rewardName, int rewardAmount, String customdata) {
                        Timber.d("onRewardVerify, isRewardValid: %b, rewardType: %d", isRewardValid, rewardType);
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        // The flag is kept on the observer so that its own code, for example in
                        // onClose, can read it through isReward. It stays false if no arrival
                        // comes, and each arrival overwrites the previous value.
                        Timber.d("onRewardArrived, isRewardValid %b, rewardType: %d", isRewardValid, rewardType);
                        if (observer != null) {
                            observer.setReward(isRewardValid);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        Timber.d("onAdClose");
                        ad.getMediationManager().destroy();
                        if (observer != null) {
                            observer.onClose();
                        }
                    }
                });
                ad.showRewardVideoAd(activity);
            }
        });
    }


    /**
     * Each override in this controller, and in the nested privacy config, returns the superclass
     * result. The SDK therefore behaves exactly as with its default controller; changing the
     * return value of a method here changes what the SDK may access.
     */
    private static TTCustomController getInitConfig() {
        return new TTCustomController() {

            @Override
            public boolean isCanUseLocation() {
                return super.isCanUseLocation();
            }

            @Override
            public LocationProvider getTTLocation() {
                return super.getTTLocation();
            }

            @Override
            public boolean alist() {
                return super.alist();
            }

            @Override
            public boolean isCanUsePhoneState() {
                return super.isCanUsePhoneState();
            }

            @Override
            public String getDevImei() {
                return super.getDevImei();
            }

            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return super.isCanUseAndroidId();
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }

            @Override
            public IMediationPrivacyConfig getMediationPrivacyConfig() {
                // Mediation privacy answers likewise fall through to MediationPrivacyConfig's
                // defaults.
                return new MediationPrivacyConfig() {
                    @Override
                    public List<String> getCustomAppList() {
                        return super.getCustomAppList();
                    }

                    @Override
                    public List<String> getCustomDevImeis() {
                        return super.getCustomDevImeis();
                    }

                    @Override
                    public boolean isCanUseOaid() {
                        return super.isCanUseOaid();
                    }

                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }
        };
    }


    private IMediationConfig getMediationConfig() {
        // A default-built mediation config, with no custom settings.
        return new MediationConfig.Builder().build();
    }


    /**
     * Callers subclass this to learn the init result. With a null observer, init still runs and
     * the result is only logged.
     */
    public static abstract class AdInitObserver {

        protected abstract void onSuccess();

        protected abstract void onFailed(Throwable e);

    }

    /**
     * Callers subclass this to receive one ad's error and close events. The reward flag is never
     * reset, so reusing one observer for a second reward ad keeps the earlier value until a new
     * arrival overwrites it.
     */
    public static abstract class AdStateObserver {

        /**
         * Defaults to false, so no reward is assumed until onRewardArrived reports one.
         */
        private boolean isReward;

        protected abstract void onError(Throwable e);

        protected abstract void onClose();


        protected boolean isReward() {
            return isReward;
        }

        protected void setReward(boolean reward) {
            isReward = reward;
        }
    }

}

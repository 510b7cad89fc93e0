/*
 * Sends no request. A slot with an ad unit id gets a local ad and one without gets an error, both
 * posted to the main looper, whereas the SDK fetches its ads from its ad service.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationManager;

/**
 * Stand-in for the ad SDK's loader: no ad service can be reached here, so a slot with an ad unit
 * id is served a plain local ad and a slot without one answers "no ad". Every callback is posted
 * to the main looper.
 */
public class TTAdNative {

    private static final int NO_AD = 404;
    /** How long an ad stays up: a splash's skip countdown, a video's play time. */
    private static final long AD_TIME_MS = 3000;
    private static final int CLOSE_BY_CLICK = 1;
    private static final int CLOSE_BY_TIME = 2;
    /** A local ad holds no mediation resources. */
    private static final MediationManager NOTHING_TO_RELEASE = () -> {
    };

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    /**
     * The timeout argument is ignored here, while the SDK stops waiting after it. Rendering never
     * fails, so onSplashRenderFail is never called.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            mHandler.post(() -> listener.onSplashLoadFail(new CSJAdError(NO_AD, noAd(slot))));
            return;
        }
        mHandler.post(() -> {
            SplashAd ad = new SplashAd();
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            mHandler.post(() -> listener.onError(NO_AD, noAd(slot)));
            return;
        }
        mHandler.post(() -> {
            VideoAd ad = new VideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            mHandler.post(() -> listener.onError(NO_AD, noAd(slot)));
            return;
        }
        mHandler.post(() -> {
            VideoAd ad = new VideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    private static String noAd(AdSlot slot) {
        return "no ad for " + slot.getCodeId();
    }

    /**
     * A placeholder in one colour with the word 广告: shown once attached, closed when tapped or
     * when its time is up.
     */
    private final class SplashAd implements CSJSplashAd {
        private final TextView mView = new TextView(mContext);
        private SplashAdListener mListener;
        private boolean mClosed;

        SplashAd() {
            mView.setText("广告");
            mView.setTextSize(32);
            mView.setTextColor(Color.WHITE);
            mView.setBackgroundColor(0xFF3F51B5);
            mView.setGravity(Gravity.CENTER);
            mView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onSplashAdClick(this);
                }
                close(CLOSE_BY_CLICK);
            });
            mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (mListener != null) {
                        mListener.onSplashAdShow(SplashAd.this);
                    }
                    mHandler.postDelayed(() -> close(CLOSE_BY_TIME), AD_TIME_MS);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        private void close(int closeType) {
            if (!mClosed && mListener != null) {
                mClosed = true;
                mListener.onSplashAdClose(this, closeType);
            }
        }

        @Override
        public int getInteractionType() {
            return 0;
        }

        @Override
        public View getSplashView() {
            return mView;
        }

        @Override
        public void setSplashAdListener(SplashAdListener listener) {
            mListener = listener;
        }

        @Override
        public MediationManager getMediationManager() {
            return NOTHING_TO_RELEASE;
        }
    }

    /**
     * A video that plays at once when shown: it completes, the reward of a reward ad arrives, and
     * it closes after its play time.
     */
    private final class VideoAd implements TTFullScreenVideoAd, TTRewardVideoAd {
        private FullScreenVideoAdInteractionListener mFullScreenListener;
        private RewardAdInteractionListener mRewardListener;

        @Override
        public int getFullVideoAdType() {
            return 0;
        }

        @Override
        public int getRewardVideoAdType() {
            return 0;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            mFullScreenListener = listener;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            mRewardListener = listener;
        }

        /**
         * The activity is not used. Playing consists only of the posted show callback and, 3000 ms
         * later, complete and close. No skip or bar click ever happens.
         */
        @Override
        public void showFullScreenVideoAd(Activity activity) {
            FullScreenVideoAdInteractionListener listener = mFullScreenListener;
            mHandler.post(listener::onAdShow);
            mHandler.postDelayed(() -> {
                listener.onVideoComplete();
                listener.onAdClose();
            }, AD_TIME_MS);
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            RewardAdInteractionListener listener = mRewardListener;
            mHandler.post(listener::onAdShow);
            mHandler.postDelayed(() -> {
                listener.onVideoComplete();
                listener.onRewardVerify(true, 0, "", 1, "");
                listener.onRewardArrived(true, 0, new Bundle());
                listener.onAdClose();
            }, AD_TIME_MS);
        }

        @Override
        public MediationManager getMediationManager() {
            return NOTHING_TO_RELEASE;
        }
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}

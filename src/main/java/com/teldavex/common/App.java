package com.teldavex.common;

import android.app.Application;
import android.util.Log;

import com.teldavex.core.BuildConfig;
import com.teldavex.core.utils.GlobalUtil;
import com.teldavex.core.utils.SPUtil;
import com.teldavex.thirdsdk.umeng.UmengManger;

import timber.log.Timber;

/**
 * The app's start: gives the utils the context and preferences, logging, and Umeng's pre-init,
 * which needs no consent. Everything else waits for the privacy consent on the splash.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalUtil.init(this);
        SPUtil.init(this, BuildConfig.SP_NAME);
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                Log.println(priority, BuildConfig.LOG_TAG, message);
            }
        });
        UmengManger.getInstance().preInit(this);
    }
}

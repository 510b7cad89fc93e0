/*
 * Drives the Qiniu one-key login SDK (QAuth) through one lazily created instance. The expected
 * order is init with the app credentials, then an optional preAuth to prepare the number lookup,
 * then openAuth with a PageBuilder. openAuth first pushes a dialog-style UI config built from the
 * builder, then opens the login page, which reports to the builder's callback. The latest builder
 * is kept in mBuilder, so other code can read its type, icons and other-view listener through
 * getBuilder while the page is showing; closeAuth dismisses the page.
 */
package com.teldavex.thirdsdk.qiniu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.qiniu.qlogin.QAuth;
import com.qiniu.qlogin_core.DialogStyleConfig;
import com.qiniu.qlogin_core.LoginPage;
import com.qiniu.qlogin_core.Privacy;
import com.qiniu.qlogin_core.PrivacyClickListener;
import com.qiniu.qlogin_core.QCallback;
import com.qiniu.qlogin_core.QUIConfig;
import com.teldavex.core.utils.UIUtil;
import com.teldavex.thirdsdk.R;

import java.util.ArrayList;

import timber.log.Timber;

public class QiniuManager {
    private static final String APP_ID = "YOUR_QINIU_APP_ID";
    private static final String APP_SECRET = "YOUR_QINIU_APP_SECRET";

    public static final int TYPE_NULL = 0;
    public static final int TYPE_SHOW_WECHAT = 1;
    public static final int TYPE_SHOW_ALIPAY = 2;
    public static final int TYPE_SHOW_PHONE = 4;

    public static final int USER_CANCEL = 1011;

    private static volatile QiniuManager sInstance;

    private PageBuilder mBuilder;

    private QiniuManager() {
    }

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock mean
     * that callers racing on first use still share one instance.
     */
    public static QiniuManager getInstance() {
        if (sInstance == null) {
            synchronized (QiniuManager.class) {
                if (sInstance == null) {
                    sInstance = new QiniuManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        QAuth.setDebug(false);
        QAuth.init(context, APP_ID, APP_SECRET);
    }

    /**
     * Only logs the outcome and records nothing, so later calls here cannot tell whether this step
     * succeeded or finished.
     */
    public void preAuth() {
        QAuth.setTimeOutForPreLogin(5);
        QAuth.preMobile(new QCallback<Void>() {
            @Override
            public void onSuccess(Void object) {
                Timber.d("pre mobile success");
            }

            @Override
            public void onError(int code, String msg) {
                Timber.d("pre mobile error, code: %d, msg: %s", code, msg);
            }
        });
    }

    /**
     * The UI config must be set before openLoginAuth so that the new page is built with this
     * builder's texts and privacy entry. Any auth page already open is closed first, so only the
     * new one remains.
     */
    public void openAuth(Activity activity, PageBuilder builder) {
        configAuthUI(builder);
        QAuth.closeAuthActivity();
        QAuth.openLoginAuth(true, activity, builder.callback);
    }

    private void configAuthUI(PageBuilder builder) {
        // Overwritten on every openAuth, so getBuilder returns the builder of the latest opening,
        // or null before the first one.
        mBuilder = builder;

        QUIConfig config = new QUIConfig();
        LoginPage loginPage = new LoginPage();
        loginPage.customLayoutID = R.layout.view_one_key_login;

        DialogStyleConfig styleConfig = new DialogStyleConfig();
        // Width is the screen width less 80: a screen reported as 360 wide gives a dialog 280
        // wide. Height stays fixed at 400.
        styleConfig.dialogWidth = UIUtil.getScreenWidthDp() - 80;
        styleConfig.dialogHeight = 400;
        styleConfig.dialogDimAmount = 0.3f;
        loginPage.dialogStyleConfig = styleConfig;

        loginPage.checkTipText = builder.tipText;
        loginPage.privacyTextTip = builder.privacyText;
        // The extra privacy link is added only when both its text and its URL are non-empty;
        // otherwise privacyList is left as LoginPage created it.
        if (!TextUtils.isEmpty(builder.otherPrivacyText) && !TextUtils.isEmpty(builder.otherPrivacyUrl)) {
            loginPage.privacyList = new ArrayList<>();
            loginPage.privacyList.add(new Privacy(builder.otherPrivacyText, builder.otherPrivacyColor, builder.otherPrivacyUrl));
        }
        loginPage.privacyClickListener = builder.privacyListener;

        config.loginPage = loginPage;
        QAuth.setUIConfig(config);
    }

    public void closeAuth() {
        QAuth.closeAuthActivity();
    }

    public PageBuilder getBuilder() {
        return mBuilder;
    }

    /**
     * Fluent holder of page settings in which every setter returns this so calls chain.
     * configAuthUI reads the texts, privacy fields and privacy listener, and openAuth hands
     * callback to the SDK. Type, icons and otherListener are exposed only through getters.
     */
    public static class PageBuilder {
        /**
         * Stays TYPE_NULL (0) until setType is called; int fields left unset stay 0 and object
         * fields stay null.
         */
        private int type = TYPE_NULL;
        private String tipText;
        private String privacyText;
        private String otherPrivacyText;
        private String otherPrivacyUrl;
        private int otherPrivacyColor;
        private int iconPhone;
        private int iconAlipay;
        private int iconWechat;
        private OnOtherViewClickListener otherListener;
        private PrivacyClickListener privacyListener;
        private QCallback<String> callback;

        public PageBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public PageBuilder setTipText(String tipText) {
            this.tipText = tipText;
            return this;
        }

        public PageBuilder setPrivacyText(String privacyText) {
            this.privacyText = privacyText;
            return this;
        }

        public PageBuilder setOtherPrivacyText(String otherPrivacyText) {
            this.otherPrivacyText = otherPrivacyText;
            return this;
        }

        public PageBuilder setOtherPrivacyUrl(String otherPrivacyUrl) {
            this.otherPrivacyUrl = otherPrivacyUrl;
            return this;
        }

        public PageBuilder setOtherPrivacyColor(int otherPrivacyColor) {
            this.otherPrivacyColor = otherPrivacyColor;
            return this;
        }

        public PageBuilder setIconPhone(int iconPhone) {
            this.iconPhone = iconPhone;
            return this;
        }

        public PageBuilder setIconAlipay(int iconAlipay) {
            this.iconAlipay = iconAlipay;
            return this;
        }

        public PageBuilder setIconWechat(int iconWechat) {
            this.iconWechat = iconWechat;
            return this;
        }

        public PageBuilder setOtherListener(OnOtherViewClickListener otherListener) {
            this.otherListener = otherListener;
            return this;
        }

        public PageBuilder setPrivacyListener(PrivacyClickListener privacyListener) {
            this.privacyListener = privacyListener;
            return this;
        }

        public PageBuilder setCallback(QCallback<String> callback) {
            this.callback = callback;
            return this;
        }

        public int getType() {
            return type;
        }

        public int getIconPhone() {
            return iconPhone;
        }

        public int getIconWechat() {
            return iconWechat;
        }

        public int getIconAlipay() {
            return iconAlipay;
        }

        public OnOtherViewClickListener getOtherListener() {
            return otherListener;
        }
    }

    /**
     * Listener type stored in PageBuilder.otherListener; it receives the clicked view together
     * with a checked flag.
     */
    public interface OnOtherViewClickListener {
        void onClick(View view, boolean checked);
    }
}

package com.qiniu.qlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.qlogin_core.LoginPage;
import com.qiniu.qlogin_core.Privacy;
import com.qiniu.qlogin_core.QCallback;
import com.qiniu.qlogin_core.QUIConfig;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the carrier one-key login SDK: the number is this device's own line
 * (TelephonyManager.getLine1Number); the app's page is shown in a dialog-sized activity, and
 * login with the privacy tick answers a token standing for that number: Base64 (NO_WRAP) of
 * "qlogin:" + the 11 digits. No line number (no SIM, no permission) answers an error.
 */
public final class QAuth {
    private static final int NOT_INIT = 1000;
    private static final int NO_NUMBER = 1001;
    private static final int USER_CANCEL = 1011;
    private static final String CARRIER_TERMS_URL = "https://carrier.example/auth_terms.html";

    private static Context sContext;
    private static QUIConfig sConfig;
    private static String sNumber;
    private static boolean sAutoFinish;
    private static QCallback<String> sCallback;
    private static Activity sPage;

    private QAuth() {
    }

    public static void setDebug(boolean debug) {
        // the stand-in writes no log
    }

    public static void init(Context context, String appId, String appSecret) {
        sContext = context.getApplicationContext();
    }

    public static void setTimeOutForPreLogin(int seconds) {
        // the number is read at once, nothing to wait for
    }

    public static void setUIConfig(QUIConfig config) {
        sConfig = config;
    }

    public static void preMobile(QCallback<Void> callback) {
        if (sContext == null) {
            callback.onError(NOT_INIT, "未初始化");
        } else if (number(sContext).isEmpty()) {
            callback.onError(NO_NUMBER, "未获取到本机号码");
        } else {
            callback.onSuccess(null);
        }
    }

    /**
     * Opens the login page (QAuthActivity) over the activity; autoFinish closes it once the token is
     * handed over.
     */
    public static void openLoginAuth(boolean autoFinish, Activity activity, QCallback<String> callback) {
        String number = number(activity);
        if (number.isEmpty()) {
            callback.onError(NO_NUMBER, "未获取到本机号码");
            return;
        }
        sNumber = number;
        sAutoFinish = autoFinish;
        sCallback = callback;
        activity.startActivity(new Intent(activity, QAuthActivity.class));
    }

    /**
     * Fills the app's page in the page activity.
     */
    static void showPage(Activity activity) {
        LoginPage page = sConfig.loginPage;
        QCallback<String> callback = sCallback;
        sPage = activity;
        activity.setContentView(page.customLayoutID);
        String carrier = carrierName(activity);
        String terms = "《" + carrier + "认证服务条款》";
        ((TextView) activity.findViewById(R.id.qn_tv_per_code)).setText(
                sNumber.substring(0, 3) + "****" + sNumber.substring(7));
        ((TextView) activity.findViewById(R.id.qn_tv_identify_tip)).setText(carrier + "提供认证服务");
        View loading = activity.findViewById(R.id.qn_view_loading);
        loading.setVisibility(View.GONE);
        TextView privacy = activity.findViewById(R.id.qn_tv_privacy_text);
        privacy.setText(privacyText(activity, page, terms));
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        CheckBox check = activity.findViewById(R.id.qn_checkbox_privacy_status);

        activity.findViewById(R.id.qn_iv_navigationbar_back).setOnClickListener(v -> cancel());
        String token = Base64.encodeToString(("qlogin:" + sNumber).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        boolean autoFinish = sAutoFinish;
        activity.findViewById(R.id.qn_btn_one_key_login).setOnClickListener(v -> {
            if (!check.isChecked()) {
                Toast.makeText(activity, page.checkTipText, Toast.LENGTH_SHORT).show();
                return;
            }
            loading.setVisibility(View.VISIBLE);
            callback.onSuccess(token);
            if (autoFinish) {
                closeAuthActivity();
            }
        });
        if (page.dialogStyleConfig != null) {
            float density = activity.getResources().getDisplayMetrics().density;
            Window window = activity.getWindow();
            window.setLayout((int) (page.dialogStyleConfig.dialogWidth * density),
                    (int) (page.dialogStyleConfig.dialogHeight * density));
            window.setDimAmount(page.dialogStyleConfig.dialogDimAmount);
        }
    }

    /**
     * The back arrow and the system back: the page closes and the user cancelled.
     */
    static void cancel() {
        QCallback<String> callback = sCallback;
        closeAuthActivity();
        if (callback != null) {
            callback.onError(USER_CANCEL, "用户取消");
        }
    }

    public static void closeAuthActivity() {
        if (sPage != null) {
            sPage.finish();
            sPage = null;
        }
    }

    /**
     * The privacy format takes the carrier's terms title and the extra privacy texts; each of them
     * is a link that goes to the privacy listener.
     */
    private static CharSequence privacyText(Activity activity, LoginPage page, String terms) {
        StringBuilder extras = new StringBuilder();
        int color = 0;
        if (page.privacyList != null) {
            for (Privacy privacy : page.privacyList) {
                extras.append(extras.length() > 0 ? "、" : "").append(privacy.text);
                color = privacy.color;
            }
        }
        String tip = page.privacyTextTip == null ? "%1$s%2$s" : page.privacyTextTip;
        SpannableString text = new SpannableString(String.format(tip, terms, extras));
        link(activity, page, text, terms, CARRIER_TERMS_URL, color);
        if (page.privacyList != null) {
            for (Privacy privacy : page.privacyList) {
                link(activity, page, text, privacy.text, privacy.url, privacy.color);
            }
        }
        return text;
    }

    private static void link(Activity activity, LoginPage page, SpannableString text, String title, String url, int color) {
        int start = TextUtils.isEmpty(title) ? -1 : text.toString().indexOf(title);
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (page.privacyClickListener != null) {
                    page.privacyClickListener.onClick(activity, url, title);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                if (color != 0) {
                    ds.setColor(color);
                }
                ds.setUnderlineText(false);
            }
        }, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The line's last 11 digits (a country prefix dropped); empty when the device gives none.
     */
    private static String number(Context context) {
        String line = null;
        try {
            line = telephony(context).getLine1Number();
        } catch (SecurityException e) {
            // no phone permission: no number
        }
        String digits = line == null ? "" : line.replaceAll("\\D", "");
        return digits.length() < 11 ? "" : digits.substring(digits.length() - 11);
    }

    private static String carrierName(Context context) {
        String name = telephony(context).getSimOperatorName();
        return TextUtils.isEmpty(name) ? "运营商" : name;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}

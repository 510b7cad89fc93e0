package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the messaging app SDK: no such app can be reached here, so sendReq answers shortly
 * through the app's own entry activity (<package>.wxapi.WXEntryActivity for sign-in,
 * .wxapi.WXPayEntryActivity for pay), the answer in the intent extras, and handleIntent hands it
 * to the handler. It refuses requests until registerApp names the app id the API was made with. Sign-in answers ERR_OK with the auth code Base64 (NO_WRAP) of "wx:" + this
 * install's account id; pay answers ERR_USER_CANCEL (unpaid) unless a test called setPayAnswer.
 */
public final class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_err_code";
    private static final String EXTRA_CODE = "_wxapi_code";
    private static final String EXTRA_STATE = "_wxapi_state";
    private static final long ANSWER_DELAY_MS = 300;
    private static final String PROCESS_ID = UUID.randomUUID().toString();

    private static volatile int sPayAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;

    private WXAPIFactory() {
    }

    /**
     * Test hook only: the errCode that later pay requests answer (ERR_OK makes them paid).
     */
    public static void setPayAnswer(int errCode) {
        sPayAnswer = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Context app = context.getApplicationContext();
        return new IWXAPI() {
            private boolean mRegistered;

            @Override
            public boolean registerApp(String id) {
                mRegistered = TextUtils.equals(id, appId);
                return mRegistered;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!mRegistered) {
                    return false;
                }
                Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_TYPE, req.getType());
                String entry;
                if (req instanceof SendAuth.Req) {
                    entry = ".wxapi.WXEntryActivity";
                    intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                            .putExtra(EXTRA_CODE, Base64.encodeToString(("wx:" + accountId(app))
                                    .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                            .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                } else {
                    entry = ".wxapi.WXPayEntryActivity";
                    intent.putExtra(EXTRA_ERR_CODE, sPayAnswer);
                }
                intent.setClassName(app.getPackageName(), app.getPackageName() + entry);
                // the answer comes back later, once the user has dealt with it in the other app
                new Handler(Looper.getMainLooper()).postDelayed(() -> app.startActivity(intent), ANSWER_DELAY_MS);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.getIntExtra(EXTRA_TYPE, 0) == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    auth.state = intent.getStringExtra(EXTRA_STATE);
                    resp = auth;
                } else {
                    resp = new PayResp();
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /**
     * This install's account: ANDROID_ID, or an id kept for the process when the device gives none.
     */
    private static String accountId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? PROCESS_ID : androidId;
    }
}

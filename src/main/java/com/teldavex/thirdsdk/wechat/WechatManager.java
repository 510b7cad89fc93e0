/*
 * Runs WeChat login authorization and payment through the WeChat OpenSDK and returns each outcome
 * as an RxJava Observable of SDKResult. init creates and registers the IWXAPI and must run before
 * any request. A request is sent on an io thread when its Observable is subscribed, and its
 * emitter is parked in a static field. The reply arrives when an activity hands WeChat's intent to
 * registerHandler; WXEventHandler.onResp then maps the error code to an SDKResult, emits it,
 * completes and clears the field. The fields are static so that the static nested handler can
 * reach them.
 */
package com.teldavex.thirdsdk.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldavex.thirdsdk.SDKResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import timber.log.Timber;

public class WechatManager {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String STATE_TRADE_SUCCESS = "SUCCESS";

    private static volatile WechatManager sInstance;

    /**
     * Pending emitters shared between the send methods and WXEventHandler; each is null while no
     * request of that kind is waiting.
     */
    private static volatile ObservableEmitter<SDKResult> sAuthEmitter;
    private static volatile ObservableEmitter<SDKResult> sPayEmitter;
    private static volatile ObservableEmitter<SDKResult> sShareImageEmitter;

    private IWXAPI mApi;
    private WXEventHandler mHandler;

    private WechatManager() {
    }

    public static WechatManager getInstance() {
        if (sInstance == null) {
            synchronized (WechatManager.class) {
                if (sInstance == null) {
                    sInstance = new WechatManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        mHandler = new WXEventHandler();
        mApi.registerApp(APP_ID);
        // Registers the app again, on the same API instance, whenever WeChat sends the refresh
        // broadcast.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mApi.registerApp(APP_ID);
            }
        }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
    }

    /**
     * Does nothing before init because mApi is still null. Once mApi is set, handleIntent
     * dispatches the WeChat reply carried in the intent to mHandler.
     */
    public void registerHandler(Intent intent) {
        if (mApi != null) {
            mApi.handleIntent(intent, mHandler);
        }
    }

    public Observable<SDKResult> sendAuthRequest() {
        // A new request fails the one still waiting with "auth timeout", so only the latest caller
        // receives the response. A caller that has already gone is not told.
        if (sAuthEmitter != null) {
            sAuthEmitter.tryOnError(new Throwable("auth timeout"));
            sAuthEmitter = null;
        }
        // Nothing is sent until subscription, and the emitter is stored only if sendReq accepted
        // the request.
        return Observable.create((ObservableEmitter<SDKResult> emitter) -> {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_xiaoqie_test";
            // mApi is read inside the lambda, so init must have run before the Observable is
            // subscribed.
            boolean isSend = mApi.sendReq(req);
            Timber.d("isSend: %b", isSend);
            if (isSend) {
                sAuthEmitter = emitter;
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
    }

    public Observable<SDKResult> sendPayRequest(Map<String, String> params) {
        // A new request fails the one still waiting with "pay timeout", so only the latest caller
        // receives the response. A caller that has already gone is not told.
        if (sPayEmitter != null) {
            sPayEmitter.tryOnError(new Throwable("pay timeout"));
            sPayEmitter = null;
        }
        return Observable.create((ObservableEmitter<SDKResult> emitter) -> {
            PayReq req = new PayReq();
            // Values are copied by these exact keys, so a key missing from params leaves that
            // request field null.
            req.appId = params.get("appId");
            req.partnerId = params.get("partnerId");
            req.prepayId = params.get("prepayId");
            req.nonceStr = params.get("nonceStr");
            req.packageValue = params.get("packageValue");
            req.timeStamp = params.get("timeStamp");
            req.sign = params.get("sign");
            boolean isSend = mApi.sendReq(req);
            Timber.d("isSend: %b", isSend);
            if (isSend) {
                sPayEmitter = emitter;
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
    }

    public static class WXEventHandler implements IWXAPIEventHandler {
        @Override
        public void onReq(BaseReq req) {
            Timber.d("onReq, type: %d", req.getType());
        }

        @Override
        public void onResp(BaseResp resp) {
            Timber.d("onResp, type:%d, code: %d", resp.getType(), resp.errCode);
            // Auth results map as follows. ERR_OK with a non-empty code gives success carrying the
            // code, and ERR_OK without a code gives unknown_error. Cancel or denial gives
            // user_cancel, ERR_COMM gives auth_fail carrying the error code as text, and any other
            // code gives unknown_error.
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {//授权结束
                int errCode = ((SendAuth.Resp) resp).errCode;
                String code = ((SendAuth.Resp) resp).code;
                Timber.d("auth finish: %d, auth code: %s", errCode, code);
                // When no emitter is waiting, for example after a newer request has failed it, the
                // reply is only logged.
                if (sAuthEmitter != null) {
                    SDKResult result;
                    switch (errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            result = TextUtils.isEmpty(code) ?
                                    new SDKResult("unknown_error") :
                                    new SDKResult("success", code);
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            result = new SDKResult("user_cancel");
                            break;
                        case BaseResp.ErrCode.ERR_COMM:
                            result = new SDKResult("auth_fail", String.valueOf(errCode));
                            break;
                        default:
                            result = new SDKResult("unknown_error");
                            break;
                    }
                    sAuthEmitter.onNext(result);
                    sAuthEmitter.onComplete();
                    // Cleared after completing, so the next sendAuthRequest finds no pending
                    // emitter and a repeated reply is only logged.
                    sAuthEmitter = null;
                }
            } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {//支付结束
                int errCode = ((PayResp) resp).errCode;
                Timber.d("pay finish: %d", errCode);
                if (sPayEmitter != null) {
                    SDKResult result;
                    // Pay results follow the auth mapping with two differences: ERR_OK carries no
                    // value, and ERR_AUTH_DENIED has no case here, so it falls to unknown_error.
                    switch (errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            result = new SDKResult("success");
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            result = new SDKResult("user_cancel");
                            break;
                        case BaseResp.ErrCode.ERR_COMM:
                            result = new SDKResult("pay_fail", String.valueOf(errCode));
                            break;
                        default:
                            result = new SDKResult("unknown_error");
                            break;
                    }
                    sPayEmitter.onNext(result);
                    sPayEmitter.onComplete();
                    // Cleared as sAuthEmitter is, which leaves the pay slot empty for the next
                    // sendPayRequest.
                    sPayEmitter = null;
                }
            }
        }
    }
}

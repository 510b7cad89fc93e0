/*
 * Wraps four login-related server calls as RxJava Observables: asking for an SMS verification
 * code, logging in with phone number and code, logging in with a token, and logging in with a
 * WeChat code. Each method reads the current uid, and some also read device identifiers, from
 * shared singletons at call time. It fills a request object and passes it to the WebApi instance
 * from ApiClient. Every returned stream subscribes and disposes on the IO scheduler and delivers
 * results on the Android main thread.
 */
package com.teldavex.common.mvp.model;

import com.teldavex.common.api.WebApi;
import com.teldavex.common.api.request.OneKeyLoginRequest;
import com.teldavex.common.api.request.PhoneLoginRequest;
import com.teldavex.common.api.request.VerifyCodeRequest;
import com.teldavex.common.api.request.WechatLoginRequest;
import com.teldavex.common.api.response.VerifyInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.core.network.ApiClient;
import com.teldavex.core.network.bean.CommonResult;
import com.teldavex.core.utils.DeviceIdUtil;
import com.teldavex.core.utils.GlobalUtil;
import com.teldavex.thirdsdk.hume.HumeManager;
import com.teldavex.thirdsdk.oaid.OAIDManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 登录相关模型
 */

public class LoginModel {
    public static Observable<CommonResult<VerifyInfo>> getVerifyCode(String phone_num) {
        VerifyCodeRequest request = new VerifyCodeRequest();
        // The uid is read when this method runs, not at subscription, so a stream that is kept and
        // resubscribed later still sends the uid from this moment.
        request.setUser_id(UserBean.getInstance().getUid());
        request.setPhone_num(phone_num);
        // subscribeOn moves the subscription to the IO pool, unsubscribeOn keeps disposal off the
        // caller's thread, and observeOn delivers each result on the main thread so subscribers
        // can touch views; every method in these models that uses this chain ends the same way.
        return ApiClient.getApi(WebApi.class).getVerifyCode(request)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<CommonResult<Object>> phoneLogin(String phone_num, String sms_code) {
        PhoneLoginRequest request = new PhoneLoginRequest();
        request.setUser_id(UserBean.getInstance().getUid());
        request.setPhone_num(phone_num);
        request.setSms_code(sms_code);
        return ApiClient.getApi(WebApi.class).phoneLogin(request)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the same fields as wechatLogin except the channel.
     */
    public static Observable<CommonResult<Object>> oneKeyLogin(String qiniu_token) {
        // Sends user, package, OAID and device id as wechatLogin does, but with the token in place
        // of the WeChat code and with no channel field.
        OneKeyLoginRequest request = new OneKeyLoginRequest();
        request.setQiniu_token(qiniu_token);
        request.setUser_id(UserBean.getInstance().getUid());
        request.setPackageName(GlobalUtil.getPackageName());
        request.setOaid(OAIDManager.getInstance().getOaid());
        request.setAndrodid(DeviceIdUtil.getDeviceId());
        return ApiClient.getApi(WebApi.class).oneKeyLogin(request)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<CommonResult<Object>> wechatLogin(String wx_code) {
        WechatLoginRequest request = new WechatLoginRequest();
        request.setWx_code(wx_code);
        // The channel comes from HumeManager and is sent only by this login method, not by
        // oneKeyLogin.
        request.setChannel(HumeManager.getInstance().getChannel());
        request.setUser_id(UserBean.getInstance().getUid());
        request.setPackageName(GlobalUtil.getPackageName());
        request.setOaid(OAIDManager.getInstance().getOaid());
        request.setAndrodid(DeviceIdUtil.getDeviceId());
        return ApiClient.getApi(WebApi.class).wechatLogin(request)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

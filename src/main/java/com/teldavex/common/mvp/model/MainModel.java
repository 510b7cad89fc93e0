/*
 * Builds startup and home-screen server calls as RxJava Observables: device registration, VIP
 * status check, user type lookup, version check, two argument-free calls, and one event report.
 * Request fields such as device id, OAID, package name, channel, model and uid are gathered from
 * shared utilities and singletons when each method is called. The built request goes to the WebApi
 * instance from ApiClient. Each stream runs on the IO scheduler and delivers on the main thread.
 */
package com.teldavex.common.mvp.model;

import com.teldavex.common.api.WebApi;
import com.teldavex.common.api.request.CheckVipRequest;
import com.teldavex.common.api.request.UserRegRequest;
import com.teldavex.common.api.request.UserTypeRequest;
import com.teldavex.common.api.request.VersionRequest;
import com.teldavex.common.api.response.CheckVipInfo;
import com.teldavex.common.api.response.UserInfo;
import com.teldavex.common.api.response.UserTypeInfo;
import com.teldavex.common.api.response.VersionInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.core.network.ApiClient;
import com.teldavex.core.network.bean.CommonResult;
import com.teldavex.core.utils.DeviceIdUtil;
import com.teldavex.core.utils.GlobalUtil;
import com.teldavex.core.utils.SystemUtil;
import com.teldavex.thirdsdk.hume.HumeManager;
import com.teldavex.thirdsdk.oaid.OAIDManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页相关模型
 */

public class MainModel {
    public static Observable<CommonResult<UserInfo>> loadUserInfo() {
        // All four identifiers are read on the caller's thread before any scheduler applies; the
        // request is sent to userReg and the response is typed as UserInfo.
        String deviceId = DeviceIdUtil.getDeviceId();
        String oaid = OAIDManager.getInstance().getOaid();
        String packageName = GlobalUtil.getPackageName();
        String channel = HumeManager.getInstance().getChannel();
        UserRegRequest request = new UserRegRequest();
        request.setAndrodid(deviceId);
        request.setOaid(oaid);
        request.setPackageName(packageName);
        request.setChannel(channel);
        return ApiClient.getApi(WebApi.class).userReg(request)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only uid and package name are sent, so the VIP answer depends on the uid currently held by
     * UserBean.
     */
    public static Observable<CommonResult<CheckVipInfo>> checkVip() {
        CheckVipRequest request = new CheckVipRequest();
        request.setUser_id(UserBean.getInstance().getUid());
        request.setPackageName(GlobalUtil.getPackageName());
        return ApiClient.getApi(WebApi.class).checkVip(request)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the same device identifiers as loadUserInfo, but adds the device model and omits the
     * channel.
     */
    public static Observable<CommonResult<UserTypeInfo>> getUserType() {
        String deviceId = DeviceIdUtil.getDeviceId();
        String oaid = OAIDManager.getInstance().getOaid();
        String packageName = GlobalUtil.getPackageName();
        String deviceModel = SystemUtil.getDeviceModel();
        UserTypeRequest request = new UserTypeRequest();
        request.setAndrodid(deviceId);
        request.setOaid(oaid);
        request.setPackageName(packageName);
        request.setModel(deviceModel);
        return ApiClient.getApi(WebApi.class).getUserType(request)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The version sent is the app's version name string from GlobalUtil, paired with the package
     * name.
     */
    public static Observable<CommonResult<VersionInfo>> checkVersion() {
        String packageName = GlobalUtil.getPackageName();
        String version = GlobalUtil.getAppVersionName();
        VersionRequest request = new VersionRequest();
        request.setPackageName(packageName);
        request.setVersion(version);
        return ApiClient.getApi(WebApi.class).checkVersion(request)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other calls here, the result is a bare Object rather than a CommonResult, so
     * subscribers get no code or msg wrapper to check.
     */
    public static Observable<Object> launchApp() {
        return ApiClient.getApi(WebApi.class).launchApp()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes no arguments and returns a bare Object, the same as launchApp.
     */
    public static Observable<Object> navToHome() {
        return ApiClient.getApi(WebApi.class).navToHome()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Object> reportEnter() {
        // Builds a flat string map for eventReport: a fixed position tag, a fixed data type, and
        // the current uid under sid.
        Map<String, String> map = new HashMap<>();
        map.put("pos", "first_enter_scan");
        map.put("datatype", "展现");
        map.put("sid", UserBean.getInstance().getUid());
        return ApiClient.getApi(WebApi.class).eventReport(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

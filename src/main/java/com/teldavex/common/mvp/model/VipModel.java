/*
 * Gathers the VIP purchase flow's server calls and one local list into RxJava Observables. It
 * fetches discount, protocol and price info, and reads the privilege list from a bundled JSON
 * file. It creates orders for two payment methods from a chosen VipPriceInfo and queries their
 * results by an order number that the caller supplies. Request fields come from UserBean,
 * HumeManager, OAIDManager and device utilities at call time. Each stream runs on IO and delivers
 * on the main thread.
 */
package com.teldavex.common.mvp.model;

import com.google.gson.reflect.TypeToken;
import com.teldavex.common.api.WebApi;
import com.teldavex.common.api.request.AlipayOrderRequest;
import com.teldavex.common.api.request.AlipayResultRequest;
import com.teldavex.common.api.request.VipPriceRequest;
import com.teldavex.common.api.request.WepayOrderRequest;
import com.teldavex.common.api.request.WepayResultRequest;
import com.teldavex.common.api.response.AlipayOrderInfo;
import com.teldavex.common.api.response.AlipayResultInfo;
import com.teldavex.common.api.response.VipDiscountInfo;
import com.teldavex.common.api.response.VipPriceInfo;
import com.teldavex.common.api.response.VipProtocolInfo;
import com.teldavex.common.api.response.WepayOrderInfo;
import com.teldavex.common.api.response.WepayResultInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.bean.VipPrivilegeBean;
import com.teldavex.core.network.ApiClient;
import com.teldavex.core.network.bean.CommonResult;
import com.teldavex.core.utils.AssetsUtil;
import com.teldavex.core.utils.DeviceIdUtil;
import com.teldavex.core.utils.GlobalUtil;
import com.teldavex.core.utils.GsonUtil;
import com.teldavex.core.utils.SystemUtil;
import com.teldavex.thirdsdk.hume.HumeManager;
import com.teldavex.thirdsdk.oaid.OAIDManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * VIP相关模型
 */

public class VipModel {
    /**
     * Path read through AssetsUtil by getVipContent; the file must hold a JSON array of
     * VipPrivilegeBean.
     */
    private static final String FILENAME_VIP_CONTENT = "json/VipPrivilege.json";

    public static Observable<CommonResult<VipDiscountInfo>> getVipDiscountInfo() {
        return ApiClient.getApi(WebApi.class).getVipDiscountInfo()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<CommonResult<VipProtocolInfo>> getVipProtocolInfo() {
        return ApiClient.getApi(WebApi.class).getVipProtocolInfo()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<CommonResult<List<VipPriceInfo>>> getVipPriceInfo() {
        // This version passes the uid directly as the call argument instead of inside a request
        // object.
        return ApiClient.getApi(WebApi.class).getVipPriceInfo(UserBean.getInstance().getUid())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike getVipPriceInfo, this sends the uid together with device id, OAID, package name and
     * model in one request object.
     */
    public static Observable<CommonResult<List<VipPriceInfo>>> getVipPriceInfoV3() {
        String userId = UserBean.getInstance().getUid();
        String deviceId = DeviceIdUtil.getDeviceId();
        String oaid = OAIDManager.getInstance().getOaid();
        String packageName = GlobalUtil.getPackageName();
        String deviceModel = SystemUtil.getDeviceModel();

        VipPriceRequest request = new VipPriceRequest();
        request.setUser_id(userId);
        request.setAndrodid(deviceId);
        request.setOaid(oaid);
        request.setPackageName(packageName);
        request.setModel(deviceModel);

        return ApiClient.getApi(WebApi.class).getVipPriceInfoV3(request)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Parsed the same way as ToolModel's lists: read and parse on IO, with an exception or a null
     * result delivered as onError.
     */
    public static Observable<List<VipPrivilegeBean>> getVipContent() {
        return Observable.just(FILENAME_VIP_CONTENT)
                .map(AssetsUtil::readFileContent)
                .map(s -> GsonUtil.jsonToList(s, new TypeToken<List<VipPrivilegeBean>>() {
                }))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Copies code and money from the chosen price bean, and a null bean throws here before the
     * request is built. pricetype is always the fixed string "1", and the channel comes from
     * HumeManager.
     */
    public static Observable<CommonResult<WepayOrderInfo>> wepayOrder(VipPriceInfo bean) {
        String userId = UserBean.getInstance().getUid();
        String channel = HumeManager.getInstance().getChannel();

        WepayOrderRequest request = new WepayOrderRequest();
        request.setUser_id(userId);
        request.setChannel(channel);
        request.setPricetype("1");
        request.setCode(bean.getCode());
        request.setMoney(bean.getMoney());

        return ApiClient.getApi(WebApi.class).wepayOrder(request)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fills exactly the same fields as wepayOrder, including the fixed pricetype "1", but calls
     * the alipayOrder endpoint.
     */
    public static Observable<CommonResult<AlipayOrderInfo>> alipayOrder(VipPriceInfo bean) {
        String userId = UserBean.getInstance().getUid();
        String channel = HumeManager.getInstance().getChannel();

        AlipayOrderRequest request = new AlipayOrderRequest();
        request.setUser_id(userId);
        request.setChannel(channel);
        request.setPricetype("1");
        request.setCode(bean.getCode());
        request.setMoney(bean.getMoney());

        return ApiClient.getApi(WebApi.class).alipayOrder(request)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only the uid and the order number are sent; nothing here checks that orderNum is non-empty.
     */
    public static Observable<CommonResult<WepayResultInfo>> wepayResult(String orderNum) {
        String userId = UserBean.getInstance().getUid();

        WepayResultRequest request = new WepayResultRequest();
        request.setUser_id(userId);
        request.setOrder_num(orderNum);

        return ApiClient.getApi(WebApi.class).wepayResult(request)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Differs from wepayResult only by the extra buy_app_id taken from the caller.
     */
    public static Observable<CommonResult<AlipayResultInfo>> alipayResult(String orderNum, String buyAppId) {
        String userId = UserBean.getInstance().getUid();

        AlipayResultRequest request = new AlipayResultRequest();
        request.setUser_id(userId);
        request.setOrder_num(orderNum);
        request.setBuy_app_id(buyAppId);

        return ApiClient.getApi(WebApi.class).alipayResult(request)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

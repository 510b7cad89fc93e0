/*
 * Declares the app's HTTP calls as a Retrofit service interface: each method maps to one endpoint
 * and returns an RxJava Observable that sends the request when it is subscribed. Relative paths
 * resolve against the base URL of the Retrofit instance that builds the proxy, while methods with
 * a full URL ignore that base and go to outside services. Typed request objects go through the
 * configured converter as the body. Replies come wrapped in CommonResult, except for the three
 * statistics calls at the end.
 */
package com.teldavex.common.api;

import com.teldavex.common.api.request.AlipayOrderRequest;
import com.teldavex.common.api.request.AlipayResultRequest;
import com.teldavex.common.api.request.CheckVipRequest;
import com.teldavex.common.api.request.OneKeyLoginRequest;
import com.teldavex.common.api.request.PhoneLoginRequest;
import com.teldavex.common.api.request.UseRecordRequest;
import com.teldavex.common.api.request.UserRegRequest;
import com.teldavex.common.api.request.UserTypeRequest;
import com.teldavex.common.api.request.VerifyCodeRequest;
import com.teldavex.common.api.request.VersionRequest;
import com.teldavex.common.api.request.VipPriceRequest;
import com.teldavex.common.api.request.WechatLoginRequest;
import com.teldavex.common.api.request.WepayOrderRequest;
import com.teldavex.common.api.request.WepayResultRequest;
import com.teldavex.common.api.response.AlipayOrderInfo;
import com.teldavex.common.api.response.AlipayResultInfo;
import com.teldavex.common.api.response.CheckVipInfo;
import com.teldavex.common.api.response.CropAndEnhanceInfo;
import com.teldavex.common.api.response.ImageInfo;
import com.teldavex.common.api.response.ObjectRecognizeInfo;
import com.teldavex.common.api.response.TextInfo;
import com.teldavex.common.api.response.UseRecordInfo;
import com.teldavex.common.api.response.UserInfo;
import com.teldavex.common.api.response.UserTypeInfo;
import com.teldavex.common.api.response.VerifyInfo;
import com.teldavex.common.api.response.VersionInfo;
import com.teldavex.common.api.response.VipDiscountInfo;
import com.teldavex.common.api.response.VipPriceInfo;
import com.teldavex.common.api.response.VipProtocolInfo;
import com.teldavex.common.api.response.WepayOrderInfo;
import com.teldavex.common.api.response.WepayResultInfo;
import com.teldavex.core.network.bean.CommonResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface WebApi {
    @POST("v1/user/visitor")
    Observable<CommonResult<UserInfo>> userReg(@Body UserRegRequest regRequest);

    /**
     * wechatLogin, phoneLogin and oneKeyLogin type the reply data as Object, so nothing here
     * describes its fields, and callers must read whatever structure the converter builds.
     */
    @POST("v1/user/wxlogin")
    Observable<CommonResult<Object>> wechatLogin(@Body WechatLoginRequest loginRequest);

    @POST("v1/user/userphonelogin")
    Observable<CommonResult<Object>> phoneLogin(@Body PhoneLoginRequest loginRequest);

    @POST("v1/user/checkversion")
    Observable<CommonResult<VersionInfo>> checkVersion(@Body VersionRequest request);

    @POST("v1/user/getsmscode")
    Observable<CommonResult<VerifyInfo>> getVerifyCode(@Body VerifyCodeRequest request);

    @POST("v1/user/checkUserVip")
    Observable<CommonResult<CheckVipInfo>> checkVip(@Body CheckVipRequest request);

    @POST("v1/user/mobileautologin")
    Observable<CommonResult<Object>> oneKeyLogin(@Body OneKeyLoginRequest request);

    @POST("v1/user/getusertype")
    Observable<CommonResult<UserTypeInfo>> getUserType(@Body UserTypeRequest request);

    /**
     * Older price lookup: a GET that adds user_id as a query parameter, which Retrofit leaves off
     * when user_id is null. getVipPriceInfoV3 returns the same list type but posts a
     * VipPriceRequest body that also carries device fields.
     */
    @GET("v1/pay/getconfig")
    Observable<CommonResult<List<VipPriceInfo>>> getVipPriceInfo(@Query("user_id") String user_id);

    @POST("v3/user/getConfig")
    Observable<CommonResult<List<VipPriceInfo>>> getVipPriceInfoV3(@Body VipPriceRequest request);

    @GET("v1/user/getmember")
    Observable<CommonResult<VipDiscountInfo>> getVipDiscountInfo();

    /**
     * Order creation and the paysucess call form a pair for each payment channel: the order_num
     * and buy_app_id in AlipayOrderInfo are the same fields that AlipayResultRequest sends back to
     * alipayResult.
     */
    @POST("v1/alipay/createorder")
    Observable<CommonResult<AlipayOrderInfo>> alipayOrder(@Body AlipayOrderRequest request);

    @POST("v1/wxpay/createorder")
    Observable<CommonResult<WepayOrderInfo>> wepayOrder(@Body WepayOrderRequest request);

    @POST("v1/wxpay/paysucess")
    Observable<CommonResult<WepayResultInfo>> wepayResult(@Body WepayResultRequest request);

    @POST("v1/alipay/paysucess")
    Observable<CommonResult<AlipayResultInfo>> alipayResult(@Body AlipayResultRequest request);

    /**
     * The calls with full URLs send a raw RequestBody built by the caller, plus a QueryMap whose
     * entries become URL query parameters; Retrofit rejects a null key or value in that map.
     */
    @POST("https://api.textin.com/ai/service/v2/recognize")
    Observable<CommonResult<TextInfo>> textRecognize(@QueryMap Map<String, String> requestBodyMap,
                                                     @Body RequestBody bodyString);

    /**
     * Animal and plant recognition post a FormBody, so the caller's fields go form-encoded, and
     * both replies parse into the same ObjectRecognizeInfo list.
     */
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/animal")
    Observable<CommonResult<List<ObjectRecognizeInfo>>> animalRecognize(@Body FormBody bodyString);

    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/plant")
    Observable<CommonResult<List<ObjectRecognizeInfo>>> plantRecognize(@Body FormBody bodyString);

    @POST("https://api.textin.com/ai/service/v1/crop_enhance_image")
    Observable<CommonResult<CropAndEnhanceInfo>> cropAndEnhanceImage(@QueryMap Map<String, String> requestBodyMap,
                                                                     @Body RequestBody bodyString);

    @GET("v3/user/getwordsInfo")
    Observable<CommonResult<VipProtocolInfo>> getVipProtocolInfo();

    @POST("v1/user/saveUseRecord")
    Observable<CommonResult<UseRecordInfo>> saveUseRecord(@Body UseRecordRequest request);

    @POST("https://api.textin.com/ai/service/v1/handwritten_erase")
    Observable<CommonResult<ImageInfo>> eraseHandwriting(@QueryMap Map<String, String> requestBodyMap,
                                                         @Body RequestBody bodyString);

    @POST("https://api.textin.com/ai/service/v1/image/watermark_remove")
    Observable<CommonResult<ImageInfo>> removeWatermark(@QueryMap Map<String, String> requestBodyMap,
                                                        @Body RequestBody bodyString);

    /**
     * wordToPdf and pdfToWord type the reply data as a plain String rather than a structured
     * object.
     */
    @POST("https://api.textin.com/ai/service/v1/file-convert/word-to-pdf")
    Observable<CommonResult<String>> wordToPdf(@QueryMap Map<String, String> requestBodyMap,
                                               @Body RequestBody bodyString);

    @POST("https://api.textin.com/ai/service/v1/file-convert/pdf-to-word")
    Observable<CommonResult<String>> pdfToWord(@QueryMap Map<String, String> requestBodyMap,
                                               @Body RequestBody bodyString);

    /**
     * The three statistics calls return Observable<Object> with no CommonResult wrapper, so their
     * replies have no typed shape; eventReport sends its map entries as query parameters on a GET.
     */
    @GET("https://tongji.stats.example/active/in.php")
    Observable<Object> navToHome();

    @GET("https://tongji.stats.example/active/huo.php")
    Observable<Object> launchApp();

    @GET("https://tongji.stats.example/active/v.php")
    Observable<Object> eventReport(@QueryMap Map<String, String> bodyMap);

}

/*
 * Sends image and document files to server-side processing endpoints and returns each typed
 * response as an RxJava Observable. Most methods wrap a local file path as an octet-stream request
 * body and pass it to WebApi with a string map of options. An empty map means no options are sent.
 * The plant and animal recognizers instead send a form with the image encoded as Base64.
 * saveUseRecord sends only the current uid. Each stream subscribes on IO and delivers on the main
 * thread.
 */
package com.teldavex.common.mvp.model;

import com.teldavex.common.api.WebApi;
import com.teldavex.common.api.request.UseRecordRequest;
import com.teldavex.common.api.response.CropAndEnhanceInfo;
import com.teldavex.common.api.response.ImageInfo;
import com.teldavex.common.api.response.ObjectRecognizeInfo;
import com.teldavex.common.api.response.TextInfo;
import com.teldavex.common.api.response.UseRecordInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.core.network.ApiClient;
import com.teldavex.core.network.bean.CommonResult;
import com.teldavex.core.utils.ImageUtil;
import com.teldavex.core.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import timber.log.Timber;

/**
 * OCR相关模型
 */

public class OCRModel {
    /**
     * 图片裁剪
     *
     * @param srcPoints            待剪切图片的各个边的坐标
     * @param srcPhotoAbsolutePath 原图路径
     */
    public static Observable<CommonResult<CropAndEnhanceInfo>> cropImage(float[] srcPoints, String srcPhotoAbsolutePath) {
        //拼接剪切坐标
        StringBuilder positionBuilder = new StringBuilder("0,0");
        // Appends each coordinate after the fixed leading "0,0", formatted with the printf-style
        // pattern %.1f. With srcPoints {12.34f, 5f} the string becomes "0,0,12.3,5.0". An empty
        // array leaves just "0,0", and a null array throws here, before any Observable is
        // returned.
        for (float srcPoint : srcPoints) {
            positionBuilder.append(",").append(StringUtil.format("%.1f", srcPoint));
        }

        // Logs the finished coordinate string at debug level through Timber.
        Timber.d("size_and_positon: %s", positionBuilder.toString());

        Map<String, String> headerMap = new HashMap<>();
        // This map carries no crop_image entry and uses enhance mode -1, while enhanceImage sends
        // crop_image 0 and mode 5 to the same endpoint.
        headerMap.put("enhance_mode", String.valueOf(-1)); //增强模式
        headerMap.put("size_and_positon", positionBuilder.toString()); //四个边的坐标
        // The body only refers to the file. OkHttp reads the file when the request is written, not
        // here, so a bad path is not detected by this line. A null path throws at new File.
        RequestBody chooseBody = RequestBody.create(new File(srcPhotoAbsolutePath), MediaType.parse("application/octet-stream")); //选择的图片对应的File对象

        return ApiClient.getApi(WebApi.class).cropAndEnhanceImage(headerMap, chooseBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 图片增强
     */
    public static Observable<CommonResult<CropAndEnhanceInfo>> enhanceImage(String srcPhotoAbsolutePath) {
        Map<String, String> headerMap = new HashMap<>();
        // The inline note gives 0 as "do not crop", so this call asks the same endpoint as
        // cropImage to enhance without cropping.
        headerMap.put("crop_image", String.valueOf(0)); //是否剪切图片，0：不剪切
        headerMap.put("enhance_mode", String.valueOf(5)); //增强模式
        RequestBody chooseBody = RequestBody.create(new File(srcPhotoAbsolutePath), MediaType.parse("application/octet-stream")); //选择的图片对应的File对象

        return ApiClient.getApi(WebApi.class).cropAndEnhanceImage(headerMap, chooseBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 文字提取
     */
    public static Observable<CommonResult<TextInfo>> recognizeText(String absolutePath) {
        // Left empty, so no optional parameters go with the text recognition request.
        HashMap<String, String> headerMap = new HashMap<>();//可选参数
        RequestBody chooseBody = RequestBody.create(new File(absolutePath), MediaType.parse("application/octet-stream")); //选择的图片对应的File对象

        return ApiClient.getApi(WebApi.class).textRecognize(headerMap, chooseBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 去手写印
     */
    public static Observable<CommonResult<ImageInfo>> eraseHandwriting(String absolutePath) {
        Map<String, String> headerMap = new HashMap<>();
        // The only option sent asks for jpg output.
        headerMap.put("output_image_format", "jpg"); //输出图片格式
        RequestBody chooseBody = RequestBody.create(new File(absolutePath), MediaType.parse("application/octet-stream")); //选择的图片对应的File对象

        return ApiClient.getApi(WebApi.class).eraseHandwriting(headerMap, chooseBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 去除图片水印
     */
    public static Observable<CommonResult<ImageInfo>> removeWatermark(String absolutePath) {
        // Left empty, so no optional parameters are sent.
        HashMap<String, String> headerMap = new HashMap<>();//可选参数
        RequestBody chooseBody = RequestBody.create(new File(absolutePath), MediaType.parse("application/octet-stream")); //选择的图片对应的File对象

        return ApiClient.getApi(WebApi.class).removeWatermark(headerMap, chooseBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * PDF转Word
     */
    public static Observable<CommonResult<String>> pdfToWord(String absolutePath) {
        // The server result is typed as a String rather than an image or text object, and
        // wordToPdf uses the same shape.
        HashMap<String, String> headerMap = new HashMap<>();//可选参数
        RequestBody chooseBody = RequestBody.create(new File(absolutePath), MediaType.parse("application/octet-stream")); //选择的文件对应的File对象

        return ApiClient.getApi(WebApi.class).pdfToWord(headerMap, chooseBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Word转PDF
     */
    public static Observable<CommonResult<String>> wordToPdf(String absolutePath) {
        HashMap<String, String> headerMap = new HashMap<>();//可选参数
        RequestBody chooseBody = RequestBody.create(new File(absolutePath), MediaType.parse("application/octet-stream")); //选择的文件对应的File对象

        return ApiClient.getApi(WebApi.class).wordToPdf(headerMap, chooseBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 植物识别
     */
    public static Observable<CommonResult<List<ObjectRecognizeInfo>>> plantRecognize(String absolutePath) {
        // The image is read and Base64-encoded right here, on the thread that calls this method.
        // subscribeOn only moves the request that follows.
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("image", ImageUtil.imageToBase64(absolutePath));
        formBuilder.add("baike_num", String.valueOf(3)); //返回百科信息的结果数

        return ApiClient.getApi(WebApi.class).plantRecognize(formBuilder.build())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 动物识别
     */
    public static Observable<CommonResult<List<ObjectRecognizeInfo>>> animalRecognize(String absolutePath) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("image", ImageUtil.imageToBase64(absolutePath));
        // top_num is sent only by animalRecognize; plantRecognize sends just baike_num.
        formBuilder.add("top_num", String.valueOf(3)); //返回识别结果数
        formBuilder.add("baike_num", String.valueOf(3)); //返回百科信息的结果数

        return ApiClient.getApi(WebApi.class).animalRecognize(formBuilder.build())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 保存使用记录
     */
    public static Observable<CommonResult<UseRecordInfo>> saveUseRecord() {
        // Sends only the uid, read from UserBean at call time.
        UseRecordRequest request = new UseRecordRequest();
        request.setUser_id(UserBean.getInstance().getUid());
        return ApiClient.getApi(WebApi.class).saveUseRecord(request)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

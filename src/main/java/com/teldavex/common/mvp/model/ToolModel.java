/*
 * Loads two fixed JSON lists by file path, reading content through AssetsUtil and parsing it with
 * GsonUtil into bean lists. Reading and parsing happen on the IO scheduler and the list is
 * delivered on the main thread.
 */
package com.teldavex.common.mvp.model;

import com.google.gson.reflect.TypeToken;
import com.teldavex.common.bean.HomeGeneralBean;
import com.teldavex.common.bean.ToolBean;
import com.teldavex.core.utils.AssetsUtil;
import com.teldavex.core.utils.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 工具相关模型
 */
public class ToolModel {
    /**
     * Relative paths handed to AssetsUtil.readFileContent; the file contents must be a JSON array
     * of the matching bean.
     */
    private static final String FILENAME_HOME_GENERAL = "json/HomeGeneralList.json";
    private static final String FILENAME_TOOL = "json/ToolList.json";

    public static Observable<List<HomeGeneralBean>> getHomeGeneralList() {
        // Both map steps run on IO because of the subscribeOn below. An exception, or a null from
        // either step, reaches the subscriber as onError, since RxJava 2 rejects null items. The
        // anonymous TypeToken subclass carries the generic list type, which a plain class literal
        // cannot carry.
        return Observable.just(FILENAME_HOME_GENERAL)
                .map(AssetsUtil::readFileContent)
                .map(s -> GsonUtil.jsonToList(s, new TypeToken<List<HomeGeneralBean>>() {
                }))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<List<ToolBean>> getToolList() {
        return Observable.just(FILENAME_TOOL)
                .map(AssetsUtil::readFileContent)
                .map(s -> GsonUtil.jsonToList(s, new TypeToken<List<ToolBean>>() {
                }))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

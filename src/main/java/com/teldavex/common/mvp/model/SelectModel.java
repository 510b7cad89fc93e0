/*
 * Runs a document search by a single type and name and wraps the result list in a CommonResult
 * with code 200. No scheduler is set, so the search runs on whatever thread subscribes.
 */
package com.teldavex.common.mvp.model;

import com.teldavex.core.constants.NetworkConstants;
import com.teldavex.core.doc.DocBean;
import com.teldavex.core.doc.DocType;
import com.teldavex.core.doc.DocUtil;
import com.teldavex.core.network.bean.CommonResult;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

/**
 * 选择文档相关模型
 */

public class SelectModel {
    public static Observable<CommonResult<List<DocBean>>> searchDoc(DocType docType, String docName) {
        // The query runs inside create, once per subscription, and an exception thrown by it
        // reaches the subscriber as onError.
        return Observable.create(emitter -> {
            List<DocType> docTypes = Collections.singletonList(docType);
            //耗时查询
            List<DocBean> data = DocUtil.searchDocListByType(docTypes, docName);
            CommonResult<List<DocBean>> result = new CommonResult<>();
            result.setCode(200);
            result.setMsg(NetworkConstants.SUCCESS_DESC);
            result.setData(data);

            emitter.onNext(result);
            emitter.onComplete();
        });
    }
}

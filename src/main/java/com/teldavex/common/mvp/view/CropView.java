/*
 * View callbacks for compress-and-rotate, which reports a path on success or a Throwable on
 * failure, plus completion callbacks for cropping and the VIP check.
 */
package com.teldavex.common.mvp.view;

import com.teldavex.common.api.response.CropAndEnhanceInfo;
import com.teldavex.core.base.mvp.IMvpView;

public interface CropView extends IMvpView {
    void compressAndRotateSuccess(String path);

    void compressAndRotateFailed(Throwable ex);

    void cropImageFinish(CropAndEnhanceInfo info);

    void checkVipFinish();
}

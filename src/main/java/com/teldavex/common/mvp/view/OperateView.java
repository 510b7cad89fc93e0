/*
 * View callbacks, one for each image operation, that deliver its result object: text recognition,
 * plant and animal recognition as lists, enhancement, handwriting erasure and watermark removal,
 * plus a VIP-check completion.
 */
package com.teldavex.common.mvp.view;

import com.teldavex.common.api.response.CropAndEnhanceInfo;
import com.teldavex.common.api.response.ImageInfo;
import com.teldavex.common.api.response.ObjectRecognizeInfo;
import com.teldavex.common.api.response.TextInfo;
import com.teldavex.core.base.mvp.IMvpView;

import java.util.List;

public interface OperateView extends IMvpView {
    void recognizeTextFinish(TextInfo info);

    void plantRecognizeFinish(List<ObjectRecognizeInfo> infos);

    void animalRecognizeFinish(List<ObjectRecognizeInfo> infos);

    void enhanceImageFinish(CropAndEnhanceInfo info);

    void eraseHandwritingFinish(ImageInfo info);

    void removeWatermarkFinish(ImageInfo info);

    void checkVipFinish();
}

/*
 * Drives a CropView through three flows. The first is a quota-gated crop request whose result goes
 * straight to the view. The second is a local compress-and-rotate job that runs off the main
 * thread. The third is the user and VIP refresh sequence that updates UserBean and posts
 * EventHelper events. The crop and refresh flows get a loading dialog built from the attached
 * activity when one exists. The compress job emits a single path or an error, delivered on the
 * main thread to the view's success or failure callback.
 */
package com.teldavex.common.mvp.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.teldavex.common.R;
import com.teldavex.common.api.response.CheckVipInfo;
import com.teldavex.common.api.response.CropAndEnhanceInfo;
import com.teldavex.common.api.response.UserInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.mvp.model.MainModel;
import com.teldavex.common.mvp.model.OCRModel;
import com.teldavex.common.mvp.view.CropView;
import com.teldavex.core.base.BaseRxPresenter;
import com.teldavex.core.constants.NetworkConstants;
import com.teldavex.core.event.EventHelper;
import com.teldavex.core.network.observer.BaseLoadingObserver;
import com.teldavex.core.utils.FileUtil;
import com.teldavex.core.utils.ImageUtil;
import com.teldavex.core.utils.UIUtil;
import com.teldavex.core.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class CropPresenter extends BaseRxPresenter<CropView> {

    /**
     * The crop request is subscribed only after the use-record response passes: code 200, non-null
     * data, and a used count not above the valid count. For example, used 3 of valid 3 proceeds,
     * while used 4 of valid 3 ends with the over-limit message chosen by the VIP flag.
     */
    public void cropImage(float[] points, String base64) {
        addDisposable(OCRModel.saveUseRecord().flatMap(saveUseRecordInfoCommonResult -> {
            if (saveUseRecordInfoCommonResult.getCode() != 200) {
                return Observable.error(new Throwable(saveUseRecordInfoCommonResult.getMsg()));
            }

            if (saveUseRecordInfoCommonResult.getData() == null) {
                return Observable.error(new Throwable(NetworkConstants.DATA_IS_NULL_DESC));
            }

            Timber.d("use count: %d, valid count: %d", saveUseRecordInfoCommonResult.getData().getUsed_counts(),
                    saveUseRecordInfoCommonResult.getData().getValid_counts());

            if (saveUseRecordInfoCommonResult.getData().getUsed_counts() > saveUseRecordInfoCommonResult.getData().getValid_counts()) {
                if (UserBean.getInstance().isVip()) {
                    return Observable.error(new Throwable(UIUtil.getString(R.string.over_use_count_limit)));
                } else {
                    return Observable.error(new Throwable(UIUtil.getString(R.string.over_try_count_limit)));
                }
            }

            return OCRModel.cropImage(points, base64);
        }).subscribeWith(new BaseLoadingObserver<CropAndEnhanceInfo>(createLoading()) {
            @Override
            public void onSuccess(CropAndEnhanceInfo cropAndEnhanceInfo) {
                // The view may have been unbound while the request ran, so in that case the result
                // is dropped.
                if (getView() != null) {
                    getView().cropImageFinish(cropAndEnhanceInfo);
                }
            }
        }));
    }

    /**
     * Yields null when there is no view or attached activity, and the observers in this class are
     * then built with that null.
     */
    private LoadingDialog createLoading() {
        if (getView() != null && getView().getAttachActivity() != null) {
            return new LoadingDialog.Builder(getView().getAttachActivity()).build();
        }

        return null;
    }

    /**
     * The body of create runs on the io scheduler and results are observed on the main thread, so
     * both view callbacks run on the UI thread. A null or empty path fails at once, before any
     * file access.
     */
    public void startCompressAndRotateImage(String path) {
        addDisposable(Observable.<String>create(emitter -> {
            if (TextUtils.isEmpty(path)) {
                emitter.onError(new Throwable("path is null."));
                return;
            }

            // 获取图片旋转角度
            int degree = ImageUtil.getImageDegree(path);
            Timber.d("degree: %d", degree);

            // The rotation degree is read from the source path before decoding. The decode call
            // receives 1280 and 960 as arguments, and a null bitmap ends the stream with an error.
            Bitmap origin = ImageUtil.loadBitmap(path, 1280.0F, 960.0F);
            if (origin == null) {
                emitter.onError(new Throwable("compress error."));
                return;
            }

            // When rotation yields null, the unrotated bitmap is stored instead, so a failed
            // rotation still produces an image rather than an error.
            Bitmap rotated = ImageUtil.rotateBitmapByDegree(origin, degree);
            if (rotated == null) {
                rotated = origin;
            }

            // The output location is built from the source path together with the
            // "image/compress/" and "_compress" arguments.
            String compressPath = FileUtil.getSpecialImgPathByOri(path, "image/compress/", "_compress");
            boolean isSuccess = ImageUtil.storeJPEGImage(rotated, compressPath);
            Timber.d("compressPath: %s, isSuccess: %b", compressPath, isSuccess);

            // Both bitmaps are recycled before anything is emitted, whether or not the store
            // succeeded, so neither may be used after this point.
            origin.recycle();
            rotated.recycle();

            // Emits exactly one path followed by completion, or a single error. The early returns
            // above keep anything from being emitted after onError.
            if (isSuccess) {
                emitter.onNext(compressPath);
                emitter.onComplete();
            } else {
                emitter.onError(new Throwable("save error."));
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(compressPath -> {
            if (getView() != null) {
                getView().compressAndRotateSuccess(compressPath);
            }
        }, throwable -> {
            if (getView() != null) {
                getView().compressAndRotateFailed(throwable);
            }
        }));
    }

    /**
     * Matches the user load in the other presenters. A positive id stores the user info, posts 256
     * and starts checkVipState. A non-positive id or a failure marks the user for reload and posts
     * 257.
     */
    public void loadUserInfo() {
        addDisposable(MainModel.loadUserInfo()
                .subscribeWith(new BaseLoadingObserver<UserInfo>(createLoading()) {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        UserBean.getInstance().setLoadUserFinished(true);

                        if (userInfo.getUser_info().getId() <= 0) {
                            UserBean.getInstance().setNeedUserReload(true);
                            EventHelper.post(257);
                        } else {
                            UserBean.getInstance().setNeedUserReload(false);
                            UserBean.getInstance().setInfo(userInfo.getUser_info());
                            EventHelper.post(256);

                            // 加载用户成功后，需要加载对应用户的Vip信息
                            checkVipState();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        UserBean.getInstance().setLoadUserFinished(true);
                        UserBean.getInstance().setNeedUserReload(true);
                        EventHelper.post(257);
                    }
                }));
    }

    /**
     * On success, updates UserBean and posts 259 before notifying the view. On failure, marks VIP
     * state for reload and posts 260, with no view callback.
     */
    public void checkVipState() {
        addDisposable(MainModel.checkVip().subscribeWith(new BaseLoadingObserver<CheckVipInfo>(createLoading()) {
            @Override
            public void onSuccess(CheckVipInfo checkVipInfo) {
                UserBean.getInstance().setLoadVipFinished(true);
                UserBean.getInstance().setNeedVipReload(false);
                UserBean.getInstance().updateVip(checkVipInfo);
                EventHelper.post(259);

                if (getView() != null) {
                    getView().checkVipFinish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                UserBean.getInstance().setLoadVipFinished(true);
                UserBean.getInstance().setNeedVipReload(true);
                EventHelper.post(260);
            }
        }));
    }
}

/*
 * Runs document conversions and user and VIP refreshes for a ConvertView through RxJava chains
 * whose disposables the base presenter tracks. Each conversion first makes the use-record request.
 * It moves on to the conversion request only when that response has code 200, carries data, and
 * its used count does not exceed the valid count. The returned Base64 body is then written to a
 * timestamped file under the "word/" directory. loadUserInfo updates the UserBean singleton and,
 * for a positive user id, chains into checkVipState; both report their outcome through EventHelper
 * posts.
 */
package com.teldavex.common.mvp.presenter;

import com.teldavex.common.R;
import com.teldavex.common.api.response.CheckVipInfo;
import com.teldavex.common.api.response.UserInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.mvp.model.MainModel;
import com.teldavex.common.mvp.model.OCRModel;
import com.teldavex.common.mvp.view.ConvertView;
import com.teldavex.core.base.BaseRxPresenter;
import com.teldavex.core.constants.NetworkConstants;
import com.teldavex.core.event.EventHelper;
import com.teldavex.core.network.observer.BaseLoadingObserver;
import com.teldavex.core.utils.DateUtil;
import com.teldavex.core.utils.FileUtil;
import com.teldavex.core.utils.UIUtil;
import com.teldavex.core.view.LoadingDialog;

import io.reactivex.Observable;

import java.io.File;

import timber.log.Timber;

public class ConvertPresenter extends BaseRxPresenter<ConvertView> {

    /**
     * The quota check runs inside flatMap, so any rejection becomes an error in the same stream
     * and the conversion request is never subscribed. The observer's failure path then receives
     * the Throwable's message.
     */
    public void pdfToWord(String path) {
        addDisposable(OCRModel.saveUseRecord().flatMap(saveUseRecordInfoCommonResult -> {
            if (saveUseRecordInfoCommonResult.getCode() != 200) {
                return Observable.error(new Throwable(saveUseRecordInfoCommonResult.getMsg()));
            }

            if (saveUseRecordInfoCommonResult.getData() == null) {
                return Observable.error(new Throwable(NetworkConstants.DATA_IS_NULL_DESC));
            }

            Timber.d("use count: %d, valid count: %d", saveUseRecordInfoCommonResult.getData().getUsed_counts(),
                    saveUseRecordInfoCommonResult.getData().getValid_counts());

            // Only a strictly greater used count blocks the conversion: used 5 of valid 5 still
            // converts, while used 6 of valid 5 fails. The error text is chosen by the VIP flag in
            // UserBean.
            if (saveUseRecordInfoCommonResult.getData().getUsed_counts() > saveUseRecordInfoCommonResult.getData().getValid_counts()) {
                if (UserBean.getInstance().isVip()) {
                    return Observable.error(new Throwable(UIUtil.getString(R.string.over_use_count_limit)));
                } else {
                    return Observable.error(new Throwable(UIUtil.getString(R.string.over_try_count_limit)));
                }
            }

            return OCRModel.pdfToWord(path);
        }).subscribeWith(new BaseLoadingObserver<String>(createLoading()){
            @Override
            public void onSuccess(String imgBase64) {
                // The current timestamp goes into the name so successive outputs get distinct
                // paths, and the Base64 body is decoded into a .docx file there.
                String filePath = FileUtil.getDir("word/") + File.separator + "pdf_to_word_" + DateUtil.getCurTimestamp() +".docx";
                if (FileUtil.base64ToFile(imgBase64, filePath)) {
                    if (getView() != null) {
                        getView().pdfToWordSuccess(filePath);
                    }
                } else {
                    // A failed write goes to the observer's own failure handler with code -768, so
                    // the view is never handed a path for a file that was not written.
                    onFail(-768, NetworkConstants.UNKNOWN_ERROR_DESC);
                }
            }
        }));
    }

    /**
     * Uses the same quota gate as pdfToWord and differs only in the conversion request, the file
     * prefix and the .pdf extension, so a change to the quota rule has to be made in both methods.
     */
    public void wordToPdf(String path) {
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

            return OCRModel.wordToPdf(path);
        }).subscribeWith(new BaseLoadingObserver<String>(createLoading()){
            @Override
            public void onSuccess(String imgBase64) {
                String filePath = FileUtil.getDir("word/") + File.separator + "word_to_pdf_" + DateUtil.getCurTimestamp() +".pdf";
                if (FileUtil.base64ToFile(imgBase64, filePath)) {
                    if (getView() != null) {
                        getView().wordToPdfSuccess(filePath);
                    }
                } else {
                    onFail(-768, NetworkConstants.UNKNOWN_ERROR_DESC);
                }
            }
        }));
    }

    /**
     * Both outcomes set loadUserFinished. A non-positive user id in a successful response is
     * handled like a failure: the user is marked for reload and 257 is posted instead of 256.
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
                            // 256 is posted before the VIP check starts, so listeners see the user
                            // as loaded while the VIP state is still pending.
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
     * On success, the fetched info is written into UserBean and the reload flag is cleared before
     * 259 is posted, so listeners read the updated state. On failure, the reload flag is set and
     * 260 is posted, with no view callback.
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

    /**
     * Returns null when no view or no attached activity exists, for example after unbinding. Every
     * observer in this class is built with whatever this returns.
     */
    private LoadingDialog createLoading() {
        if (getView() != null && getView().getAttachActivity() != null) {
            return new LoadingDialog.Builder(getView().getAttachActivity()).build();
        }

        return null;
    }
}

/*
 * Runs one screen's image operations behind a usage-quota gate, and refreshes user and VIP state.
 * The operations are document enhancement, text recognition, handwriting erasure, watermark
 * removal, and plant and animal recognition. Each one first calls OCRModel.saveUseRecord and
 * checks the response code, the body and the used-versus-valid counts. Only then does it flatMap
 * into the matching OCRModel call; a failed check becomes an Observable error carrying a
 * user-facing message. Results reach the bound OperateView through a loading-dialog observer, and
 * each Disposable goes to addDisposable. User and VIP results are written into the UserBean
 * singleton and announced with EventHelper.post, and a valid user load goes on to checkVipState.
 */
package com.teldavex.common.mvp.presenter;

import android.text.TextUtils;

import com.teldavex.common.R;
import com.teldavex.common.api.response.CheckVipInfo;
import com.teldavex.common.api.response.CropAndEnhanceInfo;
import com.teldavex.common.api.response.ImageInfo;
import com.teldavex.common.api.response.ObjectRecognizeInfo;
import com.teldavex.common.api.response.TextInfo;
import com.teldavex.common.api.response.UseRecordInfo;
import com.teldavex.common.api.response.UserInfo;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.mvp.model.MainModel;
import com.teldavex.common.mvp.model.OCRModel;
import com.teldavex.common.mvp.view.OperateView;
import com.teldavex.core.base.BaseRxPresenter;
import com.teldavex.core.constants.NetworkConstants;
import com.teldavex.core.event.EventHelper;
import com.teldavex.core.network.observer.BaiduOcrObserver;
import com.teldavex.core.network.observer.BaseLoadingObserver;
import com.teldavex.core.utils.CollectionUtil;
import com.teldavex.core.utils.UIUtil;
import com.teldavex.core.view.LoadingDialog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class OperatePresenter extends BaseRxPresenter<OperateView> {

    /**
     * Saves a use record first and calls OCRModel.enhanceImage only if the record response passes
     * every check; the resulting CropAndEnhanceInfo goes to the view's enhanceImageFinish.
     */
    public void docScan(String image) {
        // The use record is saved before the operation, so the counts checked below come from the
        // server's answer to this save, not from a separate query.
        addDisposable(OCRModel.saveUseRecord().flatMap(data -> {
            // Any code other than 200 ends the chain with the server's own message, and the image
            // operation is never called.
            if (data.getCode() != 200) {
                return Observable.error(new Throwable(data.getMsg()));
            }

            if (data.getData() == null) {
                return Observable.error(new Throwable(NetworkConstants.DATA_IS_NULL_DESC));
            }

            UseRecordInfo info = data.getData();
            Timber.d("use count: %d, valid count: %d", info.getUsed_counts(), info.getValid_counts());
            // The comparison is strict: with 5 used and 5 valid the operation still runs, while 6
            // used and 5 valid fails with the quota message.
            if (info.getUsed_counts() > info.getValid_counts()) {
                boolean isVip = UserBean.getInstance().isVip();

                String message;
                // The message depends on VIP status: VIP users get the use-limit string, others
                // the trial-limit string.
                if (isVip) {
                    message = UIUtil.getString(R.string.over_use_count_limit);
                } else {
                    message = UIUtil.getString(R.string.over_try_count_limit);
                }
                return Observable.error(new Throwable(message));
            }

            return OCRModel.enhanceImage(image);
        }).subscribeWith(new BaseLoadingObserver<CropAndEnhanceInfo>(createLoading()) {
            @Override
            public void onSuccess(CropAndEnhanceInfo info) {
                // The response can arrive after the view has been unbound, so the result is
                // dropped when getView() is null.
                if (getView() != null) {
                    getView().enhanceImageFinish(info);
                }
            }
        }));
    }

    /**
     * Uses the same quota gate as docScan, then calls OCRModel.recognizeText; the TextInfo goes to
     * recognizeTextFinish.
     */
    public void textRecognize(String image) {
        addDisposable(OCRModel.saveUseRecord().flatMap(data -> {
            if (data.getCode() != 200) {
                return Observable.error(new Throwable(data.getMsg()));
            }

            if (data.getData() == null) {
                return Observable.error(new Throwable(NetworkConstants.DATA_IS_NULL_DESC));
            }

            UseRecordInfo info = data.getData();
            Timber.d("use count: %d, valid count: %d", info.getUsed_counts(), info.getValid_counts());
            if (info.getUsed_counts() > info.getValid_counts()) {
                boolean isVip = UserBean.getInstance().isVip();

                String message;
                if (isVip) {
                    message = UIUtil.getString(R.string.over_use_count_limit);
                } else {
                    message = UIUtil.getString(R.string.over_try_count_limit);
                }
                return Observable.error(new Throwable(message));
            }

            return OCRModel.recognizeText(image);
        }).subscribeWith(new BaseLoadingObserver<TextInfo>(createLoading()) {
            @Override
            public void onSuccess(TextInfo info) {
                if (getView() != null) {
                    getView().recognizeTextFinish(info);
                }
            }
        }));
    }

    /**
     * Uses the same quota gate as docScan, then calls OCRModel.eraseHandwriting; the ImageInfo
     * goes to eraseHandwritingFinish.
     */
    public void eraseHandwriting(String image) {
        addDisposable(OCRModel.saveUseRecord().flatMap(data -> {
            if (data.getCode() != 200) {
                return Observable.error(new Throwable(data.getMsg()));
            }

            if (data.getData() == null) {
                return Observable.error(new Throwable(NetworkConstants.DATA_IS_NULL_DESC));
            }

            UseRecordInfo info = data.getData();
            Timber.d("use count: %d, valid count: %d", info.getUsed_counts(), info.getValid_counts());
            if (info.getUsed_counts() > info.getValid_counts()) {
                boolean isVip = UserBean.getInstance().isVip();

                String message;
                if (isVip) {
                    message = UIUtil.getString(R.string.over_use_count_limit);
                } else {
                    message = UIUtil.getString(R.string.over_try_count_limit);
                }
                return Observable.error(new Throwable(message));
            }

            return OCRModel.eraseHandwriting(image);
        }).subscribeWith(new BaseLoadingObserver<ImageInfo>(createLoading()) {
            @Override
            public void onSuccess(ImageInfo info) {
                if (getView() != null) {
                    getView().eraseHandwritingFinish(info);
                }
            }
        }));
    }

    /**
     * Uses the same quota gate as docScan, then calls OCRModel.removeWatermark; the ImageInfo goes
     * to removeWatermarkFinish.
     */
    public void removeWatermark(String image) {
        addDisposable(OCRModel.saveUseRecord().flatMap(data -> {
            if (data.getCode() != 200) {
                return Observable.error(new Throwable(data.getMsg()));
            }

            if (data.getData() == null) {
                return Observable.error(new Throwable(NetworkConstants.DATA_IS_NULL_DESC));
            }

            UseRecordInfo info = data.getData();
            Timber.d("use count: %d, valid count: %d", info.getUsed_counts(), info.getValid_counts());
            if (info.getUsed_counts() > info.getValid_counts()) {
                boolean isVip = UserBean.getInstance().isVip();

                String message;
                if (isVip) {
                    message = UIUtil.getString(R.string.over_use_count_limit);
                } else {
                    message = UIUtil.getString(R.string.over_try_count_limit);
                }
                return Observable.error(new Throwable(message));
            }

            return OCRModel.removeWatermark(image);
        }).subscribeWith(new BaseLoadingObserver<ImageInfo>(createLoading()) {
            @Override
            public void onSuccess(ImageInfo info) {
                if (getView() != null) {
                    getView().removeWatermarkFinish(info);
                }
            }
        }));
    }

    /**
     * Uses the same quota gate as docScan, then calls OCRModel.plantRecognize. The result list is
     * reordered inside the response before the observer unwraps it and hands it to
     * plantRecognizeFinish.
     */
    public void plantRecognize(String image) {
        addDisposable(OCRModel.saveUseRecord().flatMap(data -> {
            if (data.getCode() != 200) {
                return Observable.error(new Throwable(data.getMsg()));
            }

            if (data.getData() == null) {
                return Observable.error(new Throwable(NetworkConstants.DATA_IS_NULL_DESC));
            }

            UseRecordInfo info = data.getData();
            Timber.d("use count: %d, valid count: %d", info.getUsed_counts(), info.getValid_counts());
            if (info.getUsed_counts() > info.getValid_counts()) {
                boolean isVip = UserBean.getInstance().isVip();

                String message;
                if (isVip) {
                    message = UIUtil.getString(R.string.over_use_count_limit);
                } else {
                    message = UIUtil.getString(R.string.over_try_count_limit);
                }
                return Observable.error(new Throwable(message));
            }

            return OCRModel.plantRecognize(image);
        }).doOnNext(data -> {
            // move the first confident result with encyclopedia info to the front
            if (data.getCode() == 0 && !CollectionUtil.isEmpty(data.getData()) && data.getData().size() > 1) {
                // Runs only when the code is 0 and there are at least two results; an empty or
                // single-item list passes through untouched.
                List<ObjectRecognizeInfo> oldList = data.getData();
                List<ObjectRecognizeInfo> newList = new ArrayList<>(oldList.size());
                ObjectRecognizeInfo firstResult = null;
                // Items are copied in order except the chosen one, which is held back and inserted
                // at index 0 afterwards. Example: scores 0.1, 0.8 with no encyclopedia data, 0.5
                // with a description, and 0.9 become third, first, second, fourth.
                for (ObjectRecognizeInfo info : oldList) {
                    // Once an item has been chosen, every later item is copied as is, so at most
                    // one item changes position.
                    if (firstResult != null) {
                        newList.add(info);
                        continue;
                    }

                    float score = 0;
                    try {
                        // A score that fails to parse as a float keeps the value 0, falls below
                        // the threshold and stays in its place.
                        score = Float.parseFloat(info.getScore());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // The check is strict, so an item scoring exactly 0.3 can still be chosen.
                    if (score < 0.3) {
                        newList.add(info);
                        continue;
                    }

                    ObjectRecognizeInfo.BaikeInfoDTO baikeInfo = info.getBaike_info();
                    // To be chosen, an item needs encyclopedia data with at least one non-empty
                    // field among the description, image URL and link.
                    if (baikeInfo == null || (TextUtils.isEmpty(baikeInfo.getDescription())
                            && TextUtils.isEmpty(baikeInfo.getImage_url())
                            && TextUtils.isEmpty(baikeInfo.getBaike_url()))) {
                        newList.add(info);
                        continue;
                    }

                    firstResult = info;
                }
                // If no item qualifies, newList ends up in the original order.
                if (firstResult != null) {
                    newList.add(0, firstResult);
                }
                // The new list replaces the data inside the same response object, which is what
                // the observer receives.
                data.setData(newList);
            }
        }).subscribeWith(new BaiduOcrObserver<List<ObjectRecognizeInfo>>(createLoading()) {
            @Override
            public void onSuccess(List<ObjectRecognizeInfo> data) {
                if (getView() != null) {
                    getView().plantRecognizeFinish(data);
                }
            }
        }));
    }

    /**
     * Works like plantRecognize with the same reordering rules, but calls OCRModel.animalRecognize
     * and delivers to animalRecognizeFinish.
     */
    public void animalRecognize(String image) {
        addDisposable(OCRModel.saveUseRecord().flatMap(data -> {
            if (data.getCode() != 200) {
                return Observable.error(new Throwable(data.getMsg()));
            }

            if (data.getData() == null) {
                return Observable.error(new Throwable(NetworkConstants.DATA_IS_NULL_DESC));
            }

            UseRecordInfo info = data.getData();
            Timber.d("use count: %d, valid count: %d", info.getUsed_counts(), info.getValid_counts());
            if (info.getUsed_counts() > info.getValid_counts()) {
                boolean isVip = UserBean.getInstance().isVip();

                String message;
                if (isVip) {
                    message = UIUtil.getString(R.string.over_use_count_limit);
                } else {
                    message = UIUtil.getString(R.string.over_try_count_limit);
                }
                return Observable.error(new Throwable(message));
            }

            return OCRModel.animalRecognize(image);
        }).doOnNext(data -> {
            // move the first confident result with encyclopedia info to the front
            if (data.getCode() == 0 && !CollectionUtil.isEmpty(data.getData()) && data.getData().size() > 1) {
                List<ObjectRecognizeInfo> oldList = data.getData();
                List<ObjectRecognizeInfo> newList = new ArrayList<>(oldList.size());
                ObjectRecognizeInfo firstResult = null;
                for (ObjectRecognizeInfo info : oldList) {
                    if (firstResult != null) {
                        newList.add(info);
                        continue;
                    }

                    float score = 0;
                    try {
                        score = Float.parseFloat(info.getScore());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if (score < 0.3) {
                        newList.add(info);
                        continue;
                    }

                    ObjectRecognizeInfo.BaikeInfoDTO baikeInfo = info.getBaike_info();
                    if (baikeInfo == null || (TextUtils.isEmpty(baikeInfo.getDescription())
                            && TextUtils.isEmpty(baikeInfo.getImage_url())
                            && TextUtils.isEmpty(baikeInfo.getBaike_url()))) {
                        newList.add(info);
                        continue;
                    }

                    firstResult = info;
                }
                if (firstResult != null) {
                    newList.add(0, firstResult);
                }
                data.setData(newList);
            }
        }).subscribeWith(new BaiduOcrObserver<List<ObjectRecognizeInfo>>(createLoading()) {
            @Override
            public void onSuccess(List<ObjectRecognizeInfo> data) {
                if (getView() != null) {
                    getView().animalRecognizeFinish(data);
                }
            }
        }));
    }

    /**
     * Fetches user info and marks the user load finished in UserBean whether it succeeds or fails.
     * A user id of 0 or less is handled like a failure: the reload flag is set and event 257 is
     * posted.
     */
    public void loadUserInfo() {
        addDisposable(MainModel.loadUserInfo()
                .subscribeWith(new BaseLoadingObserver<UserInfo>(createLoading()) {
                    @Override
                    public void onSuccess(UserInfo data) {
                        // The finished flag is set before the id check, so both branches leave it
                        // true.
                        UserBean.getInstance().setLoadUserFinished(true);
                        if (data.getUser_info().getId() <= 0) {
                            UserBean.getInstance().setNeedUserReload(true);
                            // user info load failed
                            EventHelper.post(257);
                            return;
                        }
                        UserBean.getInstance().setNeedUserReload(false);
                        UserBean.getInstance().setInfo(data.getUser_info());
                        // user info loaded
                        EventHelper.post(256);

                        // VIP state is requested only after a user with a positive id has been
                        // stored.
                        checkVipState();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The base failure handling runs first; after it come the same flags and
                        // event as the invalid-id branch.
                        super.onFail(code, msg);
                        UserBean.getInstance().setLoadUserFinished(true);
                        UserBean.getInstance().setNeedUserReload(true);
                        EventHelper.post(257);
                    }
                }));
    }

    /**
     * Queries VIP status and passes it to UserBean.updateVip, clearing the reload flag. On failure
     * it sets the reload flag instead and posts 260; either way the VIP load is marked finished.
     */
    public void checkVipState() {
        addDisposable(MainModel.checkVip().subscribeWith(new BaseLoadingObserver<CheckVipInfo>(createLoading()) {
            @Override
            public void onSuccess(CheckVipInfo data) {
                UserBean.getInstance().setLoadVipFinished(true);
                UserBean.getInstance().setNeedVipReload(false);
                UserBean.getInstance().updateVip(data);
                // vip state loaded
                EventHelper.post(259);

                // The view is told after the event has been posted, and only if it is still bound.
                if (getView() != null) {
                    getView().checkVipFinish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                UserBean.getInstance().setLoadVipFinished(true);
                UserBean.getInstance().setNeedVipReload(true);
                // vip state load failed
                EventHelper.post(260);
            }
        }));
    }

    /**
     * Returns null when no view is bound or the view has no attached activity. Otherwise it builds
     * a new dialog on that activity for each request.
     */
    private LoadingDialog createLoading() {
        if (getView() == null || getView().getAttachActivity() == null) {
            return null;
        }
        return new LoadingDialog.Builder(getView().getAttachActivity()).build();
    }
}

/*
 * Searches documents of a given DocType by keyword through SelectModel. It reports the found list,
 * or a failure, to the bound SelectView and shows a loading dialog while the search runs.
 */
package com.teldavex.common.mvp.presenter;

import com.teldavex.common.mvp.model.SelectModel;
import com.teldavex.common.mvp.view.SelectView;
import com.teldavex.core.base.BaseRxPresenter;
import com.teldavex.core.doc.DocBean;
import com.teldavex.core.doc.DocType;
import com.teldavex.core.network.observer.BaseLoadingObserver;
import com.teldavex.core.view.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SelectPresenter extends BaseRxPresenter<SelectView> {
    public void searchDoc(DocType type, String keyword) {
        // Subscription and disposal happen on the io scheduler and results are observed on the
        // Android main thread, so the view callbacks run on the UI thread.
        addDisposable(SelectModel.searchDoc(type, keyword).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseLoadingObserver<List<DocBean>>(createLoading()) {
                    @Override
                    public void onSuccess(List<DocBean> result) {
                        if (getView() != null) {
                            getView().searchDocSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The base failure handling runs before the view hears about it through
                        // searchDocFailed.
                        super.onFail(code, msg);
                        if (getView() != null) {
                            getView().searchDocFailed();
                        }
                    }
                }));
    }

    /**
     * Returns null when no view or attached activity exists; otherwise it builds a fresh dialog
     * for each search.
     */
    private LoadingDialog createLoading() {
        if (getView() == null || getView().getAttachActivity() == null) {
            return null;
        }
        return new LoadingDialog.Builder(getView().getAttachActivity()).build();
    }
}

/*
 * View callbacks for a document search: a DocBean list on success and no argument on failure.
 */
package com.teldavex.common.mvp.view;

import com.teldavex.core.base.mvp.IMvpView;
import com.teldavex.core.doc.DocBean;

import java.util.List;

public interface SelectView extends IMvpView {

    void searchDocSuccess(List<DocBean> list);

    void searchDocFailed();
}

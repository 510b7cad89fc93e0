/*
 * An empty view contract that adds nothing to the members IMvpView declares.
 */
package com.teldavex.common.mvp.view;

import com.teldavex.core.base.mvp.IMvpView;

public interface ResultView extends IMvpView {
}

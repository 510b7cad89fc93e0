/*
 * A single view callback that delivers the result of a version check as VersionInfo.
 */
package com.teldavex.common.mvp.view;

import com.teldavex.common.api.response.VersionInfo;
import com.teldavex.core.base.mvp.IMvpView;

public interface MainView extends IMvpView {

    void checkVersionFinish(VersionInfo versionInfo);

}

package com.teldavex.core.base.mvp;

import android.app.Activity;

/**
 * A screen a presenter talks to; null once it has no activity.
 */
public interface IMvpView {
    Activity getAttachActivity();
}

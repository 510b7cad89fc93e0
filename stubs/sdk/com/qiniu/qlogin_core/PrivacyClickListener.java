package com.qiniu.qlogin_core;

import android.content.Context;

/**
 * Stand-in for the one-key login SDK's privacy link listener: it gets the link's url and title
 * and answers whether it opened the page itself.
 */
public interface PrivacyClickListener {
    boolean onClick(Context context, String url, String title);
}

package com.qiniu.qlogin;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Stand-in for the one-key login SDK's page activity: shows the app's own page, which QAuth fills.
 */
public class QAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        QAuth.showPage(this);
    }

    @Override
    public void onBackPressed() {
        QAuth.cancel();
    }
}

package com.teldavex.hsm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teldavex.thirdsdk.wechat.WechatManager;

/**
 * The entry that the messaging app's SDK answers a pay request through: hands the answer to
 * WechatManager and closes.
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatManager.getInstance().registerHandler(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WechatManager.getInstance().registerHandler(intent);
        finish();
    }
}

package com.teldavex.common.activity;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The VIP purchase page. from tells where it was opened.
 */
public class VipActivity extends AppCompatActivity {
    public static final String FROM = "from";

    public static void start(Context context, String from) {
        context.startActivity(new Intent(context, VipActivity.class).putExtra(FROM, from));
    }

    public static void start(ActivityResultLauncher<Intent> launcher, Context context, String from) {
        launcher.launch(new Intent(context, VipActivity.class).putExtra(FROM, from));
    }
}

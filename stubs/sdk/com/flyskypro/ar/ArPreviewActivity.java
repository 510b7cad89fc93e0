package com.flyskypro.ar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the AR measuring module: a plain screen, as this machine has no AR.
 */
public class ArPreviewActivity extends Activity {

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, ArPreviewActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("此设备无法使用AR测量");
        setContentView(text);
    }
}

package com.teldavex.common.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Crops the picture at path before the tool that from names runs on it.
 */
public class ImageCropActivity extends AppCompatActivity {
    public static void start(Context context, int from, String path) {
        context.startActivity(new Intent(context, ImageCropActivity.class)
                .putExtra(PreviewActivity.FROM, from)
                .putExtra(PreviewActivity.IMAGE_PATH, path));
    }
}

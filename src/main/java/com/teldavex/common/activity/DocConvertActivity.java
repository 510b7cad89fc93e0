package com.teldavex.common.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Converts a document: from is R.id.pdf_to_word or R.id.word_to_pdf.
 */
public class DocConvertActivity extends AppCompatActivity {
    public static final String FROM = "from";

    public static void start(Context context, int from) {
        context.startActivity(new Intent(context, DocConvertActivity.class).putExtra(FROM, from));
    }
}

package com.teldavex.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldavex.common.AppHost;
import com.teldavex.common.R;
import com.teldavex.common.api.response.TextInfo;
import com.teldavex.core.utils.ImageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageResultActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.closeAll();
    }

    private ImageResultActivity open(String json) {
        String path = new File(AppHost.app().getCacheDir(), "result.jpg").getPath();
        ImageUtil.storeJPEGImage(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), path);
        ImageResultActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), path, new Gson().fromJson(json, TextInfo.class));
        host.follow();
        return (ImageResultActivity) host.top();
    }

    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void showsTheJoinedLinesAndCopiesThem() {
        ImageResultActivity page = open("{\"lines\":[{\"text\":\"第一行\"},{\"text\":\"\"},{\"text\":\"line 3\"}]}");
        EditText content = page.findViewById(R.id.et_content);
        assertEquals("第一行\nline 3", content.getText().toString());

        page.findViewById(R.id.tv_positive).performClick();
        assertEquals("第一行\nline 3", clip());
        assertEquals(AppHost.app().getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        View image = page.findViewById(R.id.rv_image);
        TextView close = page.findViewById(R.id.tv_close);
        page.findViewById(R.id.tv_menu).performClick();
        close.performClick();
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_menu).getVisibility());
        assertEquals(AppHost.app().getString(R.string.check_origin_image), close.getText().toString());
        close.performClick();
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(AppHost.app().getString(R.string.close_origin_image), close.getText().toString());
    }

    @Test
    public void blankTextIsNotCopied() {
        ImageResultActivity page = open("{\"lines\":[{\"text\":\"  \"}]}");
        page.findViewById(R.id.tv_positive).performClick();
        assertNull(clip());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

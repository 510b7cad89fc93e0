/*
 * Checks the screen that shows recognized text under its picture. The test opens it through
 * ImageResultActivity.start with a picture path and a parsed TextInfo, binds the generated view
 * binding to the content root, and taps copy, rotate and close. drawn() renders a view onto a
 * Robolectric canvas whose text description shows which file was drawn and with what rotation.
 */
package com.teldavex.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.teldavex.common.AppHost;
import com.teldavex.common.R;
import com.teldavex.common.api.response.TextInfo;
import com.teldavex.common.databinding.ActivityImageResultBinding;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageResultActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.closeAll();
    }

    private static String drawn(View view) {
        // Bitmap.createBitmap throws for a zero width or height, so the view must already be laid
        // out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The shadow canvas records draw calls as text, such as the bitmap's path and "rotate
        // 90.0".
        return shadowOf(canvas).getDescription();
    }

    @Test
    public void showsPictureAboveJoinedTextCopiesItAndHidesOrTurnsThePicture() throws Exception {
        String path = TestPictures.file(TestPictures.bytes(TestPictures.stripes(200, 100, Color.RED, 100, Color.BLUE, 100),
                "png"), "result.png");
        // The empty middle line is dropped and the other two are joined with a newline, giving the
        // two-line text asserted below.
        TextInfo info = new Gson().fromJson("{\"lines\":[{\"text\":\"第一行\"},{\"text\":\"\"},{\"text\":\"second\"}]}", TextInfo.class);
        // A bare Robolectric activity serves only as the context that starts the screen; follow()
        // then lets host.top() return it.
        ImageResultActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), path, info);
        host.follow();
        ActivityImageResultBinding b = ActivityImageResultBinding.bind(
                ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("第一行\nsecond", b.etContent.getText().toString());

        b.tvPositive.performClick();
        ClipboardManager clip = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一行\nsecond", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(AppHost.app().getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        // Toasts are cleared so the null check shows that copying whitespace-only text shows no
        // toast and leaves the clipboard unchanged.
        ShadowToast.reset();
        b.etContent.setText("  ");
        b.tvPositive.performClick();
        assertNull(ShadowToast.getLatestToast());
        assertEquals("第一行\nsecond", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // each tap turns the picture a further quarter
        String first = drawn(b.rvImage);
        // Before any tap, the picture is drawn from the cached file without a rotation.
        assertTrue(first.contains("cache/result.png") && !first.contains("rotate 90.0"));
        b.viewTitle.tvMenu.performClick();
        assertTrue(drawn(b.rvImage).contains("rotate 90.0"));
        b.viewTitle.tvMenu.performClick();
        assertTrue(drawn(b.rvImage).contains("rotate 180.0"));

        // Closing hides the picture and the rotate button and relabels itself to view the
        // original; a second tap shows both again.
        b.tvClose.performClick();
        assertEquals(View.GONE, b.rvImage.getVisibility());
        assertEquals(View.GONE, b.viewTitle.tvMenu.getVisibility());
        assertEquals(AppHost.app().getString(R.string.check_origin_image), b.tvClose.getText().toString());
        b.tvClose.performClick();
        assertEquals(View.VISIBLE, b.rvImage.getVisibility());
        assertEquals(View.VISIBLE, b.viewTitle.tvMenu.getVisibility());
    }
}

/*
 * Starts the web screen with a url and a title. It checks that the title bar shows the title, that
 * the WebView was asked to load the url, and that the back arrow finishes the activity.
 */
package com.teldavex.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.teldavex.common.AppHost;
import com.teldavex.common.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.closeAll();
    }

    @Test
    public void loadsTheUrlUnderItsTitleAndBackCloses() {
        WebActivity.start(AppHost.app(), "https://company.example/privacy.html", "隐私政策");
        host.follow();
        WebActivity page = (WebActivity) host.top();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // Robolectric's WebView shadow records the last url passed to loadUrl, so the load is
        // checked with no network.
        assertEquals("https://company.example/privacy.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }
}

/*
 * Covers the splash screen's first-launch consent dialog, refusing it, and agreeing. Refusing once
 * swaps in a second dialog, and refusing again finishes the screen without storing consent.
 * Agreeing stores "allow_privacy", shows the splash ad, then the main screen with the VIP page on
 * top, registers the visitor and sends the activation pings; a later launch reuses the stored
 * consent and the same user. A released version older than the app's marks it as in review, and
 * the VIP page is skipped.
 */
package com.teldavex.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldavex.common.AppHost;
import com.teldavex.common.R;
import com.teldavex.common.bean.UserBean;
import com.teldavex.core.utils.SPUtil;
import com.teldavex.core.view.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.closeAll();
    }

    private static Dialog dialog() {
        // The latest dialog Robolectric saw shown, which is how each step finds the current
        // consent dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static TextView view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void firstLaunchAsksConsentAndRefusingTwiceCloses() {
        host.launch();
        Dialog first = dialog();
        assertTrue(first.isShowing());
        CharSequence hint = view(first, R.id.tv_hint).getText();
        ClickableSpan[] links = ((Spanned) hint).getSpans(0, hint.length(), ClickableSpan.class);
        // The hint has two links, and the second opens a WebActivity.
        assertEquals(2, links.length);
        links[1].onClick(view(first, R.id.tv_hint));
        assertEquals(WebActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

        view(first, R.id.tv_negative).performClick();
        Dialog second = dialog();
        // Refusing once replaces the first dialog with a second whose negative button reads
        // disagree.
        assertFalse(first.isShowing());
        assertEquals(AppHost.app().getString(R.string.disagree), view(second, R.id.tv_negative).getText().toString());
        view(second, R.id.tv_negative).performClick();
        assertTrue(host.top().isFinishing());
        // Stays false, the default, so no consent was stored.
        assertFalse(SPUtil.getBoolean("allow_privacy", false));
    }

    @Test
    public void agreeingStoresConsentAndReachesMainAndLaterLaunchesSkipTheDialog() {
        host.launch();
        view(dialog(), R.id.tv_positive).performClick();
        assertTrue(SPUtil.getBoolean("allow_privacy", false));
        // the splash ad shows, and the main screen follows when it closes
        FrameLayout ad = host.top().findViewById(R.id.fl_container);
        // The ad container must hold exactly one shown view.
        host.waitFor("the splash ad", 5000, () -> ad.getChildCount() == 1 && ad.getChildAt(0).isShown());
        assertEquals("广告", ((TextView) ad.getChildAt(0)).getText().toString());
        host.waitFor("main screen after the ad", 10000, () -> host.find(MainActivity.class) != null);
        // the cold start shows the VIP page over the main screen to a user who is not VIP
        assertTrue(host.top() instanceof VipActivity);
        // The VIP page is told it came from a cold launch.
        assertEquals("launch_cold", host.top().getIntent().getStringExtra(VipActivity.FROM));

        // the visitor is registered, the version checked, and the launch and enter pings sent once
        UserBean user = UserBean.getInstance();
        String uid = user.getUid();
        assertTrue(user.isLoadVersionFinished() && !user.isNeedVersionReload() && !user.isChecking());
        assertTrue(SPUtil.getBoolean("is_upload_active", false));
        List<String> pings = AppHost.server().pings();
        assertTrue(pings.contains("/active/huo.php"));
        // Exactly one ping carries this user's sid.
        assertEquals(1, pings.stream().filter(p -> p.endsWith("sid=" + uid)).count());

        Dialog shown = dialog();
        // Clearing the static instance makes the next launch build UserBean anew.
        AppHost.setStatic(UserBean.class, "sInstance", null);
        host.launch();
        // The latest dialog is unchanged, so the second launch showed no new dialog, and the same
        // uid returns.
        assertTrue(dialog() == shown);
        host.waitFor("the same user again", 5000, () -> UserBean.getInstance().getUid() != null);
        assertEquals(uid, UserBean.getInstance().getUid());
    }

    @Test
    public void aVersionInReviewStartsWithoutTheVipPage() {
        // The server's released 1.0.3 is older than the V1.0.4 the settings page shows, so the app
        // counts as in review.
        AppHost.server().setReleasedVersion("1.0.3");
        host.launch();
        view(dialog(), R.id.tv_positive).performClick();
        host.waitFor("main screen", 10000, () -> host.find(MainActivity.class) != null);
        assertTrue(UserBean.getInstance().isChecking());
        assertTrue(host.top() instanceof MainActivity);
    }
}

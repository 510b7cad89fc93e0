/*
 * Opens the mine tab for a visitor and checks the card and entries. The username shows the uid,
 * each link starts its screen with the expected url extra, and the update entry ends in the
 * already-latest toast.
 */
package com.teldavex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teldavex.common.AppHost;
import com.teldavex.common.R;
import com.teldavex.common.activity.MainActivity;
import com.teldavex.common.activity.SettingActivity;
import com.teldavex.common.bean.UserBean;
import com.teldavex.core.view.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.closeAll();
    }

    private static String started() {
        Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
        // Consumes the next started intent, which must exist, and joins its class name and url
        // extra with a space; a missing url prints as null.
        return intent.getComponent().getShortClassName() + " " + intent.getStringExtra("url");
    }

    @Test
    public void showsTheVisitorAndOpensItsEntries() {
        // Starts the main screen directly, skipping the agreement. The visitor's uid comes from
        // the start-up loads this test waits for.
        MainActivity main = (MainActivity) host.start(new Intent(AppHost.app(), MainActivity.class), false);
        main.findViewById(R.id.tv_mine).performClick();
        host.waitFor("the visitor", 5000, () -> UserBean.getInstance().isLoadVersionFinished()
                && UserBean.getInstance().getUid() != null);
        View mine = main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).requireView();
        assertEquals("用户：" + UserBean.getInstance().getUid(), ((TextView) mine.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(AppHost.app().getString(R.string.mine_vip_desc), ((TextView) mine.findViewById(R.id.tv_state)).getText().toString());
        // the card's line starts under its title
        assertEquals(mine.findViewById(R.id.tv_vip_title).getLeft(), mine.findViewById(R.id.tv_state).getLeft());

        mine.findViewById(R.id.view_protocol).performClick();
        assertEquals(WebActivity.class.getName() + " https://company.example/user_agreement.html", started());
        mine.findViewById(R.id.view_privacy).performClick();
        assertEquals(WebActivity.class.getName() + " https://company.example/privacy.html", started());
        mine.findViewById(R.id.view_service).performClick();
        // Only the service entry's activity is checked, not its url.
        assertEquals(WebActivity.class.getName(), started().split(" ")[0]);
        mine.findViewById(R.id.view_setting).performClick();
        assertEquals(SettingActivity.class.getName() + " null", started());

        mine.findViewById(R.id.view_upgrade).performClick();
        // Waits for any toast, then checks that it is the already-latest one.
        host.waitFor("the update check", 5000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(AppHost.app().getString(R.string.already_last_version), ShadowToast.getTextOfLatestToast());
    }
}

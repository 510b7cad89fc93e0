/*
 * Checks that MainActivity's three tabs each show their own fragment and that opening the screen
 * runs the user loading chain. shown() finds a fragment by its class-name tag and counts it only
 * when it is added and not hidden, so switching tabs must hide the previous page, not just add the
 * next. The test switches from home to tool to mine, checking selection and visibility, and in
 * between waits for the chain of user, type, VIP, discount and version loads.
 */
package com.teldavex.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.teldavex.common.AppHost;
import com.teldavex.common.R;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.fragment.HomeFragment;
import com.teldavex.common.fragment.MineFragment;
import com.teldavex.common.fragment.ToolFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.closeAll();
    }

    private static boolean shown(FragmentManager manager, Class<? extends Fragment> cls) {
        // The tag is the fragment class's full name.
        Fragment fragment = manager.findFragmentByTag(cls.getName());
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void tabsSwitchPagesAndResumeRunsTheLoadChain() {
        MainActivity main = (MainActivity) host.start(new Intent(AppHost.app(), MainActivity.class), false);
        host.follow();
        FragmentManager manager = main.getSupportFragmentManager();
        assertTrue(shown(manager, HomeFragment.class));
        assertTrue(main.findViewById(R.id.tv_home).isSelected());

        main.findViewById(R.id.tv_tool).performClick();
        host.follow();
        assertTrue(shown(manager, ToolFragment.class));
        assertFalse(shown(manager, HomeFragment.class));
        View[] tabs = {main.findViewById(R.id.tv_home), main.findViewById(R.id.tv_tool), main.findViewById(R.id.tv_mine)};
        // Exactly the tool tab is selected.
        assertEquals("[false, true, false]", java.util.Arrays.toString(new boolean[]{
                tabs[0].isSelected(), tabs[1].isSelected(), tabs[2].isSelected()}));

        // user, type, VIP, then the discount for a user who is not VIP, and the version
        UserBean user = UserBean.getInstance();
        // Waits for the last two flags of the chain; the earlier ones are then checked as already
        // done.
        host.waitFor("the load chain", 5000, () -> user.isLoadVipDiscountFinished() && user.isLoadVersionFinished());
        assertNotNull(user.getUid());
        assertTrue(user.isLoadTypeFinished() && user.isLoadVipFinished());
        // No reload flag is left set once the chain finishes.
        assertFalse(user.isNeedUserReload() || user.isNeedVipReload() || user.isNeedVipDiscountReload());
        assertNotNull(user.getVipDiscountInfo());
        // The test server must have received the /active/in.php ping.
        assertTrue(AppHost.server().pings().contains("/active/in.php"));

        main.findViewById(R.id.tv_mine).performClick();
        host.follow();
        assertTrue(shown(manager, MineFragment.class));
        assertTrue(tabs[2].isSelected() && !tabs[1].isSelected());
    }
}

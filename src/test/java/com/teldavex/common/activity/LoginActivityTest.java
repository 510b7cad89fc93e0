/*
 * Covers logging in by phone and SMS code, by one-key login on the QAuthActivity page, and by
 * WeChat from that page. mine() reaches the mine tab the way a user would: it optionally grants
 * phone-state access and sets a line number so one-key login has a number, launches, accepts the
 * consent dialog, closes the VIP page and opens the mine tab. Tapping the returned user name
 * starts the login. The phone test swaps RxJava's computation scheduler for a TestScheduler to
 * drive the code countdown, and tearDown puts the default back.
 */
package com.teldavex.common.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qiniu.qlogin.QAuthActivity;
import com.teldavex.common.AppHost;
import com.teldavex.common.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.closeAll();
        // A null handler restores RxJava's default, so later tests don't run on the frozen test
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /** Launched, consent given, the VIP page left: the user name on the mine tab. */
    private TextView mine(String line) {
        // With null, no permission or number is set, so one-key login has nothing to use.
        if (line != null) {
            shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            shadowOf(AppHost.app().getSystemService(TelephonyManager.class)).setLine1Number(line);
        }
        host.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // The VIP page is shown over the main screen on launch and is finished here to reveal the
        // tabs.
        host.waitFor("VIP page over main", 15000, () -> host.top() instanceof VipActivity);
        host.top().finish();
        host.follow();
        host.top().findViewById(R.id.tv_mine).performClick();
        host.follow();
        return host.top().findViewById(R.id.tv_username);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String str(int id) {
        return AppHost.app().getString(id);
    }

    @Test
    public void phoneLoginChecksInOrderCountsDownAndBindsThePhone() {
        TextView name = mine(null);
        name.performClick();
        host.follow();
        // no number for one-key login: it says so and opens the phone login
        assertEquals(str(R.string.one_key_login_failed), toast());
        LoginActivity login = (LoginActivity) host.top();
        EditText phone = login.findViewById(R.id.et_phone), code = login.findViewById(R.id.et_code);
        TextView timer = login.findViewById(R.id.tv_timer);
        String number = "13912345678";
        // Each row is phone, code and the expected toast; each row fixes only the fault before it,
        // so the checks must run in this order: empty phone, 10-digit phone, empty code, 2-digit
        // code, then the unticked privacy box.
        Object[][] steps = {{"", "", R.string.please_input_phone}, {"1391234567", "", R.string.please_input_correct_phone},
                {number, "", R.string.please_input_verify}, {number, "12", R.string.please_input_correct_code},
                {number, "123456", R.string.please_check_privacy}};
        int toasts = ShadowToast.shownToastCount();
        for (Object[] step : steps) {
            phone.setText((String) step[0]);
            code.setText((String) step[1]);
            login.findViewById(R.id.tv_login).performClick();
            // Exactly one new toast per tap, so no check is skipped or doubled.
            assertEquals(++toasts, ShadowToast.shownToastCount());
            assertEquals(str((Integer) step[2]), toast());
        }
        // A three-digit number is refused before any request, so the server holds no code for the
        // full number either.
        phone.setText("139");
        timer.performClick();
        host.follow();
        assertEquals(str(R.string.please_input_correct_phone), toast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(AppHost.server().smsCode(number));

        TestScheduler clock = new TestScheduler();
        // Every computation scheduler is now the test clock, so the countdown only moves when the
        // test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        phone.setText(number);
        timer.performClick();
        host.waitFor("countdown", 10000, () -> {
            // triggerActions runs what is due at the current virtual time; the timer turning
            // unclickable marks the countdown's start after the server answered.
            clock.triggerActions();
            return !timer.isClickable();
        });
        String sent = AppHost.server().smsCode(number);
        assertNotNull(sent);
        // Counts from 60, 59 after one virtual second, and after 59 more shows the regain label
        // and is clickable again.
        assertEquals(login.getString(R.string.count_down, 60), timer.getText().toString());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        host.follow();
        assertEquals(login.getString(R.string.count_down, 59), timer.getText().toString());
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        host.follow();
        assertEquals(str(R.string.regain), timer.getText().toString());
        assertTrue(timer.isClickable());
        // asked again within the server's 60 s: it answers 100, the countdown starts again
        timer.performClick();
        host.waitFor("countdown again", 10000, () -> {
            clock.triggerActions();
            return !timer.isClickable();
        });
        // The second request shows the server's message text, and the server keeps the first code.
        assertEquals("验证码已发送，请稍后再试", toast());
        assertEquals(sent, AppHost.server().smsCode(number));

        code.setText(sent);
        ((CheckBox) login.findViewById(R.id.cb_allow)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        // The mine tab shows the phone with its middle four digits masked: 13912345678 becomes
        // 139****5678.
        host.waitFor("masked phone on the mine tab", 10000, () -> name.getText().toString().equals("用户：139****5678"));
        assertNull(host.find(LoginActivity.class));
        assertEquals(str(R.string.login_success), toast());
    }

    @Test
    public void oneKeyLoginShowsThisLineNeedsTheTickAndLogsIn() {
        TextView name = mine("13800138000");
        name.performClick();
        host.follow();
        Activity page = host.top();
        assertTrue(page instanceof QAuthActivity);
        // The one-key page shows the line number masked the same way.
        assertEquals("138****8000", ((TextView) page.findViewById(R.id.qn_tv_per_code)).getText().toString());
        page.findViewById(R.id.qn_btn_one_key_login).performClick();
        // Without the privacy tick, the tap only shows a toast and the page stays open.
        assertEquals(str(R.string.please_check_privacy), toast());
        assertFalse(page.isFinishing());
        ((CheckBox) page.findViewById(R.id.qn_checkbox_privacy_status)).setChecked(true);
        page.findViewById(R.id.qn_btn_one_key_login).performClick();
        host.waitFor("masked phone on the mine tab", 10000, () -> name.getText().toString().equals("用户：138****8000"));
        assertNull(host.find(QAuthActivity.class));
        // the page paused the mine tab, which took its loading dialog down
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }

    /**
     * Visibilities in the order WeChat, phone, Alipay.
     */
    private static int[] icons(Activity page) {
        return new int[]{page.findViewById(R.id.iv_wechat).getVisibility(), page.findViewById(R.id.iv_phone).getVisibility(),
                page.findViewById(R.id.iv_alipay).getVisibility()};
    }

    @Test
    public void wechatLoginFromTheVisitorPageThenThePhoneOnlyPageClosesQuietly() throws Exception {
        TextView name = mine("13800138001");
        name.performClick();
        host.follow();
        Activity page = host.top();
        // For a visitor, WeChat and phone login are offered and Alipay is hidden.
        assertArrayEquals(new int[]{View.VISIBLE, View.VISIBLE, View.GONE}, icons(page));
        ((CheckBox) page.findViewById(R.id.qn_checkbox_privacy_status)).setChecked(true);
        page.findViewById(R.id.iv_wechat).performClick();
        host.waitFor("nickname on the mine tab", 10000, () -> name.getText().toString().startsWith("用户：微信用户"));

        name.performClick();
        host.follow();
        page = host.top();
        // After the WeChat login only phone login remains, and backing out adds no toast.
        assertArrayEquals(new int[]{View.GONE, View.VISIBLE, View.GONE}, icons(page));
        int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.qn_iv_navigationbar_back).performClick();
        host.follow();
        assertNull(host.find(QAuthActivity.class));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}

/*
 * Drives the VIP purchase page through the running app. The public static helpers take a new user
 * past the agreement to the main screen, wait until the page has loaded, log a visitor in by the
 * one-key flow, and pay an order the test server then marks paid. The tests chain these helpers
 * from the tool tab, the mine card and the discount dialog, and other test classes reuse them. The
 * pay answers on the WeChat and Alipay classes are static and outlive a test, so tearDown puts
 * both back to unpaid.
 */
package com.teldavex.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.qiniu.qlogin.QAuthActivity;
import com.teldavex.common.AppHost;
import com.teldavex.common.R;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.dialog.VipDiscountDialog;
import com.teldavex.common.fragment.MineFragment;
import com.teldavex.common.fragment.ToolFragment;
import com.teldavex.core.view.WebActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        // Restores a cancelled WeChat answer and an unpaid Alipay task before closing everything,
        // so a paid answer set in one test can't turn the next test's cancel checks into payments.
        WXAPIFactory.setPayAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        PayTask.setPaid(false);
        host.closeAll();
    }

    public static String text(Object screen, int id) {
        // Dialog and Activity share no type that declares findViewById, hence the instanceof. Any
        // other object throws ClassCastException, as does an id whose view is not a TextView.
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    public static String str(int id) {
        return AppHost.app().getString(id);
    }

    /** A new user launches, agrees and leaves the cold-start VIP page for the main screen. */
    public static MainActivity toMain(AppHost host) {
        host.launch();
        // The latest dialog after launch is the agreement, and its positive button accepts it; the
        // next line expects the cold-start VIP page to follow within 10 seconds.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        host.waitFor("cold-start VIP page", 10000, () -> host.top() instanceof VipActivity);
        back(host);
        return (MainActivity) host.top();
    }

    public static void back(AppHost host) {
        host.top().findViewById(R.id.iv_back).performClick();
        host.follow();
    }

    public static View tab(AppHost host, Class<?> fragment, int id) {
        MainActivity main = host.find(MainActivity.class);
        // Fragments are found by a tag equal to the fragment class's full name; if that tab has
        // not been added yet, findFragmentByTag gives null and requireView fails.
        return main.getSupportFragmentManager().findFragmentByTag(fragment.getName()).requireView().findViewById(id);
    }

    /** The page, once loaded: privileges, the price options without the upgrade item, the marked one chosen. */
    public static VipActivity page(AppHost host, String from) {
        // The page counts as loaded only once both lists have laid out their rows (3 prices, 5
        // privileges) and the protocol row shows. Checking the activity type alone would read the
        // lists before they fill.
        host.waitFor("VIP page from " + from, 5000, () -> host.top() instanceof VipActivity
                && ((RecyclerView) host.top().findViewById(R.id.rv_price)).getChildCount() == 3
                && ((RecyclerView) host.top().findViewById(R.id.rv_privilege)).getChildCount() == 5
                && host.top().findViewById(R.id.ll_protocol).getVisibility() == View.VISIBLE);
        VipActivity page = (VipActivity) host.top();
        // Passing null as from asserts that the page was opened with no FROM extra.
        assertEquals(from, page.getIntent().getStringExtra(VipActivity.FROM));
        RecyclerView prices = page.findViewById(R.id.rv_price);
        String[] descs = {"月度会员", "年度会员", "永久会员"};
        for (int i = 0; i < 3; i++) {
            assertEquals(descs[i], ((TextView) prices.getChildAt(i).findViewById(R.id.tv_desc)).getText().toString());
            // Only the middle option starts selected: i == 1 holds for one row of the three.
            assertEquals(i == 1, prices.getChildAt(i).isSelected());
        }
        // The upgrade item is left out of the list, but its info must still be loaded, which is
        // checked by its code.
        assertEquals("sjyj", UserBean.getInstance().getVipUpgradeInfo().getCode());
        return page;
    }

    /** Paying as a visitor asks for the protocol tick, then logs the device's number in. */
    public static void login(AppHost host, VipActivity page) {
        // The one-key login reads the line number, so the permission and a number are set before
        // pay is tapped.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(AppHost.app().getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        page.findViewById(R.id.tv_pay).performClick();
        // An unticked pay tap only shows the protocol tip and goes no further.
        assertEquals(str(R.string.vip_protocol_tips), ShadowToast.getTextOfLatestToast());
        ((CheckBox) page.findViewById(R.id.cb_protocol)).setChecked(true);
        page.findViewById(R.id.tv_pay).performClick();
        host.follow();
        // The ticked second tap opens the one-key auth screen; the test ticks that screen's
        // privacy box before pressing its login button.
        Activity auth = host.find(QAuthActivity.class);
        ((CheckBox) auth.findViewById(R.id.qn_checkbox_privacy_status)).setChecked(true);
        auth.findViewById(R.id.qn_btn_one_key_login).performClick();
        host.waitFor("logged in", 5000, () -> UserBean.getInstance().getPhone() != null);
    }

    /** Taps pay with a paid answer set; the server marks the order paid so the poll ends. */
    public static void payPaid(AppHost host, VipActivity page) {
        // The uid must be numeric: Integer.parseInt throws on null or on text.
        int uid = Integer.parseInt(UserBean.getInstance().getUid());
        page.findViewById(R.id.tv_pay).performClick();
        // The wait keeps retrying markOrdersPaid until it reports at least one order marked, so
        // the order the tap creates need not exist yet on the first try.
        host.waitFor("order paid", 5000, () -> AppHost.server().markOrdersPaid(uid) > 0);
        host.waitFor("page closed", 5000, () -> host.find(VipActivity.class) == null);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    private long discountDialogs() {
        // Counts every discount dialog shown so far in the test, not only the visible ones, so a
        // second showing would be caught.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof VipDiscountDialog).count();
    }

    @Test
    public void toolBannerAndMineCardOpenThePageAndUnpaidLeavesOneDiscountDialog() {
        MainActivity main = toMain(host);
        assertEquals(0, discountDialogs());
        main.findViewById(R.id.tv_tool).performClick();
        host.follow();
        tab(host, ToolFragment.class, R.id.view_vip).performClick();
        host.follow();
        VipActivity page = page(host, "tool_icon");
        String time = text(page, R.id.tv_countdown);
        // The countdown text is captured and must change within 3 seconds, which shows the timer
        // ticks.
        host.waitFor("countdown running", 3000, () -> !text(page, R.id.tv_countdown).equals(time));
        login(host, page);

        String cancel = str(R.string.pay_cancel);
        page.findViewById(R.id.tv_pay).performClick();
        host.waitFor("WeChat Pay cancelled", 5000, () -> ShadowToast.showedToast(cancel));
        // Both the default WeChat answer and the unpaid Alipay task end in the cancel toast.
        // Toasts are reset between the two, so the Alipay wait can't pass on the WeChat toast.
        ShadowToast.reset();
        page.findViewById(R.id.tv_alipay).performClick();
        page.findViewById(R.id.tv_pay).performClick();
        host.waitFor("Alipay cancelled", 5000, () -> ShadowToast.showedToast(cancel));
        assertTrue(host.top() == page);
        back(host);

        // Leaving the page unpaid shows the discount dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VipDiscountDialog && dialog.isShowing());
        assertEquals("限时优惠", text(dialog, R.id.tv_left1));
        dialog.findViewById(R.id.tv_open).performClick();
        host.follow();
        page(host, "redpackage_alert");
        back(host);
        assertFalse(dialog.isShowing());
        // After the second page is left, the dialog is closed and no new one has been shown, so
        // the count stays at one.
        assertEquals(1, discountDialogs());

        // the mine card opens it too; a discount about to end ends its countdown
        UserBean.getInstance().getVipDiscountInfo().setEnd_time((int) (System.currentTimeMillis() / 1000) + 1);
        // The end time set just above is in seconds since the epoch and one second ahead, so the
        // countdown can reach its end text within the 3-second wait.
        main.findViewById(R.id.tv_mine).performClick();
        host.follow();
        tab(host, MineFragment.class, R.id.cl_vip).performClick();
        host.follow();
        VipActivity ending = page(host, "user_center");
        host.waitFor("discount ended", 3000, () -> text(ending, R.id.tv_countdown).equals(str(R.string.vip_discount_end)));
    }

    private void tapTool(int group, int item) {
        // Groups form an outer list, and each row holds an inner rv_content list.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // outer list is scrolled and followed first.
        RecyclerView groups = (RecyclerView) tab(host, ToolFragment.class, R.id.rv_content);
        groups.scrollToPosition(group);
        host.follow();
        RecyclerView items = groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.rv_content);
        items.findViewHolderForAdapterPosition(item).itemView.performClick();
        host.follow();
    }

    @Test
    public void paidOrdersEndWithResultOkAndVipPassesTheArCheck() {
        MainActivity main = toMain(host);
        // Camera and storage are granted up front, so the tool tap reaches the VIP page instead of
        // a permission dialog.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.tv_tool).performClick();
        host.follow();
        tapTool(3, 0);
        VipActivity page = page(host, "measure_distance");
        login(host, page);
        // From here on, a WeChat pay tap succeeds.
        WXAPIFactory.setPayAnswer(BaseResp.ErrCode.ERR_OK);
        payPaid(host, page);

        // back on the tools tab the AR tool goes on to the unsupported-device dialog
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.friendly_tips), text(dialog, R.id.tv_title));
        dialog.findViewById(R.id.tv_negative).performClick();
        assertEquals(str(R.string.download_ar_plugin_error), ShadowToast.getTextOfLatestToast());
        // VIP status is awaited before the same group's next tool is tried.
        host.waitFor("VIP", 5000, () -> UserBean.getInstance().isVip());
        tapTool(3, 1);
        Dialog second = ShadowDialog.getLatestDialog();
        // The second tool shows a new dialog, not the earlier one again.
        assertTrue(second != dialog && second.isShowing());
        second.findViewById(R.id.tv_positive).performClick();
        host.follow();
        assertTrue(host.top() instanceof WebActivity);
        host.top().finish();
        host.follow();

        // a VIP renews for ever by Alipay from the mine card
        PayTask.setPaid(true);
        // Alipay's task now answers paid for the rest of the test; tearDown resets it.
        main.findViewById(R.id.tv_mine).performClick();
        host.follow();
        tab(host, MineFragment.class, R.id.cl_vip).performClick();
        host.follow();
        page = page(host, "user_center");
        ((RecyclerView) page.findViewById(R.id.rv_price)).getChildAt(2).performClick();
        // With the forever row (index 2) chosen, Alipay is picked and the box ticked, so the tap
        // inside payPaid goes through at once.
        page.findViewById(R.id.tv_alipay).performClick();
        ((CheckBox) page.findViewById(R.id.cb_protocol)).setChecked(true);
        payPaid(host, page);
        host.waitFor("forever VIP", 5000, () -> UserBean.getInstance().isForeverVip());

        // a forever VIP gets no order
        page = (VipActivity) host.start(new Intent(AppHost.app(), VipActivity.class), false);
        // The page was started with no FROM extra, which page(host, null) asserts.
        page(host, null);
        ((CheckBox) page.findViewById(R.id.cb_protocol)).setChecked(true);
        page.findViewById(R.id.tv_pay).performClick();
        host.waitFor("stopped", 5000, () -> ShadowToast.showedToast(str(R.string.already_forever_vip)));
        // Zero orders to mark shows that the forever VIP's tap created none; the earlier orders
        // were already marked by payPaid.
        assertEquals(0, AppHost.server().markOrdersPaid(Integer.parseInt(UserBean.getInstance().getUid())));
    }
}

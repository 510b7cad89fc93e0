/*
 * Checks the home tab. Its four entries open their tools behind the storage, camera and VIP gates.
 * Its VIP banner and upgrade offer follow both the user's VIP state and whether the store's
 * released version puts the app in review. The VIP page helpers come from VipActivityTest, and
 * tearDown restores the cancelled WeChat answer.
 */
package com.teldavex.common.fragment;

import static com.teldavex.common.activity.VipActivityTest.str;
import static com.teldavex.common.activity.VipActivityTest.tab;
import static com.teldavex.common.activity.VipActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldavex.common.AppHost;
import com.teldavex.common.BuildConfig;
import com.teldavex.common.R;
import com.teldavex.common.activity.DocConvertActivity;
import com.teldavex.common.activity.PreviewActivity;
import com.teldavex.common.activity.VipActivity;
import com.teldavex.common.activity.VipActivityTest;
import com.teldavex.common.bean.UserBean;
import com.teldavex.core.event.EventHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        WXAPIFactory.setPayAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        host.closeAll();
    }

    private Intent tap(RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        // getNextStartedActivity consumes the next queued start and returns null when the tap
        // started nothing, as happens when a permission dialog shows instead.
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirTools() {
        VipActivityTest.toMain(host);
        RecyclerView list = (RecyclerView) tab(host, HomeFragment.class, R.id.rv_content);
        assertEquals(4, list.getChildCount());
        assertEquals("文档扫描", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // the camera tools ask for storage, then for the camera
        assertEquals(null, tap(list, 0));
        // With no permissions the first entry started nothing, and its dialog asks for storage.
        assertEquals(AppHost.app().getString(R.string.open_permission, str(R.string.storage_permission)),
                text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage alone the second entry still stops, now asking for the camera.
        assertEquals(null, tap(list, 1));
        assertEquals(AppHost.app().getString(R.string.open_permission, str(R.string.camera_permission)),
                text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        Intent preview = tap(list, 1);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The FROM extra carries a view id naming the tool, read with 0 as the default.
        assertEquals(R.id.text_recognize, preview.getIntExtra(PreviewActivity.FROM, 0));

        Intent convert = tap(list, 2);
        assertEquals(DocConvertActivity.class.getName(), convert.getComponent().getClassName());
        assertEquals(R.id.pdf_to_word, convert.getIntExtra(DocConvertActivity.FROM, 0));

        // AR: a non-VIP goes to the VIP page after the check
        list.getChildAt(3).performClick();
        // A non-VIP's AR tap is followed up to 5 seconds until the VIP page is on top, and its
        // source is then checked.
        host.waitFor("VIP page", 5000, () -> host.top() instanceof VipActivity);
        assertEquals("measure_distance", host.top().getIntent().getStringExtra(VipActivity.FROM));
    }

    /** The store holds the released version; the app's newer one is in review. */
    private void review(String released, boolean inReview) {
        AppHost.server().setReleasedVersion(released);
        // asks the main screen to check the version again
        EventHelper.post(273);
        // The wait ends only when isChecking equals the expected state. If it already held that
        // value, the wait would pass without the recheck having run, so each call here flips the
        // state.
        host.waitFor("the version", 5000, () -> UserBean.getInstance().isChecking() == inReview);
    }

    @Test
    public void vipStateShowsTheDiscountOrTheUpgradeOfferAndNeitherInReview() {
        VipActivityTest.toMain(host);
        View banner = tab(host, HomeFragment.class, R.id.view_vip);
        View upgrade = tab(host, HomeFragment.class, R.id.ll_upgrade);
        // The banner appears only after the discount info loads.
        host.waitFor("discount price", 5000, () -> banner.getVisibility() == View.VISIBLE);
        assertEquals("¥98", ((TextView) banner.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(View.GONE, upgrade.getVisibility());
        // A released version other than the app's puts the app in review, which hides the banner.
        review("1.0.3", true);
        assertEquals(View.GONE, banner.getVisibility());
        // Releasing the app's own version ends the review and brings the banner back.
        review(BuildConfig.VERSION_NAME, false);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // a paid order makes the user VIP, who is offered the upgrade
        banner.performClick();
        // The banner opens the VIP page with source home_icon.
        host.follow();
        VipActivity page = VipActivityTest.page(host, "home_icon");
        VipActivityTest.login(host, page);
        WXAPIFactory.setPayAnswer(BaseResp.ErrCode.ERR_OK);
        VipActivityTest.payPaid(host, page);
        // Once the user is VIP, the home tab swaps the banner for the upgrade offer.
        host.waitFor("upgrade offer", 5000, () -> upgrade.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("升级永久会员", ((TextView) upgrade.findViewById(R.id.tv_upgrade_title)).getText().toString());

        // WeChat goes back to cancelling so both upgrade buttons can be tried without paying.
        // Toasts are reset before each, so neither wait passes on an earlier toast.
        WXAPIFactory.setPayAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        ShadowToast.reset();
        upgrade.findViewById(R.id.tv_upgrade_wxpay).performClick();
        host.waitFor("WeChat Pay cancelled", 5000, () -> ShadowToast.showedToast(str(R.string.pay_cancel)));
        ShadowToast.reset();
        upgrade.findViewById(R.id.tv_upgrade_alipay).performClick();
        host.waitFor("Alipay cancelled", 5000, () -> ShadowToast.showedToast(str(R.string.pay_cancel)));
        // Review hides the upgrade offer as well.
        review("1.0.3", true);
        assertEquals(View.GONE, upgrade.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
    }
}

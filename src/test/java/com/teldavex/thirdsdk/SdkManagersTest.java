package com.teldavex.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.teldavex.common.AppHost;
import com.teldavex.core.utils.SPUtil;
import com.teldavex.thirdsdk.gromore.ADManager;
import com.teldavex.thirdsdk.hume.HumeManager;
import com.teldavex.thirdsdk.oaid.OAIDManager;
import com.teldavex.thirdsdk.umeng.UmengManger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkManagersTest {
    private final AppHost host = new AppHost();

    private static ADManager.AdStateObserver observer(String ad, List<String> answers) {
        return new ADManager.AdStateObserver() {
            @Override
            protected void onError(Throwable e) {
                answers.add(ad + " error");
            }

            @Override
            protected void onClose() {
                answers.add(ad + " close");
            }
        };
    }

    @Test
    public void fullScreenAdPlaysToItsCloseAndASlotWithoutAnIdAnswersNoAd() {
        List<String> answers = new ArrayList<>();
        ADManager.getInstance().init(AppHost.app(), new ADManager.AdInitObserver() {
            @Override
            protected void onSuccess() {
                answers.add("init");
            }

            @Override
            protected void onFailed(Throwable e) {
                answers.add("init failed");
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADManager.getInstance().showFullScreenAd(activity, observer("full screen", answers));
        // the reward ad's unit id is empty
        ADManager.getInstance().showRewardAd(activity, observer("reward", answers));
        host.waitFor("the ads answer", 10000, () -> answers.size() == 3);
        assertEquals("[init, reward error, full screen close]", answers.toString());
    }

    @Test
    public void analyticsReceiveEventsPagesAndTheOaid() {
        // the app's start pre-initialised it
        assertTrue(UMConfigure.isPreInitDone());
        UmengManger umeng = UmengManger.getInstance();
        umeng.init(AppHost.app());
        assertTrue(UMConfigure.isInitDone());
        assertEquals(HumeManager.getInstance().getChannel(), UMConfigure.getChannel());
        umeng.onEventReport(UmengManger.EVENT_DOC_SCAN);
        umeng.onPageStart("tool");
        umeng.onPageEnd("tool");
        assertEquals(UmengManger.EVENT_DOC_SCAN, MobclickAgent.getEvents().get(MobclickAgent.getEvents().size() - 1));
        assertTrue(MobclickAgent.getPages().contains("tool"));

        OAIDManager.getInstance().init(AppHost.app());
        host.waitFor("the oaid", 2000, () -> !OAIDManager.getInstance().getOaid().isEmpty());
        assertEquals(SPUtil.getString("oaid", null), OAIDManager.getInstance().getOaid());
    }
}

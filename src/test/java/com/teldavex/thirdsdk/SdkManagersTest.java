package com.teldavex.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.teldavex.common.AppHost;
import com.teldavex.core.utils.SPUtil;
import com.teldavex.thirdsdk.gromore.ADManager;
import com.teldavex.thirdsdk.oaid.OAIDManager;
import com.teldavex.thirdsdk.umeng.UmengManger;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkManagersTest {
    private final AppHost host = new AppHost();

    @Test
    public void adsAnswerThroughTheirObservers() {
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
        ADManager.AdStateObserver observer = new ADManager.AdStateObserver() {
            @Override
            protected void onError(Throwable e) {
                answers.add("error");
            }

            @Override
            protected void onClose() {
                answers.add("close");
            }
        };
        ADManager.getInstance().showSplashAd(new FrameLayout(activity), observer);
        ADManager.getInstance().showFullScreenAd(activity, observer);
        ADManager.getInstance().showRewardAd(activity, observer);
        host.waitFor("the ad answers", 2000, () -> answers.size() == 4);
        assertEquals("[init, error, error, error]", answers.toString());
    }

    @Test
    public void analyticsReceiveEventsPagesAndTheOaid() {
        UmengManger umeng = UmengManger.getInstance();
        umeng.init(AppHost.app());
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

/*
 * Runs the app's SDK wrappers under Robolectric and checks what each reports back: the ad
 * manager's init and two ad requests, a WeChat sign-in made after an abandoned one, and what the
 * analytics and OAID managers leave in the analytics agent and in preferences. Answers arrive
 * asynchronously, so each test waits with AppHost.waitFor on a condition and then compares the
 * recorded answers.
 */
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
import com.teldavex.thirdsdk.wechat.WechatManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class SdkManagersTest {
    private final AppHost host = new AppHost();

    /**
     * Builds an ad observer that records only errors and closes, each prefixed with the ad's name.
     * Both ads write into one list, so the test can check the order in which their answers came.
     */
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
        // Three answers are expected: the init success, the reward ad's error, and the full-screen
        // close, which only comes after the video's play time. That is why the check expects this
        // order and why the wait allows 10 seconds.
        host.waitFor("the ads answer", 10000, () -> answers.size() == 3);
        assertEquals("[init, reward error, full screen close]", answers.toString());
    }

    @Test
    public void aWechatSignInAfterAnAbandonedOneIsAnswered() {
        List<Throwable> undelivered = new ArrayList<>();
        // RxJava hands errors it cannot deliver to this handler, for example an answer for the
        // disposed first request. They are collected here instead of reaching the default handler,
        // and the last assertion requires there to be none.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        // IO-scheduled work runs in place on the calling thread, so the sign-in chain does not hop
        // to a background pool during the test.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            WechatManager wechat = WechatManager.getInstance();
            wechat.init(AppHost.app());
            // the first request's screen closed before WeChat answered
            wechat.sendAuthRequest().subscribe().dispose();
            List<String> answers = new ArrayList<>();
            wechat.sendAuthRequest().subscribe(result -> answers.add(result.getStatus()), e -> answers.add(e.getMessage()));
            host.waitFor("the sign-in answer", 5000, () -> !answers.isEmpty());
            assertEquals("[success]", answers.toString());
            assertEquals("[]", undelivered.toString());
        } finally {
            // Clears both global RxJava hooks, even when an assertion failed, so later tests run
            // with the default handlers.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void analyticsReceiveEventsPagesAndTheOaid() {
        // the app's start pre-initialised it
        assertTrue(UMConfigure.isPreInitDone());
        UmengManger umeng = UmengManger.getInstance();
        umeng.init(AppHost.app());
        assertTrue(UMConfigure.isInitDone());
        // Ties the analytics channel to the one HumeManager reports, after init has run.
        assertEquals(HumeManager.getInstance().getChannel(), UMConfigure.getChannel());
        umeng.onEventReport(UmengManger.EVENT_DOC_SCAN);
        umeng.onPageStart("tool");
        umeng.onPageEnd("tool");
        // Compares only the most recently recorded event, so any events logged before this call do
        // not affect the check.
        assertEquals(UmengManger.EVENT_DOC_SCAN, MobclickAgent.getEvents().get(MobclickAgent.getEvents().size() - 1));
        assertTrue(MobclickAgent.getPages().contains("tool"));

        OAIDManager.getInstance().init(AppHost.app());
        // The OAID is filled in asynchronously. Once it is non-empty, it must equal the value
        // stored under the "oaid" key in preferences.
        host.waitFor("the oaid", 2000, () -> !OAIDManager.getInstance().getOaid().isEmpty());
        assertEquals(SPUtil.getString("oaid", null), OAIDManager.getInstance().getOaid());
    }
}

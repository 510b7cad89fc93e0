/*
 * Reports app analytics through the Umeng SDK from one lazily created instance. preInit and init
 * register the same app key with the channel read from HumeManager. getOaid fetches the device id
 * asynchronously and caches it in SPUtil. The page and event methods forward to MobclickAgent with
 * the application context from GlobalUtil, so callers need no Context of their own, and the EVENT_
 * constants are the ids passed to onEventReport.
 */
package com.teldavex.thirdsdk.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.teldavex.core.utils.GlobalUtil;
import com.teldavex.core.utils.SPUtil;
import com.teldavex.thirdsdk.hume.HumeManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import timber.log.Timber;

public class UmengManger {
    private static final String APP_ID = "YOUR_UMENG_APP_KEY";

    /**
     * Event ids are sent as-is to MobclickAgent, so renaming one changes the id recorded for that
     * event.
     */
    public static final String EVENT_ENTER_APP = "enter_app";
    public static final String EVENT_OPEN_APP = "open_app";
    public static final String EVENT_OPEN_RETAIN_WINDOW = "open_retain_window";
    public static final String EVENT_OPEN_REDBAG = "open_redbag";
    public static final String EVENT_RETAIN_CLICK_BUTTON = "retain_click_button";
    public static final String EVENT_REDBAG_CLICK_BUTTON = "redbag_click_button";
    public static final String EVENT_ENTER_TOOL_PAGE = "enter_tool_page";
    public static final String EVENT_DOC_SCAN = "doc_scan";
    public static final String EVENT_ERASE_HANDWRITING = "erase_handwriting";
    public static final String EVENT_MEASURE_HEIGHT = "measure_height";
    public static final String EVENT_MEASURE_DISTANCE = "measure_distance";
    public static final String EVENT_PLANT_RECOGNIZE = "plant_recognize";
    public static final String EVENT_TEXT_RECOGNIZE = "text_recognize";
    public static final String EVENT_ANIMAL_RECOGNIZE = "animal_recognize";
    public static final String EVENT_REMOVE_WATERMARK = "remove_watermark";
    public static final String EVENT_PDF_TO_WORD = "pdf_to_word";
    public static final String EVENT_WORD_TO_PDF = "word_to_pdf";
    public static final String EVENT_ENTER_MEMBER_PAGE = "enter_member_page";
    public static final String EVENT_ENTER_MINE_PAGE = "enter_mine_page";
    public static final String EVENT_MEMBER_CLICK_BUTTON = "member_click_button";
    public static final String EVENT_UPGRADE_CLICK_BUTTON = "upgrade_click_button";
    public static final String EVENT_OPEN_UPGRADE = "open_upgrade";
    public static final String EVENT_BECOME_LIFE = "become_life";
    public static final String EVENT_BECOME_ANNUAL = "become_annual";
    public static final String EVENT_BECOME_MONTH = "become_month";
    public static final String EVENT_BECOME_VIP = "become_vip";

    private static volatile UmengManger sInstance;

    private UmengManger() {
    }

    /**
     * Double-checked locking: the volatile field plus a second null check under the lock keep
     * racing first calls to a single instance.
     */
    public static UmengManger getInstance() {
        if (sInstance == null) {
            synchronized (UmengManger.class) {
                if (sInstance == null) {
                    sInstance = new UmengManger();
                }
            }
        }
        return sInstance;
    }

    public void preInit(Context context) {
        // The channel is read from HumeManager on each call, so it must already be readable there
        // when preInit and init run.
        UMConfigure.preInit(context, APP_ID, HumeManager.getInstance().getChannel());
    }

    public void init(Context context) {
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(context, APP_ID, HumeManager.getInstance().getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public void getOaid() {
        // The result arrives later in a callback. A null or empty id is only logged, which leaves
        // any value cached earlier under "oaid" in place.
        UMConfigure.getOaid(GlobalUtil.getAppContext(), (String oaid) -> {
            Timber.d("oaid: %s", oaid);
            if (!TextUtils.isEmpty(oaid)) {
                SPUtil.put("oaid", oaid);
            }
        });
    }

    public void killProcess(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    /**
     * Each onPageStart should be paired with an onPageEnd for the same page name so the SDK can
     * close that page's visit.
     */
    public void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public void onEventReport(String eventId) {
        MobclickAgent.onEvent(GlobalUtil.getAppContext(), eventId);
    }

    /**
     * Same as the single-argument form, but the map's key-value pairs are attached as attributes
     * of the event.
     */
    public void onEventReport(String eventId, Map<String, Object> map) {
        MobclickAgent.onEventObject(GlobalUtil.getAppContext(), eventId, map);
    }
}

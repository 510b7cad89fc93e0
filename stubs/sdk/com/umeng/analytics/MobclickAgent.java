package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics SDK's reporter: events and page visits are kept in memory, nothing
 * is sent. getEvents lists the event ids in order (their attributes are not kept); getPages lists
 * each page once it has ended.
 */
public final class MobclickAgent {

    private static final List<String> sEvents = new CopyOnWriteArrayList<>();
    private static final List<String> sOpenPages = new CopyOnWriteArrayList<>();
    private static final List<String> sPages = new CopyOnWriteArrayList<>();

    private MobclickAgent() {
    }

    public static void onKillProcess(Context context) {
        // nothing pending: all is kept in memory already
    }

    public static void onPageStart(String page) {
        sOpenPages.add(page);
    }

    /**
     * A page counts as visited only when it was started.
     */
    public static void onPageEnd(String page) {
        if (sOpenPages.remove(page)) {
            sPages.add(page);
        }
    }

    public static void onEvent(Context context, String eventId) {
        sEvents.add(eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        sEvents.add(eventId);
    }

    public static List<String> getEvents() {
        return sEvents;
    }

    public static List<String> getPages() {
        return sPages;
    }
}

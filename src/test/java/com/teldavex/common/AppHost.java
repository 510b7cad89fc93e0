package com.teldavex.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.teldavex.common.bean.UserBean;
import com.teldavex.core.event.EventHelper;
import com.teldavex.core.network.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.BackendStub;

/**
 * Runs the app in Robolectric as Android would: every activity the app starts is created on top
 * of the stack, a finished one is destroyed and its result handed to the one that asked for it.
 */
public class AppHost {
    private static BackendStub sServer;

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<Intent> mForResult = new ArrayList<>();

    /**
     * Tests of one graphics mode share a sandbox, so the app's own static state from an earlier
     * test is dropped. The app talks to the backend stand-in, started once, where this version is
     * the released one.
     */
    public AppHost() {
        server().setReleasedVersion(BuildConfig.VERSION_NAME);
        setStatic(UserBean.class, "sInstance", null);
        for (String list : new String[]{"sSubscribers", "sStickyEvents"}) {
            ((Collection<?>) getStatic(EventHelper.class, list)).clear();
        }
    }

    public static synchronized BackendStub server() {
        if (sServer == null) {
            try {
                sServer = BackendStub.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // each sandbox (as each graphics mode) holds its own copy of this class and its server
        System.setProperty(ApiClient.HOST_PROPERTY, "127.0.0.1:" + sServer.port());
        return sServer;
    }

    public static Object getStatic(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent, false);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent, boolean forResult) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!mStack.isEmpty() && !top().isFinishing()) {
            mStack.get(mStack.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        mStack.add(controller);
        mForResult.add(forResult ? intent : null);
        controller.setup();
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> cls) {
        for (ActivityController<? extends Activity> controller : mStack) {
            if (cls.isInstance(controller.get())) {
                return (T) controller.get();
            }
        }
        return null;
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /**
     * Starts what the app asked to start and closes what it finished, until nothing changes.
     */
    public void follow() {
        boolean changed = true;
        while (changed) {
            // a frame's worth of time, so views lay out and short delays run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            changed = false;
            // Robolectric hands the started intents back newest first
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            List<Intent> forResult = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; top() != null
                    && (next = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                forResult.add(next.intent);
            }
            for (Intent next : started) {
                start(next, forResult.removeIf(next::filterEquals));
                changed = true;
            }
            for (int i = mStack.size() - 1; i >= 0; i--) {
                if (mStack.get(i).get().isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
        }
    }

    private void close(int index) {
        ActivityController<? extends Activity> controller = mStack.remove(index);
        Intent request = mForResult.remove(index);
        Activity finished = controller.get();
        boolean wasTop = index == mStack.size();
        controller.pause().stop().destroy();
        if (request != null && index > 0) {
            Activity caller = mStack.get(index - 1).get();
            shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        if (wasTop && !mStack.isEmpty()) {
            mStack.get(mStack.size() - 1).resume();
        }
    }

    /**
     * Lets the app run (its main looper, its background requests and timers) until the condition
     * holds; fails after the timeout, which is given for this machine and tripled for slower ones.
     */
    public void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 3 * timeoutMs;
        while (true) {
            follow();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Closes every screen still open, so presenters unbind before the next test.
     */
    public void closeAll() {
        while (!mStack.isEmpty()) {
            mStack.get(mStack.size() - 1).get().finish();
            close(mStack.size() - 1);
        }
    }
}

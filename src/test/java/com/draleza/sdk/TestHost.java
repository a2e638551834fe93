package com.draleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzToast;
import com.draleza.sdk.core.utility.SzThreadManage;
import com.draleza.stubs.ApiServer;
import com.draleza.utility.MainActivity;
import com.draleza.utility.szsdk.SZSDKManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game side of the tests: one account server for the whole run (SzConst.API_SERVER is read
 * once), a fresh SDK for each test, and waiting for the SDK's network callbacks.
 */
public final class TestHost {
    public static final String CP_ID = "1001";
    public static final String CP_KEY = "key-of-1001";
    public static final int GAME_ID = 7;

    private static ApiServer server;
    /** The game's activity of the current test, and its lifecycle. */
    public static MainActivity game;
    public static ActivityController<MainActivity> gameLifecycle;

    private TestHost() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer(CP_ID, CP_KEY, String.valueOf(GAME_ID)).start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("sz.api.server", server.url());
        }
        return server;
    }

    /**
     * Forgets the process-wide SDK state a previous test left behind, as a new process would.
     */
    public static void resetSdk() {
        settle();
        server().setCpKey(CP_KEY);
        server().setCodeLifetimeSeconds(600);
        // A new process: no application instance and no lifecycle callback from an earlier init.
        Object sdk = field(SzSDK.class, null, "szSDK");
        Object lifecycle = sdk == null ? null : field(SzSDK.class, sdk, "szLifeCycleCallback");
        if (lifecycle != null) {
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) lifecycle);
        }
        clearStatic("com.draleza.sdk.SzSDK", "szSDK");
        clearStatic("com.draleza.sdk.SzApplication", "selfInstance");
        clearStatic("com.draleza.sdk.core.api.SzOpenApi", "instance");
        clearStatic("com.draleza.sdk.core.ui.SzToast", "instance");
        clearStatic("com.draleza.sdk.floatview.SzFloatViewLoader", "floatViewLoader");
        clearStatic("com.draleza.sdk.core.lifecycle.SzBackground", "instance");
        clearStatic("com.draleza.sdk.dataanalytics.SzDataAnalytics", "instance");
        clearStatic("com.draleza.sdk.dataanalytics.SzDataAnalyticsSDK", "szDataAnalyticsSDK");
        for (String logger : new String[]{"SzFileLogger", "SzDebugLogger", "SzErrorLogger"}) {
            clearStatic("com.draleza.sdk.core.logger.impl." + logger, "instance");
        }
        SZSDKManager.Initialized = false;
        UnityPlayer.clearSentMessages();
    }

    /**
     * Runs the main looper until no request an earlier test started is left: no OkHttp call is
     * running (its worker is named "OkHttp &lt;url&gt;" while the call and its reply run), SzThreadManage's
     * pools are idle and no reply waits on the main looper; twice, 10 ms apart, so that work just
     * handed to a worker thread is seen too.
     */
    private static void settle() {
        ThreadPoolExecutor some = (ThreadPoolExecutor) SzThreadManage.getSomeThreadPool();
        for (int quiet = 0; quiet < 2; ) {
            boolean idle = some.getActiveCount() == 0 && some.getQueue().isEmpty();
            try {
                SzThreadManage.getSingleThreadPool().submit(() -> { }).get();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                idle &= !t.getName().startsWith("OkHttp http");
            }
            idle &= Shadows.shadowOf(Looper.getMainLooper()).isIdle();
            ShadowLooper.idleMainLooper();
            quiet = idle ? quiet + 1 : 0;
            sleep(10);
        }
    }

    private static void clearStatic(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Class<?> type, Object owner, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text SzToast shows now or showed last; null when it has shown nothing. */
    public static String toast() {
        Object toast = field(SzToast.class, null, "instance");
        View view = toast == null ? null : (View) field(SzToast.class, toast, "mView");
        if (view == null) {
            return null;
        }
        int id = view.getResources().getIdentifier("sz_toast_tx", "id", view.getContext().getPackageName());
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A fresh SDK and the game's activity, started as Android starts it. */
    public static MainActivity startGame() {
        resetSdk();
        // A device has an ANDROID_ID; Robolectric's starts empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        gameLifecycle = Robolectric.buildActivity(MainActivity.class).setup();
        game = gameLifecycle.get();
        return game;
    }

    /** Starts the game and initialises the SDK against the account server, as Unity does. */
    public static MainActivity startInitialisedGame() {
        MainActivity game = startGame();
        SZSDKManager.SDKInit(CP_ID, CP_KEY, GAME_ID, true);
        waitFor(() -> SZSDKManager.Initialized);
        return game;
    }

    /**
     * Starts and initialises the game, then logs a new account of this e-mail in through the
     * bridge's LoginWithAccount; returns its sz_id.
     */
    public static String startLoggedInGame(String email, String pwd) {
        String szId = server().createAccount(email, "1", pwd);
        startInitialisedGame();
        SZSDKManager.LoginWithAccount(szId, pwd);
        awaitUnity("loginCallback", 1);
        return szId;
    }

    /** The activity the given one started last, built and shown as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, Class<T> expected) {
        waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Clicks the view of this id name in the activity. */
    public static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        waitFor(() -> true);
    }

    /** The view of this id name in the activity. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return (V) activity.findViewById(id);
    }

    /** The text of the string resource of this name. */
    public static String string(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /** Whether the float ball is in the game's window. */
    public static boolean floatBallShown() {
        Object loader = field(com.draleza.sdk.floatview.SzFloatViewLoader.class, null, "floatViewLoader");
        return loader != null && (Boolean) field(com.draleza.sdk.floatview.SzFloatViewLoader.class, loader, "isDisplay");
    }

    /** Taps the (left-docked) float ball and clicks the menu item of this id name, e.g. "float_view_setting_tx". */
    public static void clickFloatMenu(String idName) {
        Object loader = field(com.draleza.sdk.floatview.SzFloatViewLoader.class, null, "floatViewLoader");
        View ball = (View) field(com.draleza.sdk.floatview.SzFloatViewLoader.class, loader, "floatView");
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            ball.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 5, 20, 0));
            waitFor(() -> true);
        }
        View menu = ((android.widget.PopupWindow) field(com.draleza.sdk.floatview.SzFloatViewLoader.class, loader,
                "mPopupWindow")).getContentView();
        menu.findViewById(menu.getResources().getIdentifier(idName, "id", menu.getContext().getPackageName())).performClick();
        waitFor(() -> true);
    }

    /** Runs the main looper until the condition holds; network replies arrive on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The arguments of every message sent to the Unity object under this method name. */
    public static List<String> unity(String method) {
        List<String> args = new ArrayList<>();
        for (UnityPlayer.Message m : UnityPlayer.getSentMessages()) {
            if (m.method.equals(method)) {
                args.add(m.arg);
            }
        }
        return args;
    }

    /** Records the answer of an SDK call; {@link #await()} runs the main looper until it came. */
    public static final class Reply implements SzCallBack {
        public volatile SzResponse response;
        public volatile boolean success;

        @Override
        public void onSuccess(SzResponse r) {
            success = true;
            response = r;
        }

        @Override
        public void onError(SzResponse r) {
            response = r;
        }

        public Reply await() {
            waitFor(() -> response != null);
            return this;
        }
    }

    /** Waits for the n-th (from 1) Unity message of this name and returns it. */
    public static String awaitUnity(String method, int n) {
        waitFor(() -> unity(method).size() >= n);
        return unity(method).get(n - 1);
    }
}

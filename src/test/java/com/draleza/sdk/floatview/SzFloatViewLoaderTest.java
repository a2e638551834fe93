/*
 * Robolectric tests for the floating ball and its popup menu in a logged-in game: taps near the
 * left edge open the left menu, a drag to the right edge docks the ball there and later taps open
 * the right menu. Each test drives the ball through synthetic touch events and then checks the one
 * PopupWindow the loader keeps and the activity a menu row starts. The menu's text follows the SDK
 * language, logout hides both ball and menu, and the right menu closes on its own after a timeout.
 */
package com.draleza.sdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.draleza.sdk.SzSDK;
import com.draleza.sdk.TestHost;
import com.draleza.sdk.modules.user.draleza.act.SzServiceAct;
import com.draleza.sdk.modules.user.draleza.act.SzSettingAct;
import com.draleza.utility.MainActivity;
import com.draleza.utility.szsdk.SZSDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SzFloatViewLoaderTest {

    /**
     * Builds one MotionEvent at (x, y) with zero down and event times and dispatches it straight
     * to the ball. The always-true waitFor is used only to let queued main-thread work run before
     * the next event, so DOWN, MOVE and UP are handled in order.
     */
    private static void touch(View ball, int action, float x, float y) {
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        TestHost.waitFor(() -> true);
    }

    /**
     * A tap is a DOWN and an UP at the same point with nothing between them. The y of 20 keeps the
     * touch inside the ball, and x chooses the screen side.
     */
    private static void tap(View ball, float x) {
        touch(ball, MotionEvent.ACTION_DOWN, x, 20);
        touch(ball, MotionEvent.ACTION_UP, x, 20);
    }

    @Test
    public void aTapOnTheBallOpensTheLeftMenuInTheCurrentLanguage() {
        TestHost.startLoggedInGame("float@example.com", "secret1");
        MainActivity game = TestHost.game;
        SzFloatViewLoader loader = SzFloatViewLoader.getInstance();

        // x = 5 sits at the left edge, which the test expects to give the left-side menu.
        tap(loader.getMenuView(), 5);

        PopupWindow popup = loader.getmPopupWindow();
        assertTrue(popup.isShowing());
        SzFloatMenu menu = (SzFloatMenu) popup.getContentView();
        assertTrue(menu instanceof SzFloatingLeftView);
        // The setting row starts with the English string, the one whose resource name ends in _EN.
        assertEquals(TestHost.string("float_menu_setting_EN"), menu.settingTx.getText().toString());

        menu.settingTx.performClick();
        assertEquals(SzSettingAct.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // Switching the language on the open menu must relabel its rows at once, with no
        // reopening.
        SzSDK.setLanguage(game, SzSDK.LanguageType.SimplifiedChinese);
        assertEquals(TestHost.string("float_menu_service"), menu.serviceTx.getText().toString());
    }

    @Test
    public void dockedRightTheBallOpensTheRightMenuWhichClosesAfterItsTimeout() throws Exception {
        TestHost.startLoggedInGame("float-right@example.com", "secret1");
        MainActivity game = TestHost.game;
        SzFloatViewLoader loader = SzFloatViewLoader.getInstance();
        SzFloatView ball = loader.getMenuView();
        int width = game.getResources().getDisplayMetrics().widthPixels;

        // Dragging from x = 5 to width - 5 and releasing there docks the ball on the right, and
        // isRight records that.
        touch(ball, MotionEvent.ACTION_DOWN, 5, 20);
        touch(ball, MotionEvent.ACTION_MOVE, width - 5, 20);
        touch(ball, MotionEvent.ACTION_UP, width - 5, 20);
        assertTrue(ball.isRight);
        tap(ball, width - 5);

        PopupWindow popup = loader.getmPopupWindow();
        assertTrue(popup.getContentView() instanceof SzFloatingRightView);
        ((SzFloatMenu) popup.getContentView()).serviceTx.performClick();
        assertEquals(SzServiceAct.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // After the service row has started its activity, a fresh tap must open the menu again
        // before its timeout can be tested.
        tap(ball, width - 5);
        assertTrue(popup.isShowing());
        // The 10.5 s sleep runs on the wall clock, and no input follows it, so only the menu's own
        // timer can hide the popup that waitFor then expects to be gone.
        Thread.sleep(10500);
        TestHost.waitFor(() -> !popup.isShowing());
    }

    @Test
    public void oneTapOnTheOpenMenusButtonClosesItAndTheNextTapOnTheBallOpensIt() {
        TestHost.startLoggedInGame("float-close@example.com", "secret1");
        SzFloatViewLoader loader = SzFloatViewLoader.getInstance();
        tap(loader.getMenuView(), 5);
        PopupWindow popup = loader.getmPopupWindow();

        // menuBtn is the ball's copy inside the open menu, and a tap on it closes the popup. The
        // next tap on the real ball must reopen the same PopupWindow object.
        tap(((SzFloatMenu) popup.getContentView()).menuBtn, 5);
        assertFalse(popup.isShowing());
        tap(loader.getMenuView(), 5);
        assertTrue(popup.isShowing());
    }

    @Test
    public void theMenusLogoutLogsOutAndHidesTheBall() throws Exception {
        TestHost.startLoggedInGame("float-out@example.com", "secret1");
        SzFloatViewLoader loader = SzFloatViewLoader.getInstance();
        tap(loader.getMenuView(), 5);

        ((SzFloatMenu) loader.getmPopupWindow().getContentView()).logOutTx.performClick();

        // Logging out from the menu answers logoutCallback with code 0 before the test checks that
        // ball and popup are hidden.
        assertEquals(0, new JSONObject(TestHost.awaitUnity("logoutCallback", 1)).getInt("code"));
        assertFalse(TestHost.floatBallShown());
        assertFalse(loader.getmPopupWindow().isShowing());
    }
}

/*
 * Tests the Facebook button on the login chooser, with FacebookAnswers setting the outcome of the
 * next Facebook login before each click. A success must reach loginCallback with code 0 and the
 * stored sz_id, store Facebook as the re-login platform and its token, show the floating ball and
 * close the chooser. Cancel and failure reach loginCallback as error codes and leave the chooser
 * open. A later process logs the same account in again without any screen. A logged-out guest is
 * first asked to confirm that the guest data will be cleaned, and then keeps the guest's sz_id.
 */
package com.draleza.sdk.modules.user;

import static com.draleza.sdk.TestHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.draleza.sdk.SzSDK;
import com.draleza.sdk.TestHost;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.utility.MainActivity;
import com.draleza.utility.szsdk.SZSDKManager;
import com.facebook.login.FacebookAnswers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** LoginAct's Facebook button and the re-login of a Facebook account, through the Facebook stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActFacebookTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Login() from Unity in a started game: the chooser. */
    private static LoginAct chooser(MainActivity game) {
        // Login() starts the chooser from the game, and TestHost.open takes that started activity
        // as a LoginAct.
        SZSDKManager.Login();
        return TestHost.open(game, LoginAct.class);
    }

    @Test
    public void theFacebookButtonLogsTheFacebookIdentityIn() throws Exception {
        // The answer is set before the click, so the Facebook login that the click starts succeeds
        // at once.
        FacebookAnswers.succeedAs("fiona");
        LoginAct chooser = chooser(TestHost.startInitialisedGame());
        // Another chooser closed meanwhile does not take the Facebook login from this one.
        Robolectric.buildActivity(LoginAct.class).setup().pause().stop().destroy();

        click(chooser, "act_login_facebook_login_btn");

        JSONObject answer = new JSONObject(TestHost.awaitUnity("loginCallback", 1));
        assertEquals(0, answer.getInt("code"));
        assertEquals(SzSettingDm.getSzId(app), answer.getString("sz_id"));
        assertEquals("Facebook", SzSettingDm.getReloginPlatform(app));
        // The stored token is built from the answered identity, so this test ties the token to
        // this one login.
        assertEquals("fb-local-fiona", SzSettingDm.getFacebookToken(app));
        assertTrue(TestHost.floatBallShown());
        // The chooser finishes after the callback has been sent, so the test waits for it rather
        // than asserting at once.
        TestHost.waitFor(chooser::isFinishing);
    }

    @Test
    public void aCancelledOrFailedFacebookLoginReachesUnityAsItsCodeAndLogsNoOneIn() throws Exception {
        LoginAct chooser = chooser(TestHost.startInitialisedGame());

        // A cancel gives one callback with its own code and message, plus a toast asking the user
        // to try later.
        FacebookAnswers.cancel();
        click(chooser, "act_login_facebook_login_btn");
        JSONObject cancelled = new JSONObject(TestHost.awaitUnity("loginCallback", 1));
        assertEquals(10002, cancelled.getInt("code"));
        assertEquals("facebook onCancel", cancelled.getString("msg"));
        assertEquals(TestHost.string("login_fail_try_late"), TestHost.toast());

        FacebookAnswers.fail();
        click(chooser, "act_login_facebook_login_btn");
        // The second awaitUnity waits for callback number 2, the one from the failed attempt.
        assertEquals(10003, new JSONObject(TestHost.awaitUnity("loginCallback", 2)).getInt("code"));

        // Setting a success answer after the failures starts nothing by itself: no account is
        // logged in, the ball stays hidden and the chooser remains open for another try.
        FacebookAnswers.succeedAs("tester");
        assertFalse(SzSettingDm.isLogin(app));
        assertFalse(TestHost.floatBallShown());
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void afterARestartLoginLogsTheFacebookAccountInWithoutTheChooser() throws Exception {
        FacebookAnswers.succeedAs("gary");
        click(chooser(TestHost.startInitialisedGame()), "act_login_facebook_login_btn");
        String szId = new JSONObject(TestHost.awaitUnity("loginCallback", 1)).getString("sz_id");

        // A second startInitialisedGame acts as a new process that keeps only the stored settings.
        MainActivity game = TestHost.startInitialisedGame();
        SZSDKManager.Login();

        JSONObject answer = new JSONObject(TestHost.awaitUnity("loginCallback", 1));
        assertEquals(0, answer.getInt("code"));
        assertEquals(szId, answer.getString("sz_id"));
        // With Facebook stored as the re-login platform, Login() answers from the stored token and
        // starts no chooser at all.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(TestHost.floatBallShown());
    }

    @Test
    public void aLoggedOutGuestIsAskedFirstAndBindingLogsTheGuestInThroughFacebook() throws Exception {
        FacebookAnswers.succeedAs("hilda");
        MainActivity game = TestHost.startInitialisedGame();
        SzSDK.guestLogin(game);
        String guest = new JSONObject(TestHost.awaitUnity("loginCallback", 1)).getString("sz_id");
        SZSDKManager.Logout();
        TestHost.awaitUnity("logoutCallback", 1);

        // The guest logged out first, so the Facebook button now warns before it binds.
        click(chooser(game), "act_login_facebook_login_btn");
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SzTwoBtnDia);
        SzTwoBtnDia dia = (SzTwoBtnDia) ShadowDialog.getLatestDialog();
        assertEquals(TestHost.string("three_platform_will_clean_guest_account_info"), dia.tipsTx.getText().toString());
        // While the dialog is open the only loginCallback is still the guest's own, so the
        // Facebook login has not been sent yet.
        assertEquals(1, TestHost.unity("loginCallback").size());

        // The right button confirms the warning, and only then does the bind and login run.
        dia.rightBtn.performClick();

        JSONObject answer = new JSONObject(TestHost.awaitUnity("loginCallback", 2));
        assertEquals(0, answer.getInt("code"));
        // The guest's sz_id comes back, so the Facebook identity was bound to the guest account
        // rather than given a new one.
        assertEquals(guest, answer.getString("sz_id"));
        assertFalse(answer.getString("session_id").isEmpty());
        assertTrue(SzSettingDm.isLogin(app));
        assertEquals("Facebook", SzSettingDm.getReloginPlatform(app));
    }
}

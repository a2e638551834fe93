/*
 * Checks what each account entry point leaves behind: the JSON sent to Unity's login and logout
 * callbacks, the account fields stored through SzSettingDm, whether the float ball shows, and
 * which screen opens. startLoggedInGame reaches a logged-in state with a newly created account.
 * startInitialisedGame starts the SDK again over the stored state, which is how a restart is
 * simulated here. A guest logout keeps the guest id and sets a marker, and the next guest login
 * clears that marker.
 */
package com.draleza.utility.szsdk;

import static com.draleza.sdk.TestHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.draleza.sdk.SzSDK;
import com.draleza.sdk.TestHost;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.dataanalytics.SzDataAnalyticsSDK;
import com.draleza.sdk.modules.user.LoginAct;
import com.draleza.sdk.modules.user.draleza.act.SzSettingAct;
import com.draleza.utility.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login, re-login, LoginWithAccount and logout as Unity drives them through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class SZSDKManagerLoginTest {
    /**
     * Application context for reading the stored account state.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void afterARestartLoginLogsTheStoredAccountInWithoutTheForm() throws Exception {
        String szId = TestHost.startLoggedInGame("carol@example.com", "secret1");

        // A new process: the stored account stays, the SDK starts again.
        MainActivity game = TestHost.startInitialisedGame();
        SZSDKManager.Login();

        JSONObject answer = new JSONObject(TestHost.awaitUnity("loginCallback", 1));
        assertEquals(0, answer.getInt("code"));
        assertEquals(szId, answer.getString("sz_id"));
        // No activity was started, so the stored account logged in without the login form.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(TestHost.floatBallShown());
    }

    @Test
    public void loginWhileLoggedInLogsOutQuietlyAndShowsTheChooser() {
        TestHost.startLoggedInGame("dave@example.com", "secret1");
        MainActivity game = TestHost.game;

        // Login on a live session logs out without calling logoutCallback and opens LoginAct
        // instead.
        SZSDKManager.Login();

        TestHost.open(game, LoginAct.class);
        assertFalse(SzSettingDm.isLogin(app));
        assertTrue(TestHost.unity("logoutCallback").isEmpty());
        assertFalse(TestHost.floatBallShown());
    }

    @Test
    public void loginWithAccountIsRefusedWhileAnAccountIsLoggedIn() throws Exception {
        String szId = TestHost.startLoggedInGame("erin@example.com", "secret1");
        assertEquals(szId, new JSONObject(TestHost.unity("loginCallback").get(0)).getString("sz_id"));

        // The same account and password as the live session are still refused, with code 10006 in
        // the second loginCallback answer.
        SZSDKManager.LoginWithAccount(szId, "secret1");

        assertEquals(10006, new JSONObject(TestHost.awaitUnity("loginCallback", 2)).getInt("code"));
    }

    @Test
    public void logoutClearsTheAccountAndTellsUnity() throws Exception {
        TestHost.server().createAccount("frank@example.com", "1", "secret1");
        TestHost.startInitialisedGame();
        // The account module's login without a callback, as SzAbsUser offers it.
        SzModulesManage.getSzAbsUser().login("frank@example.com", "secret1");
        TestHost.waitFor(() -> SzSettingDm.isLogin(app));
        assertEquals("Draleza", SzSettingDm.getReloginPlatform(app));

        SZSDKManager.Logout();

        assertEquals(0, new JSONObject(TestHost.awaitUnity("logoutCallback", 1)).getInt("code"));
        // A normal logout empties the stored id, unlike the guest logout below.
        assertEquals("", SzSettingDm.getSzId(app));
        assertFalse(TestHost.floatBallShown());
    }

    @Test
    public void theSettingsLogoutButtonLogsOutToo() throws Exception {
        TestHost.startLoggedInGame("gina@example.com", "secret1");
        SzSettingAct settings = Robolectric.buildActivity(SzSettingAct.class).setup().get();

        click(settings, "act_setting_log_out_btn");

        assertEquals(0, new JSONObject(TestHost.awaitUnity("logoutCallback", 1)).getInt("code"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aLoggedOutGuestKeepsItsAccountForTheNextGuestLogin() throws Exception {
        MainActivity game = TestHost.startInitialisedGame();
        SzSDK.guestLogin(game);
        String guest = new JSONObject(TestHost.awaitUnity("loginCallback", 1)).getString("sz_id");

        SZSDKManager.Logout();
        TestHost.awaitUnity("logoutCallback", 1);
        assertEquals(guest, SzSettingDm.getSzId(app));
        // The guest's id is kept while its session id is emptied and the logout marker is set. The
        // next guest login reuses the id and clears the marker.
        assertTrue(SzSettingDm.getGuestAccountLogOutBogus(app));
        assertEquals("", SzSettingDm.getSessionId(app));

        SzSDK.guestLogin(game);
        assertEquals(guest, new JSONObject(TestHost.awaitUnity("loginCallback", 2)).getString("sz_id"));
        assertFalse(SzSettingDm.getGuestAccountLogOutBogus(app));
    }

    @Test
    public void getUserInfoGivesTheSessionAndIdOnlyAfterInit() throws Exception {
        // A new process: no SzApplication instance until init.
        TestHost.startGame();
        assertEquals("{}", SzSDK.getUserInfo());
        // The analytics call must return without throwing in this uninitialised state.
        SzDataAnalyticsSDK.logTutorialStep(0, 0, 1, 1, 1);

        String szId = TestHost.startLoggedInGame("hank@example.com", "secret1");

        JSONObject info = new JSONObject(SzSDK.getUserInfo());
        assertEquals(szId, info.getString("sz_id"));
        // The session id sent to Unity at login matches the one getUserInfo reports.
        assertEquals(new JSONObject(TestHost.unity("loginCallback").get(0)).getString("session_id"),
                info.getString("session_id"));
    }
}

/*
 * Tests the account login path: Login() opens the chooser, its account button opens SzLoginAct,
 * and that form sends the typed name and password. A success answers loginCallback with code 0,
 * closes both screens, shows the floating ball and stores the re-login platform. The stored
 * account fills the name field of any later form. A wrong password and an empty name show their
 * toasts and leave the form open, and the guest button logs in a new guest in one tap.
 */
package com.draleza.sdk.modules.user;

import static com.draleza.sdk.TestHost.click;
import static com.draleza.sdk.TestHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.draleza.sdk.TestHost;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.modules.user.draleza.act.SzLoginAct;
import com.draleza.stubs.ApiServer;
import com.draleza.utility.MainActivity;
import com.draleza.utility.szsdk.SZSDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

    /** Login() from Unity, then the chooser's account button: the account form. */
    private static SzLoginAct openAccountForm(MainActivity game) {
        // Shared path to the account form, used by every test in this class except the first and
        // the last.
        SZSDKManager.Login();
        LoginAct chooser = TestHost.open(game, LoginAct.class);
        click(chooser, "act_login_sz_login_btn");
        return TestHost.open(chooser, SzLoginAct.class);
    }

    /**
     * Fills both fields by resource id and presses login, which sends the request when the name
     * check passes.
     */
    private static void typeAndLogin(SzLoginAct form, String name, String pwd) {
        ((EditText) view(form, "act_sz_login_user_et")).setText(name);
        ((EditText) view(form, "act_sz_login_pwd_et")).setText(pwd);
        click(form, "act_sz_login_login_btn");
    }

    @Test
    public void anEmailAccountLogsInAndTheScreensClose() throws Exception {
        String szId = TestHost.server().createAccount("alice@example.com", "1", "secret1");
        MainActivity game = TestHost.startInitialisedGame();
        SZSDKManager.Login();
        LoginAct chooser = TestHost.open(game, LoginAct.class);
        click(chooser, "act_login_sz_login_btn");
        SzLoginAct form = TestHost.open(chooser, SzLoginAct.class);

        // The typed name differs in case from the stored account, yet the login must still find
        // it, so names are compared without regard to case.
        typeAndLogin(form, "Alice@Example.com", "secret1");

        JSONObject answer = new JSONObject(TestHost.awaitUnity("loginCallback", 1));
        assertEquals(0, answer.getInt("code"));
        assertEquals(szId, answer.getString("sz_id"));
        // Both screens close only after the answer, so the test waits for both to finish.
        TestHost.waitFor(() -> form.isFinishing() && chooser.isFinishing());
        assertTrue(TestHost.floatBallShown());
        assertEquals("Draleza", SzSettingDm.getReloginPlatform(RuntimeEnvironment.getApplication()));

        // The form offers the account again, also after a look at the phone mode.
        SzLoginAct again = Robolectric.buildActivity(SzLoginAct.class).setup().get();
        // Toggling phone mode on and back off must not lose the prefilled name, which comes back
        // in its stored lower-case form.
        CheckBox phone = view(again, "act_sz_login_switch_mode_box");
        phone.setChecked(true);
        phone.setChecked(false);
        assertEquals("alice@example.com", ((EditText) view(again, "act_sz_login_user_et")).getText().toString());
    }

    @Test
    public void aPhoneAccountLogsInWithTheCountryCodeAndShownPassword() throws Exception {
        String szId = TestHost.server().createAccount("5550123", "1", "secret1");
        SzLoginAct form = openAccountForm(TestHost.startInitialisedGame());

        ((CheckBox) view(form, "act_sz_login_switch_mode_box")).setChecked(true);
        ((CheckBox) view(form, "act_sz_login_pwd_checkbox")).setChecked(true);
        // Phone mode shows the country code in front of the number, here +1, and the account
        // created with "1" logs in under it.
        assertEquals("+1", ((android.widget.TextView) view(form, "view_country_tx")).getText().toString());
        typeAndLogin(form, "5550123", "secret1");

        assertEquals(szId, new JSONObject(TestHost.awaitUnity("loginCallback", 1)).getString("sz_id"));
    }

    @Test
    public void aWrongPasswordIsToldAndReachesUnityAsItsCode() throws Exception {
        TestHost.server().createAccount("bob@example.com", "1", "secret1");
        SzLoginAct form = openAccountForm(TestHost.startInitialisedGame());

        typeAndLogin(form, "bob@example.com", "secret2");
        click(form, "act_sz_login_login_btn"); // a double tap: both taps land before the wait dialog shows

        // Two attempts give two callbacks, which is why the test awaits the second, and that one
        // carries the wrong-password code.
        assertEquals(-103, new JSONObject(TestHost.awaitUnity("loginCallback", 2)).getInt("code"));
        assertEquals(TestHost.string("pwd_is_wrong"), TestHost.toast());
        assertTrue(!form.isFinishing());
        // Every dialog shown during the attempts, the wait dialogs among them, must be closed once
        // the answers have arrived.
        for (Dialog wait : ShadowDialog.getShownDialogs()) {
            assertFalse(wait.isShowing());
        }
    }

    @Test
    public void anEmptyNameIsToldAndSendsNothing() throws Exception {
        SzLoginAct form = openAccountForm(TestHost.startInitialisedGame());

        typeAndLogin(form, "", "secret1");

        assertEquals(TestHost.string("user_name_null"), TestHost.toast());
        // The sleep plus a drain gives any request that was sent time to answer, so an empty
        // callback list proves that nothing was sent.
        Thread.sleep(200);
        TestHost.waitFor(() -> true);
        assertTrue(TestHost.unity("loginCallback").isEmpty());
    }

    @Test
    public void theGuestButtonLogsInANewGuest() throws Exception {
        MainActivity game = TestHost.startInitialisedGame();
        SZSDKManager.Login();
        LoginAct chooser = TestHost.open(game, LoginAct.class);

        click(chooser, "act_login_guest_login_btn");

        JSONObject answer = new JSONObject(TestHost.awaitUnity("loginCallback", 1));
        assertEquals(0, answer.getInt("code"));
        // A guest login stores Guest as the re-login platform and the new guest's sz_id.
        assertEquals("Guest", SzSettingDm.getReloginPlatform(RuntimeEnvironment.getApplication()));
        assertEquals(answer.getString("sz_id"), SzSettingDm.getSzId(RuntimeEnvironment.getApplication()));
        assertTrue(TestHost.floatBallShown());
    }
}

/*
 * Tests registration. Login() opens the chooser, its account button opens the form, and the form's
 * register button opens SzRegisterAct, which checks the name and opens VerCodeAct to request and
 * verify a code. A correct code logs the new account in and opens the role-name screen. Finishing
 * or skipping that screen closes the whole stack of screens and greets by role name. Phone mode
 * adds the country picked in SzCountrySelectAct, which stores its code and flag. The request
 * button counts down a minute, and that countdown survives leaving and reopening the code screen.
 * The terms page loads in the current language and shows an error tip when loading fails.
 */
package com.draleza.sdk.modules.user.draleza.act;

import static com.draleza.sdk.TestHost.click;
import static com.draleza.sdk.TestHost.string;
import static com.draleza.sdk.TestHost.toast;
import static com.draleza.sdk.TestHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draleza.sdk.TestHost;
import com.draleza.sdk.TestHost.Reply;
import com.draleza.sdk.core.model.SzCountryItem;
import com.draleza.sdk.core.request.SzBaseApi;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.modules.user.LoginAct;
import com.draleza.utility.szsdk.SZSDKManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Register (e-mail and phone), the role name after it, the country picker and the terms page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Kept in fields so a test can check, once registration is done, that the chooser and form it
     * passed through have also finished.
     */
    private LoginAct chooser;
    private SzLoginAct form;

    /** Unity's Login(), the chooser's account button, then the form's "register". */
    private SzRegisterAct openRegister() {
        TestHost.startInitialisedGame();
        SZSDKManager.Login();
        // The game comes from the startInitialisedGame call just above, so this method must run
        // before anything else in a test.
        chooser = TestHost.open(TestHost.game, LoginAct.class);
        click(chooser, "act_login_sz_login_btn");
        form = TestHost.open(chooser, SzLoginAct.class);
        click(form, "act_sz_login_reg_btn");
        return TestHost.open(form, SzRegisterAct.class);
    }

    private static void type(Activity act, String id, String text) {
        ((EditText) view(act, id)).setText(text);
    }

    /** Types name and password, passes check_name and asks for a code. */
    private static VerCodeAct requestCode(SzRegisterAct reg, String name) {
        // The register button checks the name with the server first, and only a free name opens
        // the code screen.
        type(reg, "act_register_user_et", name);
        type(reg, "act_register_pwd_et", "secret1");
        click(reg, "act_register_login_btn");
        VerCodeAct ver = TestHost.open(reg, VerCodeAct.class);
        click(ver, "act_ver_code_request_code_btn");
        // The code is requested only after the sent toast appears, so latestCode can then read it
        // from the server.
        TestHost.waitFor(() -> string("ver_code_sended").equals(toast()));
        return ver;
    }

    private static void verify(VerCodeAct ver, String code) {
        type(ver, "act_ver_code_et", code);
        click(ver, "act_ver_code_ver_code_btn");
    }

    @Test
    public void anEmailRegistersLogsInAndSetsItsRoleName() throws Exception {
        SzRegisterAct reg = openRegister();
        VerCodeAct ver = requestCode(reg, "New@Example.com");
        // The typed name is mixed case, but the server stores the code under the lower-case
        // address.
        verify(ver, TestHost.server().latestCode("new@example.com"));

        JSONObject answer = new JSONObject(TestHost.awaitUnity("loginCallback", 1));
        assertEquals(0, answer.getInt("code"));
        SzSetNickNameAfterRegisterAct nick = TestHost.open(ver, SzSetNickNameAfterRegisterAct.class);
        // The role-name screen opens on top of everything, and register, form and chooser stay
        // open until the name is set.
        assertFalse(reg.isFinishing());
        type(nick, "act_nick_name_set_after_register_et", "Hero");
        click(nick, "act_nick_name_set_after_register_sure_btn");

        // Setting the name closes all five screens, from the role-name screen back to the chooser.
        TestHost.waitFor(() -> nick.isFinishing() && ver.isFinishing() && reg.isFinishing()
                && form.isFinishing() && chooser.isFinishing());
        assertTrue(TestHost.floatBallShown());
        assertEquals("Hero," + string("welcome_back"), toast());
        Reply info = new Reply();
        new SzBaseApi().asynGetUserInfo(answer.getString("sz_id"), info);
        // The server's user info must carry the chosen role name.
        assertEquals("Hero", info.await().response.response.getJSONObject("user_info").getString("nickname"));
    }

    @Test
    public void aPhoneRegistersUnderTheCountryPickedWithItsFlag() throws Exception {
        SzRegisterAct reg = openRegister();
        ((CheckBox) view(reg, "act_register_switch_mode_box")).setChecked(true);
        // The country button works in phone mode, which the checkbox above has switched on.
        click(reg, "act_register_country_btn");
        SzCountrySelectAct picker = TestHost.open(reg, SzCountrySelectAct.class);
        ListView list = view(picker, "act_country_selecte_lv");
        // The wait is for the adapter to hold 10 entries and for at least two rows to be laid out,
        // so row 1 exists before it is read.
        TestHost.waitFor(() -> list.getAdapter().getCount() == 10 && list.getChildCount() > 1);
        View uk = list.getChildAt(1);
        assertEquals("+44", ((TextView) uk.findViewById(uk.getResources().getIdentifier(
                "cell_country_name_tx", "id", picker.getPackageName()))).getText().toString());
        uk.performClick();
        TestHost.waitFor(() -> true);
        click(picker, "act_country_selecte_nav_sure_btn");
        assertTrue(picker.isFinishing());
        // The picker's result is passed back by hand under request code 0, as Robolectric does not
        // deliver it between activities.
        shadowOf(reg).callOnActivityResult(0, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The chosen country's code and flag URL are stored, and the form shows +44 and loads the
        // flag image.
        assertEquals("44", SzSettingDm.getCountryCode(reg));
        assertTrue(SzSettingDm.getCountryImg(reg).endsWith("/img/flag/gb.png"));
        assertEquals("+44", ((TextView) view(reg, "view_country_tx")).getText().toString());
        ImageView flag = view(reg, "view_country_img");
        TestHost.waitFor(() -> flag.getDrawable() instanceof BitmapDrawable);
        // Again: the cached list, with the stored country chosen.
        click(reg, "act_register_country_btn");
        // The second opening uses the cached list with the stored country preselected, so
        // confirming without a click still returns code 44.
        SzCountrySelectAct again = TestHost.open(reg, SzCountrySelectAct.class);
        ListView cached = view(again, "act_country_selecte_lv");
        TestHost.waitFor(() -> cached.getChildCount() > 1);
        click(again, "act_country_selecte_nav_sure_btn");
        assertEquals("44", ((SzCountryItem) shadowOf(again).getResultIntent().getSerializableExtra("SzCountrySelectAct")).countryCode);

        VerCodeAct ver = requestCode(reg, "7700900123");
        // The phone account's code is stored under the country code and number joined: 44 +
        // 7700900123 gives 447700900123.
        verify(ver, TestHost.server().latestCode("447700900123"));
        assertEquals(0, new JSONObject(TestHost.awaitUnity("loginCallback", 1)).getInt("code"));
        SzSetNickNameAfterRegisterAct nick = TestHost.open(ver, SzSetNickNameAfterRegisterAct.class);
        // Skipping the role name also closes the screens, and the welcome toast uses the name the
        // account already has.
        click(nick, "act_nick_name_set_after_register_jump_btn");
        TestHost.waitFor(() -> nick.isFinishing() && reg.isFinishing());
        assertTrue(TestHost.floatBallShown());
        assertEquals("user0123," + string("welcome_back"), toast());
    }

    @Test
    public void aTakenNameAndWrongOrExpiredCodesAreToldWhileTheCountdownRuns() throws Exception {
        TestHost.server().createAccount("taken@example.com", "1", "secret1");
        SzRegisterAct reg = openRegister();
        type(reg, "act_register_user_et", "taken@example.com");
        type(reg, "act_register_pwd_et", "secret1");
        click(reg, "act_register_login_btn");
        TestHost.waitFor(() -> string("user_exist").equals(toast()));
        // A taken name shows its toast and starts no code screen.
        assertNull(shadowOf(reg).getNextStartedActivity());

        VerCodeAct ver = requestCode(reg, "late@example.com");
        // After a request the button stays disabled while its countdown runs.
        Button resend = view(ver, "act_ver_code_request_code_btn");
        assertFalse(resend.isEnabled());
        String code = TestHost.server().latestCode("late@example.com");
        // The wrong code is whichever of two fixed codes differs from the real one, so it can
        // never match by chance.
        verify(ver, code.equals("000000") ? "111111" : "000000");
        TestHost.waitFor(() -> string("ver_code_wrong").equals(toast()));
        // A lifetime of 0 makes the real code expire at once, so typing it now gives the time-out
        // toast and still no login.
        TestHost.server().setCodeLifetimeSeconds(0);
        verify(ver, code);
        TestHost.waitFor(() -> string("ver_code_time_out").equals(toast()));
        assertTrue(TestHost.unity("loginCallback").isEmpty());

        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // After 30 s of the 60 s countdown the button reads 30s, and 31 more seconds (61 s in all)
        // enable it and restore its text.
        assertEquals("30s", resend.getText().toString());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        assertEquals(string("request_ver_code"), resend.getText().toString());
    }

    /** The code screen the form's register button opens next, with its lifecycle. */
    private static ActivityController<VerCodeAct> codeScreen(SzRegisterAct reg) {
        // The code screen is built from the intent that the register button started, so the test
        // controls its whole lifecycle.
        click(reg, "act_register_login_btn");
        TestHost.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(VerCodeAct.class, shadowOf(reg).getNextStartedActivity()).setup();
    }

    @Test
    public void aCodeScreenLeftAndOpenedAgainGoesOnCountingDownUntilTheMinuteHasPassedOrARequestWasRefused() throws Exception {
        SzRegisterAct reg = openRegister();
        type(reg, "act_register_user_et", "again@example.com");
        type(reg, "act_register_pwd_et", "secret1");
        ActivityController<VerCodeAct> first = codeScreen(reg);
        click(first.get(), "act_ver_code_request_code_btn");
        // 57 s of the 60 s countdown pass before the screen is left and destroyed, which leaves 3
        // s to save.
        ShadowLooper.idleMainLooper(57, TimeUnit.SECONDS);
        click(first.get(), "act_sz_nav_back_btn");
        first.pause().stop().destroy();
        // The wall-clock moment of leaving, from which the saved countdown is measured.
        long left = System.currentTimeMillis();

        Button again = view(codeScreen(reg).get(), "act_ver_code_request_code_btn");
        assertFalse(again.isEnabled());
        // The reopened screen resumes the saved countdown: 60 - 57 = 3 s at most, shown as 1s to
        // 3s depending on the time spent since leaving.
        assertTrue(again.getText().toString(), again.getText().toString().matches("[1-3]s"));
        // The saved countdown runs on the wall clock: wait out its last 3 seconds.
        Thread.sleep(Math.max(0, left + 3000 - System.currentTimeMillis()));
        ActivityController<VerCodeAct> late = codeScreen(reg);
        assertTrue(((Button) view(late.get(), "act_ver_code_request_code_btn")).isEnabled());

        // Registering the name on the server makes the next code request be refused as a taken
        // name.
        TestHost.server().createAccount("again@example.com", "1", "secret1");
        click(late.get(), "act_ver_code_request_code_btn");
        TestHost.waitFor(() -> string("user_exist").equals(toast()));
        late.pause().stop().destroy();
        // After the refused request a screen for a different name starts enabled, with no
        // countdown carried over.
        type(reg, "act_register_user_et", "other@example.com");
        assertTrue(((Button) view(codeScreen(reg).get(), "act_ver_code_request_code_btn")).isEnabled());
    }

    @Test
    public void theLawButtonOpensTheTermsPageOfTheLanguageAndItsErrorState() {
        SzRegisterAct reg = openRegister();
        click(reg, "act_register_law_btn");
        WebFragmentAct web = TestHost.open(reg, WebFragmentAct.class);

        WebView page = view(web, "webView");
        // The terms page comes from the server's register path, in the English page for the
        // current language.
        assertEquals(TestHost.server().url() + "register/english.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(string("web_law_act_title"), ((TextView) view(web, "act_sz_nav_title")).getText().toString());
        View refresh = view(web, "act_sz_nav_right_btn");
        assertEquals(View.GONE, refresh.getVisibility());
        // Simulating a load error hides the page and shows the tip text.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, view(web, "act_web_tip_tx").getVisibility());
        // The nav's right button reloads: the page becomes visible again, and the button is hidden
        // once more.
        click(web, "act_sz_nav_right_btn");
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());
    }
}

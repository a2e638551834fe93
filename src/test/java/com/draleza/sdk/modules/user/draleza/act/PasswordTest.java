/*
 * Tests password recovery and change. Recovery runs Login(), then the chooser, the account form
 * and its forgot button into SzForgetPwdAct, which checks the name, opens a method chooser, then
 * an e-mail code screen or a safety-question screen, and finally SzSetNewPwdAct. Each child
 * screen's result is passed back to the forgot screen by hand through deliver, and setting the new
 * password also logs the account in. The settings screen's password row changes the stored
 * password, and the next process logs in with it. Wrong input is reported by toasts, and the
 * screen stays open for a correction.
 */
package com.draleza.sdk.modules.user.draleza.act;

import static com.draleza.sdk.TestHost.click;
import static com.draleza.sdk.TestHost.string;
import static com.draleza.sdk.TestHost.toast;
import static com.draleza.sdk.TestHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.draleza.sdk.TestHost;
import com.draleza.sdk.TestHost.Reply;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.modules.user.LoginAct;
import com.draleza.utility.szsdk.SZSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Forgotten password (e-mail code or safety question) from the login form, and changing it in settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static void type(Activity act, String id, String text) {
        ((EditText) view(act, id)).setText(text);
    }

    /** The child finished with a result: hand it to the screen that started it for this request. */
    private static void deliver(Activity child, Activity parent, int requestCode) {
        // The child must already have finished and set its result before the parent can be given
        // that result.
        assertTrue(child.isFinishing());
        // Robolectric does not carry a result from one activity to another by itself, so it is
        // passed here with the request code the parent used for that child.
        shadowOf(parent).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Unity's Login(), the chooser's account button, then the form's "forgot". */
    private static SzForgetPwdAct openForgot() {
        SZSDKManager.Login();
        LoginAct chooser = TestHost.open(TestHost.game, LoginAct.class);
        click(chooser, "act_login_sz_login_btn");
        SzLoginAct form = TestHost.open(chooser, SzLoginAct.class);
        click(form, "act_sz_login_forget_btn");
        // The login form closes when forgot is pressed, so the forgot screen is opened from a form
        // that has already finished.
        assertTrue(form.isFinishing());
        return TestHost.open(form, SzForgetPwdAct.class);
    }

    /** Account name → next → the method chooser (which asks the server again) → the given method. */
    private static void chooseMethod(SzForgetPwdAct forgot, String name, String button) {
        type(forgot, "act_forget_pwd_et", name);
        click(forgot, "act_forget_next_btn");
        VerificationMenthodAct chooser = TestHost.open(forgot, VerificationMenthodAct.class);
        // The chooser shows and enables a method button only after the server has answered, so
        // clicking earlier would hit a hidden or disabled button.
        TestHost.waitFor(() -> view(chooser, button).getVisibility() == View.VISIBLE && view(chooser, button).isEnabled());
        click(chooser, button);
        // The chooser's answer goes back to the forgot screen under request code 2, and the forgot
        // screen then opens the chosen method.
        deliver(chooser, forgot, 2);
    }

    /** Types the new password; the reset logs the account in with it. */
    private static void setNewPassword(SzForgetPwdAct forgot, String pwd) throws Exception {
        SzSetNewPwdAct reset = TestHost.open(forgot, SzSetNewPwdAct.class);
        assertTrue(forgot.isFinishing());
        type(reset, "act_set_new_pwd_et", pwd);
        // Counting the callbacks first lets the wait below expect exactly one more: after one
        // earlier login that means waiting for callback 2.
        int logins = TestHost.unity("loginCallback").size();
        click(reset, "act_set_new_pwd_sure_btn");
        assertEquals(0, new JSONObject(TestHost.awaitUnity("loginCallback", logins + 1)).getInt("code"));
        TestHost.waitFor(reset::isFinishing);
        assertTrue(TestHost.floatBallShown());
    }

    @Test
    public void aForgottenPasswordIsResetThroughTheBoundEmailsCode() throws Exception {
        // The e-mail path reads the code the server sent to the account's address and types it
        // back in.
        String szId = TestHost.server().createAccount("ivy@example.com", "1", "secret1");
        TestHost.startInitialisedGame();
        SzForgetPwdAct forgot = openForgot();
        chooseMethod(forgot, "ivy@example.com", "act_ver_menthod_email_btn");
        SzSafeBindVerCodeAct code = TestHost.open(forgot, SzSafeBindVerCodeAct.class);
        // The code is typed only once the sent toast appears, so the server has stored a code that
        // latestCode can read.
        click(code, "act_ver_code_request_code_btn");
        TestHost.waitFor(() -> string("ver_code_sended").equals(toast()));
        type(code, "act_ver_code_et", TestHost.server().latestCode("ivy@example.com"));
        click(code, "act_ver_code_ver_code_btn");
        TestHost.waitFor(code::isFinishing);
        // Result code 0 from the code screen tells the forgot screen that verification passed, and
        // it then opens the reset screen.
        deliver(code, forgot, 0);

        setNewPassword(forgot, "newpass1");
        assertEquals(szId, SzSettingDm.getSzId(app));
        assertEquals("newpass1", SzSettingDm.getPwd(app));
    }

    @Test
    public void anUnknownAccountAndAWrongAnswerAreToldBeforeTheQuestionResetsIt() throws Exception {
        TestHost.startLoggedInGame("jack@example.com", "secret1");
        ArrayList<Map<String, String>> answers = new ArrayList<>();
        // All three question keys get the same answer, so the right answer is known whichever
        // question the screen asks.
        for (int key = 1; key <= 3; key++) {
            Map<String, String> a = new HashMap<>();
            a.put("key", "" + key);
            a.put("answer", "rex");
            answers.add(a);
        }
        Reply set = new Reply();
        // The questions are set while the account is logged in, and the test waits for success
        // before logging out.
        SzDraleZaUserApi.getInstance().asynUpdataSafeQuestion(answers, set);
        assertTrue(set.await().success);
        SZSDKManager.Logout();
        TestHost.awaitUnity("logoutCallback", 1);
        SzForgetPwdAct forgot = openForgot();

        // An unknown name is refused with a toast after the server check, and no method chooser is
        // started.
        type(forgot, "act_forget_pwd_et", "nobody@example.com");
        click(forgot, "act_forget_next_btn");
        TestHost.waitFor(() -> string("user_not_exist").equals(toast()));
        assertEquals(null, shadowOf(forgot).getNextStartedActivity());

        // The same forgot screen is used again, this time with the account that has questions.
        chooseMethod(forgot, "jack@example.com", "act_ver_menthod_question_btn");
        SzSafeQuestionVerAct question = TestHost.open(forgot, SzSafeQuestionVerAct.class);
        // A wrong answer is told by a toast and leaves the question screen open for another try.
        type(question, "act_safe_question_ver_et", "cat");
        click(question, "act_safe_question_verBtn");
        TestHost.waitFor(() -> string("ver_question_wrong").equals(toast()));
        assertFalse(question.isFinishing());
        type(question, "act_safe_question_ver_et", "rex");
        click(question, "act_safe_question_verBtn");
        TestHost.waitFor(question::isFinishing);
        // The correct answer finishes the question screen, and its result opens the reset screen.
        deliver(question, forgot, 0);

        setNewPassword(forgot, "newpass2");
        assertEquals("newpass2", SzSettingDm.getPwd(app));
    }

    @Test
    public void theSettingsRowChangesThePasswordForTheNextLogin() throws Exception {
        String szId = TestHost.startLoggedInGame("kim@example.com", "secret1");
        SzSettingAct settings = Robolectric.buildActivity(SzSettingAct.class).setup().get();
        // The password row of the settings screen opens the modify screen.
        click(settings, "act_setting_pwd_safe_view");
        SzModifyPwdAct modify = TestHost.open(settings, SzModifyPwdAct.class);
        type(modify, "act_modify_old_pwd_et", "secret1");
        type(modify, "act_modify_new_pwd_et", "secret9");
        click(modify, "act_modify_sureBtn");
        TestHost.waitFor(modify::isFinishing);
        assertEquals(string("modify_pwd_suc"), toast());
        // A successful change also updates the stored password, and the next login uses it.
        assertEquals("secret9", SzSettingDm.getPwd(app));

        // A new process logs the stored account in again with the stored password.
        TestHost.startInitialisedGame();
        // In the new process Login() logs the stored account in with the stored password and gives
        // the same sz_id.
        SZSDKManager.Login();
        JSONObject answer = new JSONObject(TestHost.awaitUnity("loginCallback", 1));
        assertEquals(0, answer.getInt("code"));
        assertEquals(szId, answer.getString("sz_id"));
    }

    @Test
    public void emptyFieldsAndAWrongOldPasswordAreToldAndForgotLeadsToTheReset() {
        TestHost.startLoggedInGame("lee@example.com", "secret1");
        SzModifyPwdAct modify = Robolectric.buildActivity(SzModifyPwdAct.class).setup().get();
        // The fields are checked in order: the old password first, then the new one, each with its
        // own toast, and no request is sent while one is empty.
        click(modify, "act_modify_sureBtn");
        assertEquals(string("old_pwd_empty"), toast());
        type(modify, "act_modify_old_pwd_et", "secret2");
        click(modify, "act_modify_sureBtn");
        assertEquals(string("new_pwd_empty"), toast());
        type(modify, "act_modify_new_pwd_et", "secret9");
        click(modify, "act_modify_sureBtn");
        // A wrong old password is refused by the server, and the stored password stays as it was.
        TestHost.waitFor(() -> string("pwd_is_wrong").equals(toast()));
        assertFalse(modify.isFinishing());
        assertEquals("secret1", SzSettingDm.getPwd(app));

        // The forgot button on the modify screen leads into the reset flow and closes the modify
        // screen.
        click(modify, "act_modify_forget_btn");
        TestHost.open(modify, SzForgetPwdAct.class);
        assertTrue(modify.isFinishing());
    }
}

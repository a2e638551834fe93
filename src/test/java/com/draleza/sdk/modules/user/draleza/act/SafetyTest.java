/*
 * Drives the safety screens end to end under Robolectric. Each test logs a player in through
 * TestHost, opens a settings row, and walks the method chooser, the code or question check and the
 * new-value screens as a user would. Screens are never launched directly: TestHost.open picks up
 * the activity a screen started. The deliver helper hands a finished child's result code and
 * intent back to its parent by hand, since Robolectric does not route activity results itself.
 * Each helper expects the screen the previous one left open, so the order choose, enterCode,
 * deliver, next must be kept. Outcomes are checked through toasts, shown texts and the values
 * SzSettingDm holds.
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draleza.sdk.TestHost;
import com.draleza.sdk.TestHost.Reply;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.utility.szsdk.SZSDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Safety e-mail, phone and questions, each from its row in the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SafetyTest {
    /**
     * Application context, used to read the values SzSettingDm stores once a fetch or a bind has
     * finished.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static void type(Activity act, String id, String text) {
        ((EditText) view(act, id)).setText(text);
    }

    private static String text(Activity act, String id) {
        return ((TextView) view(act, id)).getText().toString();
    }

    /**
     * Resolves the id name against the parent's own package and searches only that parent's
     * subtree. When the same id sits on several pager pages or list rows, this picks the one
     * inside this parent.
     */
    private static <V extends View> V in(View parent, String id) {
        return parent.findViewById(parent.getResources().getIdentifier(id, "id", parent.getContext().getPackageName()));
    }

    /** The child finished with a result: hand it to the screen that started it for this request. */
    private static void deliver(Activity child, Activity parent, int requestCode) {
        // Fails fast if the child has not finished, because its result code and intent only mean
        // something once it has.
        assertTrue(child.isFinishing());
        // Replays onActivityResult on the parent with the child's own result code and intent. The
        // request code is whatever the caller passes, which is 0 in every call in this class.
        shadowOf(parent).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The settings screen, once its user info fetch shows in the prefs, and the safety screen its row opens. */
    private static SzSafeBindAct openRow(SzSettingAct settings, String row, BooleanSupplier fetched) {
        // The caller's prefs condition is awaited before the click, so the row's screen reads the
        // values from the finished fetch.
        TestHost.waitFor(fetched);
        click(settings, row);
        return TestHost.open(settings, SzSafeBindAct.class);
    }

    private static SzSafeBindAct openRow(String row) {
        // A freshly built settings screen whose condition is already true. No fetch is awaited,
        // and the row is clicked as soon as setup returns.
        return openRow(Robolectric.buildActivity(SzSettingAct.class).setup().get(), row, () -> true);
    }

    /** "reset" → the method chooser → this method: the screen that verifies it. */
    private static <T extends Activity> T choose(SzSafeBindAct bind, String button, Class<T> screen) {
        click(bind, "act_safe_bind_btn");
        VerificationMenthodAct menu = TestHost.open(bind, VerificationMenthodAct.class);
        // The buttons show once the safety info has arrived.
        TestHost.waitFor(() -> view(menu, button).getVisibility() == View.VISIBLE && view(menu, button).isEnabled());
        // The chooser finishes with the picked method as its result. Delivering that result to the
        // safety screen makes it start the verification screen the caller names.
        click(menu, button);
        deliver(menu, bind, 0);
        return TestHost.open(bind, screen);
    }

    /** Asks for a code and types the one sent to this address; "000000" first if wrongFirst. */
    private static void enterCode(Activity codeAct, String address, boolean wrongFirst) {
        // The code request must succeed first; its toast is the sign that the test server now
        // holds a code for this address.
        click(codeAct, "act_ver_code_request_code_btn");
        TestHost.waitFor(() -> string("ver_code_sended").equals(toast()));
        if (wrongFirst) {
            type(codeAct, "act_ver_code_et", "000000");
            click(codeAct, "act_ver_code_ver_code_btn");
            TestHost.waitFor(() -> string("ver_code_wrong").equals(toast()));
            assertFalse(codeAct.isFinishing());
        }
        // The real code is read back from the test server under the address it was sent to. For
        // phones, that address is the country digits followed by the number, as the callers pass
        // it.
        type(codeAct, "act_ver_code_et", TestHost.server().latestCode(address));
        // No wait follows here: each caller awaits the outcome it expects, either the code screen
        // finishing or a bind toast.
        click(codeAct, "act_ver_code_ver_code_btn");
    }

    /** Verifies the bound address by code and returns the screen that takes the new one. */
    private static SzSafeBindNewAccountAct verifyByCode(SzSafeBindAct bind, String button, String address, boolean wrongFirst) {
        Activity code = choose(bind, button, SzSafeBindVerCodeAct.class);
        enterCode(code, address, wrongFirst);
        // The code screen finishes on a correct code. Only then is its result handed back, after
        // which the safety screen opens the new-account screen.
        TestHost.waitFor(code::isFinishing);
        deliver(code, bind, 0);
        return TestHost.open(bind, SzSafeBindNewAccountAct.class);
    }

    /** Types the new address and opens its code screen. */
    private static SzSafeBindNewAccountVerCodeAct next(SzSafeBindNewAccountAct acc, String value) {
        type(acc, "act_safe_bind_new_account_et", value);
        click(acc, "act_safe_bind_new_account_next_btn");
        return TestHost.open(acc, SzSafeBindNewAccountVerCodeAct.class);
    }

    /** After a bind: what the row's safety screen shows in the settings screen it opens. */
    private static String shownAfterBind(SzSafeBindNewAccountVerCodeAct ver, String row, BooleanSupplier fetched) {
        // The new-account code screen is expected to have started the settings screen after the
        // bind. The row is opened from that screen once fetched holds, and the text it shows is
        // returned.
        return text(openRow(TestHost.open(ver, SzSettingAct.class), row, fetched), "act_safe_bind_number_tx");
    }

    @Test
    public void theEmailRowChangesTheSafetyEmailOnceTheCurrentOneIsVerified() {
        // This account's e-mail is the logged-in identity, so the row shows a bound safety e-mail
        // from the start.
        TestHost.startLoggedInGame("mia@example.com", "secret1");
        SzSafeBindAct bind = openRow("act_setting_email_safe_view");
        // Masking example: the local part has three characters, and the expected text keeps the
        // first two and stars the third.
        assertEquals(string("binded_safe_email") + ":mi*@example.com", text(bind, "act_safe_bind_number_tx"));
        assertEquals(string("set_safe_email"), text(bind, "act_safe_bind_btn"));

        // Verifies the current e-mail, with a wrong code entered first.
        SzSafeBindNewAccountAct acc = verifyByCode(bind, "act_ver_menthod_email_btn", "mia@example.com", true);
        // An e-mail has no country to pick, so the country button is hidden.
        assertEquals(View.GONE, view(acc, "act_safe_bind_new_account_country_btn").getVisibility());
        SzSafeBindNewAccountVerCodeAct ver = next(acc, "mia.new@example.org");
        enterCode(ver, "mia.new@example.org", false);
        TestHost.waitFor(() -> string("safe_email_bind_suc").equals(toast()));

        // The new local part has seven characters, so the expected text keeps two, shows five
        // stars and gives the domain in full. The settings screen is read only once the prefs hold
        // the new e-mail.
        assertEquals(string("binded_safe_email") + ":mi*****@example.org", shownAfterBind(ver, "act_setting_email_safe_view",
                () -> "mia.new@example.org".equals(SzSettingDm.getBindEmail(app))));
    }

    @Test
    public void aShortSafetyEmailIsShownAsItIs() {
        TestHost.startLoggedInGame("a@x.org", "secret1");
        SzSafeBindAct bind = openRow("act_setting_email_safe_view");
        // With a one-character local part, nothing is starred.
        assertEquals(string("binded_safe_email") + ":a@x.org", text(bind, "act_safe_bind_number_tx"));
    }

    @Test
    public void thePhoneRowBindsAFirstPhoneUnderThePickedCountry() {
        TestHost.startLoggedInGame("oli@example.com", "secret1");
        SzSafeBindAct bind = openRow("act_setting_mobile_safe_view");
        assertEquals(string("unbinded_safe_mobile"), text(bind, "act_safe_bind_number_tx"));
        assertEquals(string("bind_safe_mobile"), text(bind, "act_safe_bind_btn"));

        // No phone is bound yet, so the account e-mail is what gets verified before a first phone
        // can be added.
        SzSafeBindNewAccountAct acc = verifyByCode(bind, "act_ver_menthod_email_btn", "oli@example.com", false);
        click(acc, "act_safe_bind_new_account_country_btn");
        SzCountrySelectAct picker = TestHost.open(acc, SzCountrySelectAct.class);
        ListView list = view(picker, "act_country_selecte_lv");
        // Waits for both the adapter's ten entries and at least two drawn rows, since the row at
        // position 1 is clicked next.
        TestHost.waitFor(() -> list.getAdapter().getCount() == 10 && list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        TestHost.waitFor(() -> true);
        click(picker, "act_country_selecte_nav_sure_btn");
        deliver(picker, acc, 0);
        // The row at position 1 is expected to be the +44 entry, which the new-account screen now
        // shows.
        assertEquals("+44", text(acc, "view_country_tx"));

        SzSafeBindNewAccountVerCodeAct ver = next(acc, "2020202201");
        // The code goes to the country digits followed by the typed number.
        enterCode(ver, "442020202201", false);
        TestHost.waitFor(() -> string("safe_mobile_bind_suc").equals(toast()));
        // For a ten-digit number, the first two and last three digits stay and the five between
        // are starred.
        assertEquals(string("binded_safe_mobile") + ":20*****201", shownAfterBind(ver, "act_setting_mobile_safe_view",
                () -> "2020202201".equals(SzSettingDm.getShowMobilel(app))));
    }

    @Test
    public void aPhoneVerifiedBySmsIsNotChangedToATakenNumberNorWithAWrongCode() {
        // A second account, holding the number this test later tries to take.
        TestHost.server().createAccount("7700900302", "44", "secret1");
        String szId = TestHost.server().createAccount("7700900301", "44", "secret1");
        TestHost.startInitialisedGame();
        // Logs in by account id straight through the SDK manager and waits for the first login
        // callback, so the bound phone comes from account creation.
        SZSDKManager.LoginWithAccount(szId, "secret1");
        TestHost.awaitUnity("loginCallback", 1);
        SzSafeBindAct bind = openRow("act_setting_mobile_safe_view");
        assertEquals(string("binded_safe_mobile") + ":77*****301", text(bind, "act_safe_bind_number_tx"));

        // Verifies by SMS to the bound phone, with a wrong code entered first.
        SzSafeBindNewAccountAct acc = verifyByCode(bind, "act_ver_menthod_mobile_btn", "447700900301", true);
        SzSafeBindNewAccountVerCodeAct taken = next(acc, "7700900302");
        // A number already held by another account is refused at the code request, and the request
        // button stays usable for another try.
        click(taken, "act_ver_code_request_code_btn");
        TestHost.waitFor(() -> string("user_exist").equals(toast()));
        assertTrue(view(taken, "act_ver_code_request_code_btn").isEnabled());
        // Back returns to the same new-account screen, which next reuses for the second number.
        click(taken, "act_sz_nav_back_btn");

        SzSafeBindNewAccountVerCodeAct ver = next(acc, "7700900303");
        enterCode(ver, "447700900303", true);
        TestHost.waitFor(() -> string("safe_mobile_bind_suc").equals(toast()));
        assertEquals(string("binded_safe_mobile") + ":77*****303", shownAfterBind(ver, "act_setting_mobile_safe_view",
                () -> "7700900303".equals(SzSettingDm.getShowMobilel(app))));
    }

    private static ViewPager pager(SzSafeQuestionSetAct set) {
        return view(set, "act_Safe_question_set_vp");
    }

    /** Page i (its id is its index) of the question pager. */
    private static View page(SzSafeQuestionSetAct set, int i) {
        // Looks the page up by its index used as a view id inside the pager, so the result is null
        // until that page is attached.
        return pager(set).findViewById(i);
    }

    private static String question(SzSafeQuestionSetAct set, int i) {
        return ((TextView) in(page(set, i), "act_safe_question_set_questionBtn")).getText().toString();
    }

    /** Types the answer on the current page and taps next; lets the pager draw its scroll. */
    private static void answerAndNext(SzSafeQuestionSetAct set, String answer) {
        ((EditText) in(page(set, pager(set).getCurrentItem()), "act_Safe_question_set_questionEt")).setText(answer);
        click(set, "act_Safe_question_set_nextBtn");
        // A device draws the pager's smooth scroll, which reports the page shown; Robolectric does not draw.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After the idled second, the first call moves the pager to where its scroller ends. The
        // second call, with the scroller finished, lets the pager complete the scroll and settle
        // on the new page.
        pager(set).computeScroll();
        pager(set).computeScroll();
        TestHost.waitFor(() -> true);
    }

    @Test
    public void theQuestionRowSetsThreeAnsweredQuestionsAcrossThePages() {
        TestHost.startLoggedInGame("noa@example.com", "secret1");
        SzSafeBindAct bind = openRow("act_setting_question_safe_view");
        assertEquals(string("unbinded_safe_question"), text(bind, "act_safe_bind_number_tx"));
        // Same path as verifyByCode, except that the safety screen then opens the question set
        // screen instead of a new-account screen.
        Activity code = choose(bind, "act_ver_menthod_email_btn", SzSafeBindVerCodeAct.class);
        enterCode(code, "noa@example.com", false);
        TestHost.waitFor(code::isFinishing);
        deliver(code, bind, 0);
        SzSafeQuestionSetAct set = TestHost.open(bind, SzSafeQuestionSetAct.class);
        // Pages are attached after the screen opens; once page 0 exists, the questions are in.
        TestHost.waitFor(() -> page(set, 0) != null);
        // Pages 0 and 1 are read now, so the swap below can be checked against them.
        String q1 = question(set, 0), q2 = question(set, 1);

        // An empty answer and one containing a space are each refused with a toast, and the pager
        // stays on page 0. A one-word answer then moves it to page 1.
        answerAndNext(set, "");
        assertEquals(string("plz_type_in_answer"), toast());
        answerAndNext(set, "my rex");
        assertEquals(string("answer_contain_blank"), toast());
        answerAndNext(set, "rex");
        assertEquals(1, pager(set).getCurrentItem());
        // Page 2's question, which the choice below should move to page 1.
        String q3 = question(set, 2);

        // Page 1 offers every question but page 0's; taking page 2's swaps the two.
        in(page(set, 1), "act_safe_question_set_questionBtn").performClick();
        SzSafeQuestionSelecteAct select = TestHost.open(set, SzSafeQuestionSelecteAct.class);
        ListView list = view(select, "act_safe_question_selecte_lv");
        TestHost.waitFor(() -> list.getChildCount() > 1);
        // Five entries: the question pool minus page 0's question, with page 2's question at
        // position 1.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(q3, ((TextView) in(list.getChildAt(1), "cell_safe_question_name_tx")).getText().toString());
        list.getChildAt(1).performClick();
        deliver(select, set, 0);
        TestHost.waitFor(() -> true);
        // After the swap, page 1 holds page 2's old question and page 2 holds page 1's, while page
        // 0 is untouched.
        assertEquals(q3, question(set, 1));
        assertEquals(q2, question(set, 2));
        assertEquals(q1, question(set, 0));

        // The answer on page 2 submits all three. Success closes both the set screen and the
        // safety screen and shows the float ball again.
        answerAndNext(set, "oak");
        answerAndNext(set, "rome");
        TestHost.waitFor(() -> string("safe_question_set_suc").equals(toast()));
        TestHost.waitFor(() -> set.isFinishing() && bind.isFinishing());
        assertTrue(TestHost.floatBallShown());

        // Page 1's answer went with question 3 (the swapped one).
        Reply right = new Reply();
        SzDraleZaUserApi.getInstance().asynVerSafeQuestion(3, "oak", right);
        assertTrue(right.await().success);
        // A fresh settings screen, clicked only once the prefs flag the questions as set.
        SzSafeBindAct again = openRow(Robolectric.buildActivity(SzSettingAct.class).setup().get(),
                "act_setting_question_safe_view", () -> SzSettingDm.getSafeQuestionFlag(app));
        assertEquals(string("binded_safe_question"), text(again, "act_safe_bind_number_tx"));
    }

    @Test
    public void aSafetyQuestionIsVerifiedBeforeTheQuestionsAreSetAgain() throws Exception {
        TestHost.startLoggedInGame("pia@example.com", "secret1");
        // The answer at index i belongs to question key i + 1, as the loop below pairs them.
        String[] answers = {"rex", "rome", "oak"};
        ArrayList<Map<String, String>> set = new ArrayList<>();
        // Builds the maps the update call takes, each with a key and an answer, with keys 1 to 3
        // written as strings.
        for (int key = 1; key <= 3; key++) {
            Map<String, String> a = new HashMap<>();
            a.put("key", "" + key);
            a.put("answer", answers[key - 1]);
            set.add(a);
        }
        Reply done = new Reply();
        // Sets the questions through the API directly, so the screens start with questions already
        // bound.
        SzDraleZaUserApi.getInstance().asynUpdataSafeQuestion(set, done);
        assertTrue(done.await().success);

        SzSafeBindAct bind = openRow(Robolectric.buildActivity(SzSettingAct.class).setup().get(),
                "act_setting_question_safe_view", () -> SzSettingDm.getSafeQuestionFlag(app));
        assertEquals(string("binded_safe_question"), text(bind, "act_safe_bind_number_tx"));
        SzSafeQuestionVerAct ver = choose(bind, "act_ver_menthod_question_btn", SzSafeQuestionVerAct.class);
        // The screen picks which question to ask. Its key is found by matching the shown text
        // against the questions stored in prefs, and that key then selects the answer typed below.
        String asked = text(ver, "act_safe_question_ver_questionTx");
        JSONArray stored = new JSONArray(SzSettingDm.getSafeQuestion(app));
        int key = 0;
        for (int i = 0; i < stored.length(); i++) {
            if (stored.getJSONObject(i).getString("question").equals(asked)) {
                key = stored.getJSONObject(i).getInt("key");
            }
        }
        type(ver, "act_safe_question_ver_et", "cat");
        click(ver, "act_safe_question_verBtn");
        TestHost.waitFor(() -> string("ver_question_wrong").equals(toast()));
        assertFalse(ver.isFinishing());
        // The wrong answer also opens a two-button dialog. Its left button closes the dialog and
        // leaves the screen open for another try.
        SzTwoBtnDia wrong = (SzTwoBtnDia) ShadowDialog.getLatestDialog();
        assertEquals(string("anawer_wrong"), wrong.tipsTx.getText().toString());
        wrong.leftBtn.performClick();
        assertFalse(wrong.isShowing());
        type(ver, "act_safe_question_ver_et", answers[key - 1]);
        click(ver, "act_safe_question_verBtn");
        TestHost.waitFor(ver::isFinishing);
        // A correct answer finishes with the screen's own RESULT_ID. The safety screen takes that
        // as a passed check and opens the question set screen.
        assertEquals(SzSafeQuestionVerAct.RESULT_ID, shadowOf(ver).getResultCode());
        deliver(ver, bind, 0);
        TestHost.open(bind, SzSafeQuestionSetAct.class);
    }
}

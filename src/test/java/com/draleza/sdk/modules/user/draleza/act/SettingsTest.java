/*
 * Exercises the settings screen and what it opens, under Robolectric: the account display, the
 * items gated behind an upgrade, the nickname, the head image, the language and the guest upgrade.
 * It also holds package-wide helpers that ServiceTest reuses. start builds the most recently
 * started activity of a type, and sheet presses a button in the photo sheet. png and mediaScanner
 * supply a picture as a camera or gallery would, crop runs the crop screen and returns its result,
 * and turnWithoutCrop checks a recreated screen. Results between screens are handed back by hand
 * through receiveResult, using the intent the parent started.
 */
package com.draleza.sdk.modules.user.draleza.act;

import static com.draleza.sdk.TestHost.click;
import static com.draleza.sdk.TestHost.string;
import static com.draleza.sdk.TestHost.toast;
import static com.draleza.sdk.TestHost.view;
import static com.draleza.sdk.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draleza.sdk.SzSDK;
import com.draleza.sdk.TestHost;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.floatview.SzFloatViewLoader;
import com.draleza.sdk.modules.user.LoginAct;
import com.draleza.utility.szsdk.SZSDKManager;
import com.facebook.login.FacebookAnswers;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen from the float menu: account, nickname, head image, language and the guest upgrade. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The activity of this type started last (not the storage permission request), with its lifecycle. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // Polls with peek, which leaves the record of started activities in place, until the most
        // recently started intent names this class.
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
        });
        // Only then takes that intent and builds the activity from it through setup, so the
        // activity runs with the extras the caller sent.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** Float menu "setting": the settings screen, once get_user_info has answered. */
    private static ActivityController<SzSettingAct> openSettings() {
        TestHost.clickFloatMenu("float_view_setting_tx");
        ActivityController<SzSettingAct> settings = start(TestHost.game, SzSettingAct.class);
        ImageView head = view(settings.get(), "act_setting_user_img");
        // The head image turning into a BitmapDrawable marks the user info answer as shown.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        return settings;
    }

    static String text(Activity act, String id) {
        return ((TextView) view(act, id)).getText().toString();
    }

    static void type(Activity act, String id, String text) {
        ((EditText) view(act, id)).setText(text);
    }

    /** Clicks the button of this id name in the photo sheet now showing. */
    static void sheet(String idName) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The sheet must be showing before the press and closed after it.
        assertTrue(pop.isShowing());
        View root = pop.getContentView();
        root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName())).performClick();
        assertFalse(pop.isShowing());
    }

    /** A w x h PNG of one colour written to the file, as a camera or a gallery would give it. */
    static Uri png(File file, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 140, 200));
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality argument has no effect for lossless PNG.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The device's media scanner, asked by Android for a content Uri of a camera's file:// output: the file's own Uri. */
    static void mediaScanner() {
        ContentProvider scanner = new ContentProvider() {
            @Override public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return out;
            }
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo gives the provider its context and authority. Registering it under the
        // MediaStore authority makes content resolver calls for that authority reach it.
        scanner.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
    }

    /** Runs the crop screen the activity started, presses "done" once it can, and hands the result back. */
    static void crop(Activity act) {
        // The crop request starts only after the activity has processed the pick or camera result,
        // so it is awaited.
        waitFor(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
        IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, request.requestCode);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        // The press is repeated inside the poll until the crop screen finishes.
        waitFor(() -> {
            click(crop, "btn_done");
            return crop.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop result is handed back under the request's own intent, so the activity sees its
        // crop request code.
        shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        waitFor(() -> true);
    }

    @Test
    public void theScreenShowsTheAccountAndOpensTheGatedItemsForADralezaAccount() {
        String szId = TestHost.startLoggedInGame("carol@example.com", "secret1");
        SzSettingAct settings = openSettings().get();

        // The nickname is expected to be the account e-mail's part before the @.
        assertEquals("carol", text(settings, "act_setting_nick_name_tx"));
        // The id is shown without its first three characters.
        assertEquals(string("sz_id") + szId.substring(3), text(settings, "act_setting_sz_id_tx"));
        assertEquals(string("account") + "carol@example.com", text(settings, "act_setting_user_name_tx"));
        assertEquals(string("curent_lan") + ":English", text(settings, "act_setting_language_curent_lan_tx"));
        assertEquals(View.GONE, view(settings, "act_setting_upgrade_id_btn").getVisibility());
        assertEquals("carol@example.com", SzSettingDm.getBindEmail(settings));

        click(settings, "act_setting_email_safe_view");
        // The e-mail safety row starts its screen with mode_key 1.
        assertEquals(1, shadowOf(settings).getNextStartedActivity().getIntExtra("mode_key", 0));
    }

    /** The upgrade dialog now showing, with this tip; cancelled. */
    private static SzTwoBtnDia upgradeDialog(String tip) {
        SzTwoBtnDia dia = (SzTwoBtnDia) ShadowDialog.getLatestDialog();
        assertTrue(dia.isShowing());
        assertEquals(string(tip), dia.tipsTx.getText().toString());
        // The right button cancels the dialog. The dialog is returned so that a caller can still
        // press its left button.
        dia.rightBtn.performClick();
        assertFalse(dia.isShowing());
        return dia;
    }

    /** Login() from Unity and this button of the chooser; the n-th login answer. */
    private static JSONObject chooserLogin(String button, int n) throws Exception {
        SZSDKManager.Login();
        click(TestHost.open(TestHost.game, LoginAct.class), button);
        return new JSONObject(TestHost.awaitUnity("loginCallback", n));
    }

    @Test
    public void aFacebookAccountMustUpgradeForEveryItemAndAGuestForAllButThePlatformBinding() throws Exception {
        // Sets the Facebook login to succeed for this name.
        FacebookAnswers.succeedAs("frank");
        TestHost.startInitialisedGame();
        chooserLogin("act_login_facebook_login_btn", 1);
        SzSettingAct fb = openSettings().get();
        click(fb, "act_setting_platform_safe_view");
        // After the right button has closed it, the left button of the same dialog is pressed, and
        // it starts registration with the upgrade flag.
        upgradeDialog("face_book_upgrade_tip").leftBtn.performClick();
        assertTrue(start(fb, SzRegisterAct.class).get().getIntent().getBooleanExtra("upgrade", false));

        SZSDKManager.Logout();
        TestHost.awaitUnity("logoutCallback", 1);
        chooserLogin("act_login_guest_login_btn", 2);
        SzSettingAct settings = openSettings().get();
        // A guest sees the upgrade button and no account line.
        assertEquals(View.VISIBLE, view(settings, "act_setting_upgrade_id_btn").getVisibility());
        assertEquals(View.GONE, view(settings, "act_setting_user_name_tx").getVisibility());
        // Each of these items only shows the guest upgrade dialog, which is cancelled.
        for (String item : new String[]{"act_setting_click_edit_tx", "act_setting_mobile_safe_view",
                "act_setting_email_safe_view", "act_setting_question_safe_view", "act_setting_pwd_safe_view"}) {
            click(settings, item);
            upgradeDialog("guest_upgrade_tip");
        }
        // Nothing was started but the storage permission request of onCreate.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(settings).getNextStartedActivity().getAction());
        // Platform binding is the one item open to a guest.
        click(settings, "act_setting_platform_safe_view");
        assertEquals(ThreePlatformBindAct.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNicknameIsCheckedChangedThroughThePhotoSheetAndShownAfterTheRefresh() {
        TestHost.startLoggedInGame("dave@example.com", "secret1");
        ActivityController<SzSettingAct> settings = openSettings();
        click(settings.get(), "act_setting_click_edit_tx");
        // Turned while the sheet is open: it comes back once and then stays closed.
        settings.recreate();
        View edit = view(settings.get(), "act_setting_click_edit_tx");
        // Pre-draw is dispatched by hand because Robolectric draws nothing. The first dispatch
        // lets the recreated screen put the sheet back; the second, after cancel, must not.
        edit.getViewTreeObserver().dispatchOnPreDraw();
        sheet("action_cancel");
        edit.getViewTreeObserver().dispatchOnPreDraw();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        click(settings.get(), "act_setting_click_edit_tx");
        sheet("action_modify_nick");
        SzSetNickNameAct nick = start(settings.get(), SzSetNickNameAct.class).get();
        // The field starts with the current nickname.
        assertEquals("dave", text(nick, "act_nick_name_set_et"));
        // Each row gives a typed name and the expected toast. Refused are an empty name, a name
        // with a space, nine characters of which eight are CJK, and seventeen Latin letters.
        String[][] refused = {{"", "type_in_nick"}, {"Dave Smith", "nick_contain_blank"},
                {"巨龙巨龙巨龙巨龙a", "nick_too_long"}, {"abcdefghijklmnopq", "nick_too_long"}};
        for (String[] c : refused) {
            type(nick, "act_nick_name_set_et", c[0]);
            click(nick, "act_sz_nav_right_btn");
            // The toast is compared with its line breaks removed.
            assertEquals(string(c[1]), toast().replace("\n", ""));
        }
        assertFalse(nick.isFinishing());

        // A six-character mixed name passes.
        type(nick, "act_nick_name_set_et", "巨龙Dave");
        click(nick, "act_sz_nav_right_btn");
        waitFor(nick::isFinishing);
        // Pausing and resuming makes the screen show the changed nickname.
        settings.pause().resume();
        waitFor(() -> text(settings.get(), "act_setting_nick_name_tx").equals("巨龙Dave"));
    }

    @Test
    public void aCameraPictureIsCroppedUploadedAsA200PixelThumbnailAndShown() throws Exception {
        TestHost.startLoggedInGame("fay@example.com", "secret1");
        ActivityController<SzSettingAct> page = openSettings();
        SzSettingAct settings = page.get();
        // The image URL before the upload, kept to see it change.
        String before = SzSettingDm.getImgUrl(settings);
        mediaScanner();
        click(settings, "act_setting_user_img");
        sheet("action_tack_pic");
        IntentForResult camera = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to the output Uri it was given. A 640 by 480 PNG is put there, and the
        // result carries no data.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(shot.getPath()), 640, 480);
        shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(settings);

        waitFor(() -> string("head_img_up_suc").equals(toast()));
        waitFor(() -> !SzSettingDm.getImgUrl(settings).equals(before));
        ImageView head = view(settings, "act_setting_user_img");
        // The shown head image must be the 200-pixel-high thumbnail.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight() == 200);
        turnWithoutCrop(page);
    }

    /** Recreates the screen, as turning the device does; it must start no crop of an earlier picture. */
    static void turnWithoutCrop(ActivityController<? extends Activity> page) {
        page.recreate();
        waitFor(() -> true);
        // Drains every request started for a result after the recreate; none of them may be a crop
        // request.
        for (IntentForResult r; (r = shadowOf(page.get()).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(Crop.REQUEST_CROP, r.requestCode);
        }
    }

    @Test
    public void aRefusedLanguageOrCountryListIsToldAndItsWaitCloses() {
        TestHost.startInitialisedGame();
        // A different key on the test server makes it refuse the list requests.
        TestHost.server().setCpKey("not-the-key");
        for (Class<? extends Activity> picker : List.of(SzLanguageSelectAct.class, SzCountrySelectAct.class)) {
            Robolectric.buildActivity(picker).setup();
            // The wait dialog shown during setup must close on the refusal, followed by the
            // response error toast.
            android.app.Dialog wait = ShadowDialog.getLatestDialog();
            waitFor(() -> !wait.isShowing());
            assertEquals(string("response_err"), toast());
        }
    }

    @Test
    public void aLanguageChosenInSettingsIsStoredAndFollowedAndTheGameCanSetItBack() throws Exception {
        TestHost.startLoggedInGame("gina@example.com", "secret1");
        SzSettingAct settings = openSettings().get();
        click(settings, "act_setting_language_view");
        // Peeked before start() takes it, so its intent can be reused when the result is handed
        // back.
        IntentForResult request = shadowOf(settings).peekNextStartedActivityForResult();
        SzLanguageSelectAct picker = start(settings, SzLanguageSelectAct.class).get();
        ListView list = view(picker, "act_safe_question_selecte_lv");
        // Five languages, all drawn as rows.
        waitFor(() -> list.getAdapter().getCount() == 5 && list.getChildCount() == 5);
        // Row 1 is expected to be simplified Chinese.
        list.performItemClick(list.getChildAt(1), 1, 0);
        click(picker, "act_sz_nav_right_btn");
        assertTrue(picker.isFinishing());
        assertEquals(SzLanguageSelectAct.LAN_CHANGE_RESULT, shadowOf(picker).getResultCode());
        shadowOf(settings).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals("chinese simple", SzLanguageManage.getUserLanguage(app).language);
        assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().locale);
        // The language change finishes the settings screen and starts a new one, which shows the
        // new language.
        assertTrue(settings.isFinishing());
        SzSettingAct again = start(settings, SzSettingAct.class).get();
        assertEquals(string("curent_lan") + ":简体中文", text(again, "act_setting_language_curent_lan_tx"));
        assertEquals(string("float_menu_setting"), floatText());

        // The game's own call switches the language back and updates the float menu at once.
        SzSDK.setLanguage(app, SzSDK.LanguageType.English);
        assertEquals("english", SzLanguageManage.getUserLanguage(app).language);
        assertEquals(string("float_menu_setting_EN"), floatText());
    }

    /** The float menu's setting item. */
    private static String floatText() throws Exception {
        // The float menu view sits in a private field, which is read by reflection.
        Field f = SzFloatViewLoader.class.getDeclaredField("floatingLeftView");
        f.setAccessible(true);
        View menu = (View) f.get(SzFloatViewLoader.getInstance());
        return ((TextView) menu.findViewById(menu.getResources().getIdentifier("float_view_setting_tx", "id",
                menu.getContext().getPackageName()))).getText().toString();
    }

    @Test
    public void aGuestUpgradesToAnEmailAccountAfterAWrongCodeAndLogsInWithItAfterwards() throws Exception {
        TestHost.startInitialisedGame();
        String szId = chooserLogin("act_login_guest_login_btn", 1).getString("sz_id");
        SzSettingAct settings = openSettings().get();
        click(settings, "act_setting_upgrade_id_btn");
        SzRegisterAct reg = start(settings, SzRegisterAct.class).get();
        // Typed with capitals; the code is later looked up under the lower-case address.
        type(reg, "act_register_user_et", "Upgraded@Example.com");
        type(reg, "act_register_pwd_et", "newpass1");
        click(reg, "act_register_login_btn");
        VerCodeAct ver = start(reg, VerCodeAct.class).get();
        click(ver, "act_ver_code_request_code_btn");
        waitFor(() -> string("ver_code_sended").equals(toast()));
        String code = TestHost.server().latestCode("upgraded@example.com");
        // A wrong code chosen so that it can never equal the real one.
        type(ver, "act_ver_code_et", code.equals("000000") ? "111111" : "000000");
        click(ver, "act_ver_code_ver_code_btn");
        waitFor(() -> string("ver_code_wrong").equals(toast()));
        type(ver, "act_ver_code_et", code);
        click(ver, "act_ver_code_ver_code_btn");

        waitFor(() -> string("upgrade_suc").equals(toast()));
        // Success closes the code, register and settings screens together and stores the platform
        // used for relogin.
        waitFor(() -> ver.isFinishing() && reg.isFinishing() && settings.isFinishing());
        assertEquals("Draleza", SzSettingDm.getReloginPlatform(app));
        assertTrue(TestHost.floatBallShown());

        SZSDKManager.Logout();
        TestHost.awaitUnity("logoutCallback", 1);
        SZSDKManager.Login();
        LoginAct chooser = TestHost.open(TestHost.game, LoginAct.class);
        click(chooser, "act_login_sz_login_btn");
        SzLoginAct form = TestHost.open(chooser, SzLoginAct.class);
        // Logs back in with the lower-case address and the new password. Getting the same id as
        // the guest shows the account was upgraded, not replaced.
        type(form, "act_sz_login_user_et", "upgraded@example.com");
        type(form, "act_sz_login_pwd_et", "newpass1");
        click(form, "act_sz_login_login_btn");
        JSONObject login = new JSONObject(TestHost.awaitUnity("loginCallback", 2));
        assertEquals(0, login.getInt("code"));
        assertEquals(szId, login.getString("sz_id"));
    }
}

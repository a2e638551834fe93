/*
 * Runs the customer-service screen from the float menu under Robolectric. It starts the screen
 * through SettingsTest.start and reuses that class's photo sheet, PNG and crop helpers for each
 * picture. Each addPicture call goes from a gallery pick to a crop and leaves one more thumbnail
 * in the strip. One test covers the picture strip across restarts, the form's checks and what the
 * test server receives. The other covers how the storage permission is asked, explained and
 * finally refused.
 */
package com.draleza.sdk.modules.user.draleza.act;

import static com.draleza.sdk.TestHost.click;
import static com.draleza.sdk.TestHost.string;
import static com.draleza.sdk.TestHost.toast;
import static com.draleza.sdk.TestHost.view;
import static com.draleza.sdk.TestHost.waitFor;
import static com.draleza.sdk.modules.user.draleza.act.SettingsTest.text;
import static com.draleza.sdk.modules.user.draleza.act.SettingsTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.LinearLayout;

import com.draleza.sdk.TestHost;
import com.draleza.sdk.core.ui.SzImgUpLay;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Customer service from the float menu: message, e-mail and up to four cropped pictures. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * The permission the screen asks for when it opens, under request code 100.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Context app = RuntimeEnvironment.getApplication();

    private static ActivityController<SzServiceAct> openService() {
        TestHost.clickFloatMenu("float_view_service_tx");
        return SettingsTest.start(TestHost.game, SzServiceAct.class);
    }

    /** "+", the sheet's album button, a picture picked in the gallery, then the crop screen. */
    private void addPicture(SzServiceAct service, String name) throws Exception {
        click(service, "act_service_add_img");
        SettingsTest.sheet("action_se_pic");
        // The album button starts the gallery pick for a result, under the crop library's pick
        // code.
        IntentForResult pick = shadowOf(service).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        // The picked result carries the Uri of a 300 by 200 PNG written to the cache directory.
        Intent picked = new Intent().setData(SettingsTest.png(new File(app.getCacheDir(), name), 300, 200));
        shadowOf(service).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // The pick leads to a crop request, which crop runs and answers.
        SettingsTest.crop(service);
    }

    @Test
    public void aCheckedMessageWithUpToFourPicturesReachesTheServerAndTheFormIsCleared() throws Exception {
        String szId = TestHost.startLoggedInGame("hana@example.com", "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ActivityController<SzServiceAct> first = openService();
        // The e-mail field starts with the account e-mail.
        assertEquals("hana@example.com", text(first.get(), "act_service_email_et"));
        addPicture(first.get(), "a.png");
        addPicture(first.get(), "b.png");
        // Recreating the screen must not start a crop of a picture already added.
        SettingsTest.turnWithoutCrop(first);
        first.pause().stop().destroy();

        // The pictures of an unsent message come back with the screen, unless it was left by "back".
        ActivityController<SzServiceAct> second = openService();
        // The strip holds one child besides the pictures, so three children means both pictures
        // came back.
        assertEquals(3, ((LinearLayout) view(second.get(), "act_service_img_lay")).getChildCount());
        click(second.get(), "act_sz_nav_back_btn");
        second.pause().stop().destroy();
        SzServiceAct service = openService().get();
        LinearLayout strip = view(service, "act_service_img_lay");
        // Leaving by back cleared the pictures, so only the non-picture child is left.
        assertEquals(1, strip.getChildCount());
        addPicture(service, "a.png");
        addPicture(service, "b.png");
        addPicture(service, "c.png");
        addPicture(service, "d.png");
        // Four pictures fill the strip with five children, and the add button is hidden.
        assertEquals(5, strip.getChildCount());
        assertEquals(android.view.View.INVISIBLE, view(service, "act_service_add_img").getVisibility());
        ((SzImgUpLay) strip.getChildAt(1)).closeBtn.performClick();
        // Removing one picture through its close button brings the add button back.
        assertEquals(4, strip.getChildCount());
        assertEquals(android.view.View.VISIBLE, view(service, "act_service_add_img").getVisibility());

        // Each row gives a message, an e-mail and the expected toast. An empty message, an empty
        // e-mail and an e-mail with no dot after the @ are each refused.
        String[][] refused = {{"", "hana@example.com", "server_question_empty"}, {"Help", "", "service_email_hint"},
                {"Help", "hana@example", "type_in_right_email"}};
        for (String[] c : refused) {
            type(service, "act_service_et", c[0]);
            type(service, "act_service_email_et", c[1]);
            click(service, "act_service_sure_btn");
            assertEquals(string(c[2]), toast());
        }
        // None of the refused sends reached the server.
        assertTrue(TestHost.server().contacts().isEmpty());
        type(service, "act_service_et", "The shop does not open.");
        type(service, "act_service_email_et", "hana@example.com");
        click(service, "act_service_sure_btn");
        waitFor(() -> string("suggest_suc").equals(toast()));
        List<Map<String, Object>> contacts = TestHost.server().contacts();
        // The last contact recorded is this send.
        Map<String, Object> sent = contacts.get(contacts.size() - 1);
        assertEquals("The shop does not open.", sent.get("message"));
        assertEquals("hana@example.com", sent.get("email"));
        // The account e-mail is also sent as the name.
        assertEquals("hana@example.com", sent.get("name"));
        assertEquals(szId, sent.get("sz_id"));
        List<?> pictures = (List<?>) sent.get("f_data");
        // Three pictures remain after the removal. Each base64 text must decode to an image no
        // larger than 960 pixels on either side.
        assertEquals(3, pictures.size());
        for (Object p : pictures) {
            byte[] jpeg = Base64.getMimeDecoder().decode((String) p);
            Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            assertTrue(b.getWidth() > 0 && b.getWidth() <= 960 && b.getHeight() <= 960);
        }
        // A successful send clears the message and the picture strip.
        assertEquals("", text(service, "act_service_et"));
        assertEquals(1, strip.getChildCount());
    }

    /** The dialog now showing has this tip; its left button is pressed. */
    private static void answer(String tip) {
        SzTwoBtnDia dia = (SzTwoBtnDia) ShadowDialog.getLatestDialog();
        assertTrue(dia.isShowing());
        assertEquals(string(tip), dia.tipsTx.getText().toString());
        dia.leftBtn.performClick();
    }

    @Test
    public void storageIsAskedFirstThenExplainedAndAFinalRefusalIsToldOnce() {
        TestHost.startLoggedInGame("kate@example.com", "secret1");
        SzServiceAct service = openService().get();
        // Opening the screen asks for storage at once.
        assertEquals(100, shadowOf(service).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(service).getLastRequestedPermission().requestedPermissions);
        // Refused once: the system would now show a rationale, so nothing is told yet.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        service.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(ShadowDialog.getLatestDialog() instanceof SzTwoBtnDia);
        click(service, "act_sz_nav_back_btn");

        // Next time the screen explains first; "sure" asks again, and "never ask again" is told.
        SzServiceAct again = openService().get();
        // With the rationale flag set, the second opening shows the tip dialog before asking, so
        // nothing has been requested yet.
        assertTrue(shadowOf(again).getLastRequestedPermission() == null);
        answer("permission_tip");
        // The tip's left button asks again, with the same request code.
        assertEquals(100, shadowOf(again).getLastRequestedPermission().requestCode);
        // A denial with no rationale left to show is treated as final. It is told in a second
        // dialog, which its left button closes.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        again.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        answer("permission_die_tip");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

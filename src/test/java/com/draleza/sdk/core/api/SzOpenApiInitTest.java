/*
 * Tests SDK initialisation through the Unity bridge's SDKInit against the shared test account
 * server. A successful init stores the server's config and answers Unity with code 0, and a second
 * init is answered with an empty text. A refused sign or a stopped server shows a retry dialog
 * with one button and sends Unity nothing. awaitRetryDialog runs the main looper until that dialog
 * shows and checks its texts.
 */
package com.draleza.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.draleza.sdk.SzSDK;
import com.draleza.sdk.TestHost;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.stubs.ApiServer;
import com.draleza.utility.szsdk.SZSDKManager;

import java.net.URI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SzOpenApiInitTest {

    @Test
    public void initStoresTheServersConfigAndAnswersUnityOnce() throws Exception {
        TestHost.startInitialisedGame();

        assertEquals(0, new JSONObject(TestHost.unity("initCallback").get(0)).getInt("code"));
        assertTrue(SzSDK.isInit());
        assertEquals(TestHost.server().url(), SzSdkConfigDm.getApiService());
        // The config keeps the plain base url as the service and the base plus "2.1/" as the API
        // server.
        assertEquals(TestHost.server().url() + "2.1/", SzOpenApiConfig.getInstance().getApiServer());
        assertEquals(TestHost.server().logAccessToken(), SzOpenApiConfig.getInstance().getLogAccessToken());

        // A second SDKInit in the same process answers as the second initCallback with an empty
        // argument instead of a new code.
        SZSDKManager.SDKInit(TestHost.CP_ID, TestHost.CP_KEY, TestHost.GAME_ID, true);
        assertEquals("", TestHost.awaitUnity("initCallback", 2));
    }

    @Test
    public void aRefusedSignShowsTheRetryDialogAndRetryInitialisesOnceTheKeyIsRight() throws Exception {
        TestHost.startGame();
        // The server now expects another key, so the sign built from CP_KEY is refused.
        TestHost.server().setCpKey("another-key");

        SZSDKManager.SDKInit(TestHost.CP_ID, TestHost.CP_KEY, TestHost.GAME_ID, true);
        SzTwoBtnDia dialog = awaitRetryDialog();

        assertFalse(SzSDK.isInit());
        assertTrue(TestHost.unity("initCallback").isEmpty());
        // The key must be right again before the click so that the retry succeeds; only then does
        // Unity get its first initCallback.
        TestHost.server().setCpKey(TestHost.CP_KEY);
        dialog.leftBtn.performClick();
        assertEquals(0, new JSONObject(TestHost.awaitUnity("initCallback", 1)).getInt("code"));
        assertTrue(SZSDKManager.Initialized);
    }

    @Test
    public void aServerThatIsDownShowsTheRetryDialog() throws Exception {
        TestHost.startGame();
        ApiServer server = TestHost.server();
        // The port is kept so the server can come back on the same url, which the SDK and later
        // tests still use.
        int port = URI.create(server.url()).getPort();
        server.stop();
        try {
            SZSDKManager.SDKInit(TestHost.CP_ID, TestHost.CP_KEY, TestHost.GAME_ID, true);
            awaitRetryDialog();
            assertFalse(SzSDK.isInit());
        } finally {
            // Restarting in finally keeps the shared server up for the remaining tests even when
            // an assertion fails.
            server.start(port);
        }
    }

    private static SzTwoBtnDia awaitRetryDialog() {
        // Both checks are needed: the latest dialog could be of another type or already dismissed.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SzTwoBtnDia
                && ShadowDialog.getLatestDialog().isShowing());
        SzTwoBtnDia dialog = (SzTwoBtnDia) ShadowDialog.getLatestDialog();
        assertEquals(SzResourceManage.findStringByName("fail_to_initialize"), dialog.tipsTx.getText().toString());
        assertEquals(SzResourceManage.findStringByName("re_try"), dialog.leftBtn.getText().toString());
        // Only the left retry button is shown.
        assertEquals(View.GONE, dialog.rightBtn.getVisibility());
        return dialog;
    }
}

/*
 * Starts the game activity, checks that its content view is the Unity player, and checks that an
 * SDK init issued afterwards sends code 0 to Unity's initCallback. The Initialized flag is
 * asserted false first, so the answer comes from this init and not from an earlier one.
 */
package com.draleza.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draleza.sdk.TestHost;
import com.draleza.utility.szsdk.SZSDKManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsUnityAndRegistersTheSdkCallbacks() throws Exception {
        MainActivity game = TestHost.startGame();

        assertTrue(Shadows.shadowOf(game).getContentView() instanceof UnityPlayer);
        assertFalse(SZSDKManager.Initialized);
        // Registered callbacks are what make the SDK's init answer reach Unity.
        SZSDKManager.SDKInit(TestHost.CP_ID, TestHost.CP_KEY, TestHost.GAME_ID, true);
        JSONObject answer = new JSONObject(TestHost.awaitUnity("initCallback", 1));
        assertEquals(0, answer.getInt("code"));
    }
}

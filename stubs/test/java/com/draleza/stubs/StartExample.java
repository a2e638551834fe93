// The start example: plays the Unity script's part against MainActivity, with Robolectric as the
// Android host and ApiServer as the account server. Run it with the README's start command; the
// normal test run leaves it out.
package com.draleza.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.draleza.sdk.TestHost;
import com.draleza.utility.MainActivity;
import com.draleza.utility.googleplay.IAPProxy;
import com.draleza.utility.szsdk.SZSDKManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        ApiServer server = TestHost.server();
        System.out.println("[start] account server at " + server.url());
        String szId = server.createAccount("player@example.com", "1", "secret1");

        MainActivity game = TestHost.startGame();
        System.out.println("[start] " + game.getClass().getName() + " started");

        // What the game's C# script calls, in order; each answer arrives as a Unity message.
        SZSDKManager.SDKInit(TestHost.CP_ID, TestHost.CP_KEY, TestHost.GAME_ID, false);
        TestHost.awaitUnity("initCallback", 1);

        SZSDKManager.Login();
        TestHost.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        System.out.println("[start] Login() opened " + shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        SZSDKManager.LoginWithAccount(szId, "secret1");
        TestHost.awaitUnity("loginCallback", 1);

        SZSDKManager.logUserItemInfo(100, 20, 3, 1, "{\"gem\":5}");
        SZSDKManager.logResourceInput(100, 20, 3, 1, "{\"gem\":2}", "quest");
        SZSDKManager.logResourceOutput(100, 20, 3, 1, "{\"gem\":1}", "shop");
        TestHost.waitFor(() -> !server.logs().isEmpty());
        System.out.println("[start] analytics batches received by the server: " + server.logs().size());

        SZSDKManager.Logout();
        TestHost.awaitUnity("logoutCallback", 1);

        IAPProxy.Initialize("{}");
        TestHost.awaitUnity("initializeCallback", 1);
        IAPProxy.QueryInventory();
        TestHost.awaitUnity("queryInventoryCallback", 1);
        IAPProxy.Purchase("gem_pack_1", "order-1");
        TestHost.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // The player leaves the store screen; Android hands its result back to MainActivity.
        Intent store = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(store, Activity.RESULT_CANCELED, null);
        TestHost.awaitUnity("purchaseCallback", 1);
        IAPProxy.Consume("gem_pack_1");
        TestHost.awaitUnity("consumeCallback", 1);

        System.out.println("[start] messages sent to Unity: " + UnityPlayer.getSentMessages().size());
    }
}

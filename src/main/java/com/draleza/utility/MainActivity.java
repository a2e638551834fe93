/*
 * Hosts the Unity player, starts SZSDKManager once the activity is created, and sends activity
 * results to IAPProxy first so that Play purchase results reach the billing helper.
 */
package com.draleza.utility;

import android.content.Intent;
import android.os.Bundle;

import com.draleza.infiniteheart.UnityPlayerNativeActivity;
import com.draleza.utility.googleplay.IAPProxy;
import com.draleza.utility.szsdk.SZSDKManager;

public class MainActivity extends UnityPlayerNativeActivity {
    private static final String ACTIVITY_TAG = "com.draleza.infiniteheart.MainActivity_draleza";

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        Thread.currentThread().getName();

        SZSDKManager.Init(this);

    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Only results that IAPProxy does not claim go on to the Unity activity's own handling.
        if (!IAPProxy.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
}

// Stand-in for the Google Play billing helper classes (IabBroadcastReceiver), for runs and tests
// here; it answers unpaid unless test code replaces the store. Not Google's code.
package com.draleza.utility.googleplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells its listener when the store broadcasts that purchases changed. */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && intent != null && ACTION.equals(intent.getAction())) {
            listener.receivedBroadcast();
        }
    }
}

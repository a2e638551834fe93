// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here), for runs and tests;
// written from its one caller, SzFaceBookUser. Not the Facebook SDK.
package com.facebook;

import android.content.Intent;

/**
 * Would route the login screen's activity result to the registered callback. The stand-in login
 * answers without a screen, so onActivityResult never claims a result and returns false.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}

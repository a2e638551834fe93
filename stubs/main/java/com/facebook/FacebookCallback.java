// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here), for runs and tests;
// written from its one caller, SzFaceBookUser. Not the Facebook SDK.
package com.facebook;

/** Hears how a Facebook operation ended: one of the three methods, once. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

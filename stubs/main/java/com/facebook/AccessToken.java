// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here), for runs and tests;
// written from its one caller, SzFaceBookUser. Not the Facebook SDK.
package com.facebook;

/**
 * The token a login gives. Here it names a local test identity ("fb-local-<name>"), which the
 * backend replacement takes as the Facebook identity. The current token is set by a successful
 * login and cleared by LoginManager.logOut().
 */
public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    @Override
    public String toString() {
        return "AccessToken(" + token + ")";
    }
}

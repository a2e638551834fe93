// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here), for runs and tests;
// written from its one caller, SzFaceBookUser. Not the Facebook SDK.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

/**
 * Logs in a local test identity. logInWithReadPermissions answers later on the main looper, like a
 * return from the login screen, through the callback registered last: by default a success whose
 * token is "fb-local-" + identity. Test code in this package chooses the answer and the identity
 * with the package-private fields below; nothing else changes them.
 */
public class LoginManager {

    /** How the next logins end. */
    enum Answer { SUCCESS, CANCEL, ERROR }

    /** Test hook: how logins end (default SUCCESS). Read when a login starts. */
    static volatile Answer answer = Answer.SUCCESS;
    /** Test hook: the local identity that logs in (default "tester"). Read when a login starts. */
    static volatile String identity = "tester";
    /** Test hook: the message of the FacebookException an ERROR answer carries. */
    static volatile String errorMessage = "Facebook login failed";

    /** Test hook: back to a succeeding login of "tester", and no one logged in. */
    static void resetForTests() {
        answer = Answer.SUCCESS;
        identity = "tester";
        errorMessage = "Facebook login failed";
        AccessToken.setCurrentAccessToken(null);
    }

    static final String TOKEN_PREFIX = "fb-local-";

    private static final LoginManager INSTANCE = new LoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The callback hears every later login result; a new registration replaces the old. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final Answer a = activity == null ? Answer.ERROR : answer;
        final String who = identity;
        final String message = activity == null ? "Cannot log in without an activity" : errorMessage;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> cb = callback;
                switch (a) {
                    case SUCCESS:
                        AccessToken token = new AccessToken(TOKEN_PREFIX + who, who);
                        AccessToken.setCurrentAccessToken(token);
                        if (cb != null) {
                            cb.onSuccess(new LoginResult(token));
                        }
                        break;
                    case CANCEL:
                        if (cb != null) {
                            cb.onCancel();
                        }
                        break;
                    default:
                        if (cb != null) {
                            cb.onError(new FacebookException(message));
                        }
                        break;
                }
            }
        });
    }
}

// Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here), for runs and tests;
// written from its one caller, SzFaceBookUser. Not the Facebook SDK.
package com.facebook;

/** A failed Facebook operation, e.g. a login that ended in an error. */
public class FacebookException extends RuntimeException {
    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }

    public FacebookException(Throwable cause) {
        super(cause);
    }
}

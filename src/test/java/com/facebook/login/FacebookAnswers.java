package com.facebook.login;

/** Test side of the Facebook stand-in: how the next logins end and who logs in. */
public final class FacebookAnswers {
    private FacebookAnswers() {
    }

    /** Logins succeed as this local identity (token "fb-local-" + identity). */
    public static void succeedAs(String identity) {
        LoginManager.resetForTests();
        LoginManager.identity = identity;
    }

    public static void cancel() {
        LoginManager.answer = LoginManager.Answer.CANCEL;
    }

    public static void fail() {
        LoginManager.answer = LoginManager.Answer.ERROR;
    }
}

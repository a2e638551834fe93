package com.draleza.sdk.modules.pay.google;

/**
 * The optional Google pay module (com.draleza.sdk.pay.google.SzGooglePay, handed in by the game).
 */
public abstract class SzAbsGooglePay {
    public abstract void init();

    public abstract void release();
}

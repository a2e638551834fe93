package com.draleza.sdk.modules.pay;

import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.modules.pay.google.SzAbsGooglePay;

public class SzPay {

    /**
     * Releases the pay module when the game closes; nothing to do when it is not integrated.
     */
    public static void release() {
        SzAbsGooglePay googlePay = SzModulesManage.getSzAbsGooglePay();
        if (googlePay != null) {
            googlePay.release();
        }
    }
}

/*
 * Stand-in for Google Play billing, which is not rebuilt here: every purchase answers unpaid through
 * GoogleInface.error, unless a test's own call to setPurchase has left one purchase to hand on.
 */
package com.telderex.followers.googlePay;

import android.app.Activity;

public class GooglePlayUtils {
    /** Play Billing's USER_CANCELED response code. */
    public static final int USER_CANCELED = 1;
    private static String purchase;

    /** Tests only: the next googlePlay call succeeds with this purchase JSON. */
    public static void setPurchase(String purchaseJson) {
        purchase = purchaseJson;
    }

    public static void googlePlay(Activity activity, String payCode, GoogleInface callback) {
        String paid = purchase;
        purchase = null;
        if (paid == null) {
            callback.error(USER_CANCELED, "unpaid: " + payCode);
        } else {
            callback.succe(paid);
        }
    }
}

/*
 * Stand-in for the AdMob SDK's entry point (see AdRequest): there is no ad service to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}

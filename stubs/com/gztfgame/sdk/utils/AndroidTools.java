/*
 * Stand-in for the TF SDK's device helpers (com.gztfgame.sdk.utils.AndroidTools), passed on to
 * the platform.
 */
package com.gztfgame.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class AndroidTools {

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

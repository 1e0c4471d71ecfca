/*
 * Stand-in for the TF SDK's statistics (com.gztfgame.sdk.TFAnalysis): the login event is logged
 * locally instead of being sent.
 */
package com.gztfgame.sdk;

import android.content.Context;
import android.util.Log;

public class TFAnalysis {

    public static void analysidLogin(Context context) {
        Log.d("TFSDK", "login event: " + context.getPackageName());
    }
}

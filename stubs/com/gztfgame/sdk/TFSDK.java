/*
 * Stand-in for the TF SDK entry (com.gztfgame.sdk.TFSDK), the outer sign-in and billing SDK that
 * loads com.lormetra.platform.ThirdPlatform. getPayOrder makes a bill number for the order it is
 * given; no real TF server is reached.
 */
package com.gztfgame.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.gztfgame.sdk.callback.TFHttpCallBack;
import com.lormetra.platform.ThirdPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class TFSDK {

    private static TFSDK instance;

    public static TFSDK getInstance() {
        if (instance == null) {
            instance = new TFSDK();
        }
        return instance;
    }

    /** The activity the game handed to ThirdPlatform.init. */
    public Activity getContext() {
        return ThirdPlatform.getInstance().getContext();
    }

    /**
     * Answers msg = a bill number made from the app id, time and the game's order id, or a
     * failure when the order lacks its id or a positive total_fee.
     */
    public void getPayOrder(Context context, JSONObject data, TFHttpCallBack callBack) {
        JSONObject order = data.optJSONObject("order");
        JSONObject reply = new JSONObject();
        try {
            if (order == null || TextUtils.isEmpty(order.optString("cp_trade_id"))
                    || order.optInt("total_fee") <= 0) {
                reply.put("msg", "invalid order");
                callBack.onFailure(reply);
                return;
            }
            reply.put("msg", "TF" + data.optString("app_id") + data.optLong("time")
                    + order.optString("cp_trade_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBack.onSuccess(reply);
    }
}

/*
 * Stand-in for the TF SDK's server login (com.gztfgame.sdk.service.SdkToServerService). ThirdLogin
 * answers msg = {token, nick_name, time} built from the request instead of asking the TF server.
 */
package com.gztfgame.sdk.service;

import android.content.Context;
import android.text.TextUtils;

import com.gztfgame.sdk.callback.TFHttpCallBack;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkToServerService {

    public static void ThirdLogin(Context context, JSONObject data, TFHttpCallBack callBack) {
        JSONObject reply = new JSONObject();
        try {
            String userId = data.optString("user_id");
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(data.optString("token"))) {
                reply.put("msg", "missing user_id or token");
                callBack.onFailure(reply);
                return;
            }
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            JSONObject msg = new JSONObject();
            msg.put("token", UUID.nameUUIDFromBytes((data.optString("app_id") + "|" + userId + "|"
                    + data.optString("token") + "|" + time).getBytes()).toString().replace("-", ""));
            msg.put("nick_name", "tf_" + userId);
            msg.put("time", time);
            reply.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBack.onSuccess(reply);
    }
}

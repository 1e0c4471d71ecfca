/*
 * Stand-in for the TF SDK's request callback (com.gztfgame.sdk.callback.TFHttpCallBack), the
 * outer SDK that loads com.lormetra.platform.ThirdPlatform. Only the members the project calls.
 */
package com.gztfgame.sdk.callback;

import org.json.JSONObject;

public interface TFHttpCallBack {

    void onSuccess(JSONObject jsonObject);

    void onFailure(JSONObject jsonObject);
}

package cn.dorlatix.gamecenter.sdk.request;

import android.app.Activity;

import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.RoleData;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import java.util.HashMap;

@SuppressWarnings("unused")
public final class RoleUploader {
    RoleData roleData;
    Activity activity;

    public RoleUploader(Activity activity, RoleData data) {
        this.roleData = data;
        this.activity = activity;
    }

    /**
     * Builds the signed header map. Only channel_id, game_id, nonce_str and timestamp plus the key
     * are signed. token and user_id are added only when both are non-null, and they are not
     * signed. For example, "channel_id=c&game_id=g&nonce_str=<32 chars>&timestamp=<ms>&key=k" is
     * MD5-hashed.
     */
    final static HashMap buildSignedParams(String channelId, String gameId, String clientKey, String userId, String token) {
        HashMap params = new HashMap();
        params.put("channel_id", channelId);
        params.put("game_id", gameId);
        String nonceStr = SdkUtils.generateRandomString(32);
        String timestamp = System.currentTimeMillis() + "";
        params.put("nonce_str", nonceStr);
        params.put("timestamp", timestamp);
        if (userId != null && token != null) {
            params.put("token", token);
            params.put("user_id", userId);
        }

        try {
            String sign = "channel_id=" + channelId + "&game_id=" + gameId + "&nonce_str=" + nonceStr + "&timestamp=" + timestamp + "&key=" +
                    clientKey;
            // If hashing throws, the map is returned without sign.
            params.put("sign", PayResult.md5(sign));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    public final void upload() {

        new Thread(new RoleUploadRunnable(this)).start();
    }
}

/*
 * Sends a player's role data to the role URL from a worker thread. It stops quietly when no token
 * is held in memory. Otherwise it builds a JSON body from the RoleUploader's RoleData plus
 * channel, player and game ids, and posts it with headers from RoleUploader.buildSignedParams. The
 * reply is only printed and exceptions are printed and dropped, so the caller never learns the
 * outcome.
 */
package cn.dorlatix.gamecenter.sdk.request;

import android.text.TextUtils;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import org.json.JSONObject;

import java.util.HashMap;

final class RoleUploadRunnable implements Runnable {

    private RoleUploader uploader;

    RoleUploadRunnable(RoleUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void run() {
        try {
            // getInstance throws before init; the exception is caught below and the upload is
            // skipped.
            AppInfo info = YFGameSDK.getInstance().getAppInfo();
            SdkConfig config = SdkConfig.getInstance();
            UserAccount account = UserAccount.getInstance();
            // With no token the method ends before any request is made, so uploadRole before login
            // does nothing.
            if (TextUtils.isEmpty(account.token)) {
                return;
            }

            // Each role field is copied under the server's key name; for example getVip goes to
            // vip_level and getRoleCreateTime to role_create_dt.
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("channel_id", SdkUtils.getChannelId(uploader.activity));
            paramsJson.put("player_id", account.getUsrId(uploader.activity));
            paramsJson.put("game_id", info.getGameId());
            paramsJson.put("server_id", uploader.roleData.getServerID());
            paramsJson.put("role_id", uploader.roleData.getRoleID());
            paramsJson.put("role_name", uploader.roleData.getRoleName());
            paramsJson.put("role_level", uploader.roleData.getRoleLevel());
            paramsJson.put("server_name", uploader.roleData.getServerName());
            paramsJson.put("vip_level", uploader.roleData.getVip());
            paramsJson.put("role_gender", uploader.roleData.getRoleGender());
            paramsJson.put("profession_id", uploader.roleData.getProfessionID());
            paramsJson.put("profession_name", uploader.roleData.getProfessionName());
            paramsJson.put("power", uploader.roleData.getPower());
            paramsJson.put("party_id", uploader.roleData.getPartyID());
            paramsJson.put("party_name", uploader.roleData.getPartyName());
            paramsJson.put("party_master_id", uploader.roleData.getPartyMasterID());
            paramsJson.put("party_master_name", uploader.roleData.getPartyMasterName());
            paramsJson.put("role_create_dt", uploader.roleData.getRoleCreateTime());
            paramsJson.put("role_levelup_dt", uploader.roleData.getRoleLevelUpTime());

            // os_type takes getOsType, just as app_os does in the order request.
            paramsJson.put("os_type", config.getOsType());
            // The role body is not part of the signature; a fresh nonce and timestamp give each
            // call a different sign.
            HashMap headers = RoleUploader.buildSignedParams(
                    SdkUtils.getChannelId(uploader.activity),
                    info.getGameId(),
                    info.getClientKey(),
                    account.getUsrId(uploader.activity), account.token);
            // This is posted to getRoleUrl, not to the order URL.
            String response = PayResult.httpPost(config.getRoleUrl(), headers, paramsJson.toString());
            // The response goes only to standard output; nothing parses it.
            System.out.println(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

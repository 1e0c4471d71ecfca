/*
 * Runs a quick login for MobileLoginDialog off the main thread. It builds a JSON body from the
 * stored quick username, if there is one, plus SDK, channel and game ids, the device uuid and OS
 * details. It posts the body with signed parameters to the configured quick-login URL and hands
 * the raw response string to the dialog's LoginResultHandler as a message with what 3.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;
import android.text.TextUtils;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.model.UserAccount;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import org.json.JSONObject;

final class MobileQuickLoginTask implements Runnable
{
    private MobileLoginDialog dialog;

    MobileQuickLoginTask(final MobileLoginDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void run()
    {
        try
        {
            final AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
            final SdkConfig config = SdkConfig.getInstance();
            final JSONObject jsonObj = new JSONObject();
            final UserAccount account = UserAccount.getInstance();
            final String quickUsername = account.getQuickUsername(this.dialog.activity);

            // user_login is left out when no quick username is stored, so the body then carries
            // only app and device data.
            if (!TextUtils.isEmpty(quickUsername))
                jsonObj.put("user_login", quickUsername);

            jsonObj.put("sdk_version", config.getSdkVersion());
            jsonObj.put("source_id", SdkUtils.getChannelId(this.dialog.activity));
            jsonObj.put("source_game", appInfo.getGameId());
            // Uses getOrCreateUuid for the device number, whereas PasswordLoginTask uses
            // getDeviceId.
            jsonObj.put("device_no", SdkUtils.getOrCreateUuid(this.dialog.activity));
            jsonObj.put("os_type", config.getOsType());
            jsonObj.put("os_version", SdkUtils.getSystemVersion());
            jsonObj.put("phone_model", SdkUtils.getPhoneModel());

            // The signed parameters are built from the channel id, game id and client key, with
            // the last two arguments null.
            final String httpResult = PayResult.httpPost(config.getQuickLoginUrl(), PayResult.buildSignedParams(
                    SdkUtils.getChannelId(this.dialog.activity), appInfo.getGameId(), appInfo.getClientKey(), null, null), jsonObj.toString());
            final Message message = new Message();
            // Uses the same result code 3 as QuickLoginTask.
            message.what = 3;
            message.obj = httpResult;
            this.dialog.handler.sendMessage(message);
        }
        catch (final Exception e)
        {
            // Any exception, whether from the network or from JSON, is printed, and no message is
            // sent to the handler.
            e.printStackTrace();
        }
    }
}

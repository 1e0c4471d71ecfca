/*
 * Account-and-password login for LoginDialog, run on a thread that LoginDialog starts only after
 * its field checks pass. It builds a JSON body with the account and password as passed in, SDK,
 * channel and game ids, the device id and OS details. It posts the body with signed parameters and
 * sends the raw response to the dialog's handler as a message with what 0.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

import android.os.Message;

import cn.dorlatix.gamecenter.sdk.YFGameSDK;
import cn.dorlatix.gamecenter.sdk.model.AppInfo;
import cn.dorlatix.gamecenter.sdk.model.PayResult;
import cn.dorlatix.gamecenter.sdk.model.SdkConfig;
import cn.dorlatix.gamecenter.sdk.util.SdkUtils;

import org.json.JSONObject;

final class PasswordLoginTask implements Runnable
{
    private LoginDialog dialog;

    private final String account;

    private final String password;

    PasswordLoginTask(final LoginDialog loginDialog, final String account, final String password)
    {
        this.dialog = loginDialog;
        this.account = account;
        this.password = password;
    }

    @Override
    public final void run()
    {
        try
        {
            final AppInfo appInfo = YFGameSDK.getInstance().getAppInfo();
            final SdkConfig config = SdkConfig.getInstance();
            final JSONObject jsonObj = new JSONObject();
            jsonObj.put("user_login", this.account);
            // The password goes into the body exactly as passed in, trimmed by LoginDialog; this
            // class does not transform it.
            jsonObj.put("passw", this.password);
            jsonObj.put("sdk_version", config.getSdkVersion());
            jsonObj.put("source_id", SdkUtils.getChannelId(this.dialog.activity));
            jsonObj.put("source_game", appInfo.getGameId());
            // Uses getDeviceId, whereas the quick-login tasks use getOrCreateUuid.
            jsonObj.put("device_no", SdkUtils.getDeviceId(this.dialog.activity));
            jsonObj.put("os_type", config.getOsType());
            jsonObj.put("os_version", SdkUtils.getSystemVersion());
            jsonObj.put("phone_model", SdkUtils.getPhoneModel());
            // This posts to the password-login URL from the config, while both quick login tasks
            // post to the quick-login URL.
            final String httpResult = PayResult.httpPost(config.getPasswordLoginUrl(), PayResult.buildSignedParams(
                    SdkUtils.getChannelId(this.dialog.activity), appInfo.getGameId(), appInfo.getClientKey(), null, null), jsonObj.toString());
            final Message message = new Message();
            // Code 0 marks a password-login result; both quick-login tasks use 3.
            message.what = 0;
            message.obj = httpResult;
            this.dialog.handler.sendMessage(message);
        }
        catch (final Exception e)
        {
            // On any exception, including network or JSON errors, the stack trace is printed and
            // no message reaches the handler.
            e.printStackTrace();
        }
    }
}

/*
 * Requests update information on a background thread, using client details from RequestBuilder,
 * and reports to the helper's domainHandler. On errorCode 0 it posts what=2 with the data field as
 * text. Otherwise it posts what=0 with text to show. An empty response, a server error code and an
 * unparsable reply each get their own what=0 text.
 */
package cn.dorlatix.aggreg.update;

import android.os.Message;
import android.text.TextUtils;

import org.json.JSONObject;

final class UpdateChecker implements Runnable {
    private SdkHelper helper;

    UpdateChecker(SdkHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        RequestBuilder requestBuilder = RequestBuilder.getInstance();
        ClientInfo clientInfo = RequestBuilder.getInstance().buildClientInfo();
        String response = requestBuilder.requestUpdateInfo(clientInfo);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                int errorCode = object.getInt("errorCode");
                if (errorCode == 0) {
                    Message message = new Message();
                    message.what = 2;
                    // getString returns the data value as text, so a nested object arrives as its
                    // JSON string for the receiver to parse.
                    message.obj = object.getString("data");
                    helper.domainHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 0;
                    // The server's msg is passed on as the text to show.
                    message.obj = object.getString("msg");
                    helper.domainHandler.sendMessage(message);
                }
            } catch (Exception e) {
                Message message = new Message();
                message.what = 0;
                // A reply that is not JSON, or that lacks errorCode or the expected field, lands
                // here.
                message.obj = "服务器异常，请联系客服";
                helper.domainHandler.sendMessage(message);
            }
        } else {
            Message message = new Message();
            message.what = 0;
            message.obj = "连接服务器失败，请检查网络设置";
            helper.domainHandler.sendMessage(message);
        }
    }
}

/*
 * Fetches the server's domain list on a background thread and starts one DomainPinger thread per
 * domain. Each failure is reported as a what=0 message on the helper's domainHandler, carrying the
 * text to show. That covers an empty response, a non-zero errorCode, and any exception, including
 * a missing JSON key.
 */
package cn.dorlatix.aggreg.update;

import android.os.Message;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

final class DomainFetcher implements Runnable {
    DomainFetcher(SdkHelper helper) {
        this.helper = helper;
    }

    final SdkHelper helper;

    @Override
    public final void run() {
        try {
            String response = RequestBuilder.getInstance().requestConfig();
            if (!TextUtils.isEmpty(response)) {
                JSONObject object = new JSONObject(response);
                int errorCode = object.getInt("errorCode");
                if (errorCode == 0) {
                    JSONObject data = object.getJSONObject("data");
                    JSONArray array = data.getJSONArray("domains");
                    // Set before any pinger starts, so the count is in place before the first
                    // what=1 reply can arrive; each pinger posts exactly one reply. With an empty
                    // list the count is 0 and no pinger is started.
                    helper.domainHandler.expectedCount = array.length();
                    for (int i = 0; i < array.length(); i++) {
                        String domain = array.getString(i);
                        new Thread(new DomainPinger(this, domain)).start();
                    }
                } else {
                    Message message = new Message();
                    message.what = 0;
                    // The server's own msg text is passed on for display.
                    message.obj = object.getString("msg");
                    helper.domainHandler.sendMessage(message);
                }
            } else {
                Message message = new Message();
                message.what = 0;
                message.obj = "连接服务器失败，请检查网络设置";
                helper.domainHandler.sendMessage(message);
            }
        } catch (Exception e) {
            Message message = new Message();
            message.what = 0;
            message.obj = "连接服务器失败，请检查网络设置";
            helper.domainHandler.sendMessage(message);
        }
    }
}

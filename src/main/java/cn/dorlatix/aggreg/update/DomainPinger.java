/*
 * Probes one domain with a GET and posts exactly one what=1 message to the helper's domainHandler.
 * The message carries the domain when it answered HTTP 200, and null otherwise.
 */
package cn.dorlatix.aggreg.update;

import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DomainPinger implements Runnable {
    private final String domain;
    private DomainFetcher task;

    DomainPinger(DomainFetcher task, String domain) {
        this.task = task;
        this.domain = domain;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(this.domain);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(3000);
            // getInputStream throws for statuses of 400 and up, so those land in the catch and
            // leave obj null. The same happens on a timeout after the 3000 ms connect limit, and
            // for a URL whose connection is not HTTP.
            InputStream inputSteam = connection.getInputStream();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                message.obj = this.domain;
            }
            inputSteam.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Sent after the try, so a failed probe still counts as a reply.
        task.helper.domainHandler.sendMessage(message);
    }
}

/*
 * Process-wide helper for SDK start-up, update checks and orders. initialize starts DomainFetcher,
 * and the DomainPinger replies and UpdateChecker results arrive as messages on domainHandler.
 * checkUpdate and showUpdateDialog take the follow-up steps: storing a domain and starting
 * UpdateChecker, then offering the package URL. For orders, buildSignedParams makes headers with a
 * nonce, a timestamp and an MD5 signature, httpPost sends them over HTTPS, and createPayMessage
 * turns the reply into a Message. Static helpers look up resources by name.
 */
package cn.dorlatix.aggreg.update;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.dorlatix.aggreg.PayParams;
import cn.dorlatix.aggreg.UserExtraData;
import cn.dorlatix.aggreg.YFSDK;
import cn.dorlatix.aggreg.device.DeviceInfo;
import cn.dorlatix.aggreg.verify.Token;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class SdkHelper {
    private static SdkHelper instance;
    /**
     * Receives the result messages of DomainFetcher, DomainPinger and UpdateChecker; it is created
     * together with the instance in getInstance.
     */
    ResultHandler domainHandler;

    private SdkHelper() {
    }

    public final void reportUserData(UserExtraData extraData) {
        try {
            Token token = YFSDK.getInstance().getToken();
            if (token != null && token.isSuc()) {
                // Only a logged-in user's data is reported, and the send runs on its own thread.
                new Thread(new ExtraDataTask(this, extraData)).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initialize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission request below is asynchronous, so initialization carries on whether
            // or not it is granted.
            boolean hasPermission = ContextCompat.checkSelfPermission(YFSDK.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                ActivityCompat.requestPermissions(YFSDK.getInstance().getContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, 123);
            }
        }
        YFSDK.getInstance().showLoading("正在初始化");
        // The loading indicator is shown before the fetch thread starts.
        new Thread(new DomainFetcher(this)).start();
    }

    public static SdkHelper getInstance() {
        if (SdkHelper.instance == null) {
            SdkHelper.instance = new SdkHelper();
            // The handler is attached in the same step that creates the instance, so a caller that
            // gets the instance finds domainHandler set.
            SdkHelper.instance.domainHandler = new ResultHandler(SdkHelper.instance, (byte) 0);
        }
        return SdkHelper.instance;
    }

    public static int getLayoutId(Context context, String layoutName) {
        // getIdentifier returns 0 when the app package has no resource of that name and type; the
        // four lookups differ only in the resource type.
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getStyleId(Context context, String styleName) {
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }

    public static int getViewId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    public static int getAnimId(Context context, String animName) {
        return context.getResources().getIdentifier(animName, "anim", context.getPackageName());
    }

    //生成[num]位随机字符串
    private static String generateNonce(int num) {
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num; i++) {
            // Each character is drawn uniformly from the 36 lowercase letters and digits, so a
            // 32-character nonce is 32 independent draws.
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    //字符串MD5加密
    public static String md5(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] hash = digest.digest(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            // Masking with 255 maps a negative byte to 0 to 255, and OR-ing 256 forces three hex
            // digits, of which substring keeps the last two, zero-padded: byte 0x0A gives 266,
            // "10a", then "0a"; byte -1 gives 511, "1ff", then "ff".
            String hex = Integer.toHexString(b & 255 | 256);
            sb.append(hex.substring(1, 3));
        }
        // The result is 32 uppercase hex characters for the 16-byte digest.
        return sb.toString().toUpperCase();
    }

    //请求网络并获取json内容
    public static String httpPost(String url, HashMap<String, String> httpHeader, String requestData) {
        HttpsURLConnection connection = null;
        String responseData = null;
        InputStreamReader read = null;
        try {
            URL targetUrl = new URL(url);
            // The cast means only https URLs work; an http URL throws ClassCastException, caught
            // below, and the method returns null.
            connection = (HttpsURLConnection) targetUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Charset", "utf-8");
            // Caller headers are applied after the defaults, so a Content-Type entry replaces the
            // JSON one; a null map throws, which also yields null.
            for (String key : httpHeader.keySet()) {
                connection.setRequestProperty(key, httpHeader.get(key));
            }
            DataOutputStream write = new DataOutputStream(connection.getOutputStream());
            if (!TextUtils.isEmpty(requestData)) {
                // getBytes uses the platform default charset; an empty or null body still opens
                // and flushes the output stream but sends no bytes.
                write.write(requestData.getBytes());
            }
            write.flush();
            write.close();
            int responseCode = connection.getResponseCode();
            // Any other status leaves responseData null, the same result callers see for a network
            // error.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                read = new InputStreamReader(connection.getInputStream());
                BufferedReader buffSteam = new BufferedReader(read);
                String inLine;
                StringBuilder response = new StringBuilder();
                // readLine strips line breaks, so a multi-line reply is joined into one line.
                while ((inLine = buffSteam.readLine()) != null) {
                    response.append(inLine);
                }
                responseData = response.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (read != null) {
                try {
                    read.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return responseData;
    }

    /**
     * Builds the order request and returns a Message: what=1 with payParams updated from the
     * reply, or what=0 with text to show. It blocks on the network, so it has to be called off the
     * UI thread.
     */
    public static Message createPayMessage(ClientInfo clientInfo, PayParams payParams) {
        Message result = new Message();
        try {
            Token token = YFSDK.getInstance().getToken();
            // Without a successful login no request is made.
            if (token == null || !token.isSuc()) {
                result.what = 0;
                result.obj = "玩家尚未登录";
                return result;
            }
            JSONObject object = new JSONObject();
            object.put("game_id", clientInfo.getGameId());
            object.put("channel_id", clientInfo.getChannelId());
            object.put("user_id", token.getUserId());
            object.put("order_pay", payParams.getPrice());
            object.put("goods_id", payParams.getProductId());
            object.put("goods_name", payParams.getProductName());
            object.put("goods_desc", payParams.getProductDesc());
            object.put("cp_order", payParams.getCpOderId());
            object.put("extension", payParams.getExtension());
            object.put("server_id", payParams.getServerId());
            object.put("server_name", payParams.getServerName());
            object.put("role_id", payParams.getRoleId());
            object.put("role_name", payParams.getRoleName());
            object.put("role_level", payParams.getRoleLevel());
            object.put("os_type", clientInfo.getOsType());
            object.put("package_name", clientInfo.getPackageName());
            object.put("sdk_version", clientInfo.getSdkVersion());
            object.put("notify_url", payParams.getNotifyUrl());
            String url = DeviceInfo.getInstance().getOrderUrl();
            // The headers are signed with the SDK's current channel, app ID and app key, while the
            // body's game and channel come from clientInfo.
            HashMap headers = SdkHelper.buildSignedParams(YFSDK.getInstance().getCurrChannel(), YFSDK.getInstance().getAppID(), YFSDK.getInstance().getAppKey(), token.getUserId(), token.getToken());
            String response = SdkHelper.httpPost(url, headers, object.toString());
            // A null reply from httpPost makes this constructor throw, which ends in the catch
            // with the generic failure text.
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.getInt("errorCode") == 0) {
                JSONObject data = responseObject.getJSONObject("data");
                // The server's order code replaces the extension and need_pay replaces the price,
                // so the caller gets the amount the server expects.
                payParams.setExtension(data.getString("order_code") + "");
                payParams.setPrice(data.getInt("need_pay"));
                result.what = 1;
                result.obj = payParams;
            } else {
                result.what = 0;
                result.obj = responseObject.getString("msg");
            }
        } catch (Exception e) {
            result.what = 0;
            result.obj = "请求服务器失败";
        }
        return result;
    }

    /**
     * The signature covers channel, game, nonce and timestamp with the app key appended, e.g.
     * "channel_id=C&game_id=G&nonce_str=N&timestamp=T&key=K" hashed by md5; token and user_id
     * travel as headers but are not part of it.
     */
    private static HashMap buildSignedParams(String channelId, String gameId, String appKey, String userId, String token) {
        HashMap headers = new HashMap();
        headers.put("channel_id", channelId);
        headers.put("game_id", gameId);
        String nonceStr = generateNonce(32);
        headers.put("nonce_str", nonceStr);
        // Milliseconds since the epoch, as a decimal string.
        String timestamp = System.currentTimeMillis() + "";
        headers.put("timestamp", timestamp);
        // The token and user ID headers are added only when non-empty.
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        if (!TextUtils.isEmpty(userId)) {
            headers.put("user_id", userId);
        }
        String signTemplate = "channel_id=%s&game_id=%s&nonce_str=%s&timestamp=%s&key=%s";
        String sign = String.format(signTemplate, channelId, gameId, nonceStr, timestamp, appKey);
        try {
            // If hashing fails, the map is returned without a sign entry.
            headers.put("sign", SdkHelper.md5(sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    //保存可用域名后检测更新
    static void checkUpdate(SdkHelper helper, String domain) {
        YFSDK.getInstance().showLoading("更新检测中");
        // An empty domain keeps whatever domain DeviceInfo already holds; the update check starts
        // on a new thread either way.
        if (!TextUtils.isEmpty(domain)) {
            DeviceInfo.getInstance().setDomain(domain);
        }
        new Thread(new UpdateChecker(helper)).start();
    }

    //根据更新信息弹出更新提示
    static void showUpdateDialog(SdkHelper helper, String response) {
        try {
            JSONObject object = new JSONObject(response);
            // A missing key or a reply that is not JSON throws and is only logged, so no dialog
            // appears.
            if (object.getBoolean("update_flag")) {
                // The permission request is asynchronous and does not hold back the dialog;
                // ApkDownloader.downloadApk checks the permission again before writing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(YFSDK.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(YFSDK.getInstance().getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 456);
                }
                String updateUrl = object.getString("update_url");
                boolean forceUpdate = object.getBoolean("force_update");
                AlertDialog.Builder builder = new AlertDialog.Builder(YFSDK.getInstance().getContext());
                builder.setMessage("发现必须更新版本，是否立即更新？");
                builder.setTitle("提示");
                // A forced update gets no decline button, and since the dialog cannot be
                // cancelled, accepting is the only way out.
                if (!forceUpdate) {
                    builder.setPositiveButton("否", new DismissListener(helper));
                }
                // The accept button is set as the negative button and the decline as the positive
                // one, which decides where each appears in the dialog.
                builder.setNegativeButton("是", new ConfirmClickListener(helper, updateUrl));
                builder.setCancelable(false);
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

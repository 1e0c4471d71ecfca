/*
 * Collects device identifiers and builds endpoint strings for the SDK. A lazily created singleton
 * holds a StringLookup and a domain prefix. getInstance seeds the prefix from lookup entry 2001,
 * setDomain may replace it, and each URL getter joins that prefix with another lookup entry. The
 * static helpers read the app version name, a network interface's hardware address and the
 * telephony device ID through the context held by YFSDK, so YFSDK must already hold a context
 * before they are called.
 */
package cn.dorlatix.aggreg.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.dorlatix.aggreg.StringLookup;
import cn.dorlatix.aggreg.YFSDK;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * 该类用于收集机器码信息。
 */
public class DeviceInfo {
    private StringLookup lookup;
    /**
     * Prefix placed before the lookup string of every URL getter, read at call time.
     */
    private String domain;
    /**
     * Not guarded by synchronization, so concurrent first calls to getInstance can each build an
     * instance.
     */
    private static DeviceInfo instance;

    private DeviceInfo() {
        lookup = new StringLookup();
    }



    /**
     * 设置前缀
     *
     * @param domain 前缀
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }


    /**
     * 获取版本
     *
     * @return 版本
     */
    public static String getVersionName() {
        // Stays empty if the package manager cannot find this package.
        String version = "";
        try {
            version = YFSDK.getInstance().getContext().getPackageManager().getPackageInfo(YFSDK.getInstance().getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * 获取mac地址
     *
     * @return mac地址
     */
    public static String getMacAddress() {
        // Returned as the literal text "null" when neither interface exists, the platform keeps its
        // hardware address from the app, or reading fails.
        String fallback = "null";
        StringBuilder sb = new StringBuilder();
        try {
            // eth1 is tried before wlan0, and the first one present is used.
            NetworkInterface iF = NetworkInterface.getByName("eth1");
            if (iF == null) {
                iF = NetworkInterface.getByName("wlan0");
            }
            if (iF == null) {
                return fallback;
            }
            byte[] addr = iF.getHardwareAddress();
            if (addr == null) {
                return fallback;
            }
            for (byte b : addr) {
                // Each byte becomes two lowercase hex digits plus a colon, so bytes 0x0A, 0xFF
                // give "0a:ff:" before the trailing colon is removed.
                sb.append(String.format("%02x:", b));
            }
            // An empty address array leaves sb empty, so the result is an empty string rather than
            // "null".
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
            return fallback;
        }
        return sb.toString();
    }

    /**
     * 获取设备号
     *
     * @return IMEI值
     */
    public static String getImei() {
        String tmDevice;
        // The request only starts on API 23 and later, and it does not wait for an answer, so
        // getDeviceId below still runs in this call without the permission.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(YFSDK.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            //如果没有授予该权限，就去提示用户请求
            ActivityCompat.requestPermissions(YFSDK.getInstance().getContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, 123);
        }
        TelephonyManager tm = (TelephonyManager) YFSDK.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Any exception here, including a missing permission or a null manager, yields an
            // empty string that is replaced below.
            tmDevice = tm.getDeviceId();
        } catch (Exception e) {
            tmDevice = "";
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(tmDevice)) {
            // Both null and empty IDs become this fixed value, so callers never get an empty
            // result.
            tmDevice = "888888888888888";
        }
        return tmDevice;
    }

    /**
     * 获取实例
     *
     * @return singleton
     */
    public static DeviceInfo getInstance() {
        // Created on first call; the prefix comes from lookup entry 2001 until setDomain replaces it.
        if (instance == null) {
            instance = new DeviceInfo();
            instance.domain = instance.lookup.getString(2001);
        }
        return instance;
    }


    /**
     * 返回前缀与对应查表字符串的拼接
     *
     * @return 字符串
     */
    public String getConfigUrl() {
        // A null domain is concatenated as the text "null".
        return domain + lookup.getString(2002);
    }

    /**
     * 返回前缀与对应查表字符串的拼接
     *
     * @return 字符串
     */
    public String getUpdateUrl() {
        // A domain changed through setDomain applies to all later calls, because it is read each
        // time.
        return domain + lookup.getString(2003);
    }

    /**
     * 返回前缀与对应查表字符串的拼接
     *
     * @return 字符串
     */
    public String getVerifyUrl() {
        return domain + lookup.getString(2004);
    }

    /**
     * 返回前缀与对应查表字符串的拼接
     *
     * @return 字符串
     */
    public String getRoleUrl() {
        return domain + lookup.getString(2005);
    }

    /**
     * 返回前缀与对应查表字符串的拼接
     *
     * @return 字符串
     */
    public String getOrderUrl() {
        return domain + lookup.getString(2006);
    }

}

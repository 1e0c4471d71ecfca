/*
 * Properties with a shorter getter; a missing key returns null.
 */
package cn.dorlatix.aggreg;

import java.util.Properties;

/**
 * SDK参数，由YFSDK.init从assets/yfsdk_config.properties载入
 */
public class SDKParams extends Properties {

    public String getString(String key) {
        return getProperty(key);
    }
}

/*
 * Id 7, for instance, reads key lookup.7; absent keys give null.
 */
package cn.dorlatix.aggreg;

/**
 * 按编号查字符串：SDK参数中的lookup.编号
 */
public class StringLookup {

    public String getString(int id) {
        return YFSDK.getInstance().getSDKParams().getString("lookup." + id);
    }
}

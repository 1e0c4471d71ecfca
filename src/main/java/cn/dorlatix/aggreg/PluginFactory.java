/*
 * Lazily created singleton that turns a class name from YFSDK's properties into a plugin instance
 * by reflection.
 */
package cn.dorlatix.aggreg;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

/**
 * 插件工厂：按类型(1用户, 2支付, 4分享, 6下载)创建SDK参数中plugin.类型所配的插件
 */
public class PluginFactory {
    private static PluginFactory instance;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * 以(Activity)构造方法创建插件；未配置或创建失败返回null
     */
    public Object initPlugin(int type) {
        // Type 2, for example, reads key plugin.2; an absent key gives null and returns early.
        String name = YFSDK.getInstance().getSDKParams().getString("plugin." + type);
        if (TextUtils.isEmpty(name)) {
            Log.d("YFSDK", "No plugin configured for type " + type);
            return null;
        }
        try {
            // Needs a public constructor taking one Activity, which receives YFSDK's Activity,
            // null before init. A missing class, a missing constructor or a throwing constructor
            // all end in null.
            return Class.forName(name).getConstructor(Activity.class)
                    .newInstance(YFSDK.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

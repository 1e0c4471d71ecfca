/*
 * A lazily created single access point to the share plugin. init asks the plugin factory for it,
 * and share and isSupport forward to it only when it exists. Otherwise they log an error and do
 * nothing or return false, so init has to come first.
 */
package cn.dorlatix.aggreg.plugin;

import android.util.Log;

import cn.dorlatix.aggreg.IShare;
import cn.dorlatix.aggreg.PluginFactory;
import cn.dorlatix.aggreg.ShareParams;

public class YFShare {
    private IShare sharePlugin;
    private static YFShare instance;

    private YFShare(){}

    private boolean isPluginReady() {
        if (sharePlugin != null) {
            return true;
        } else {
            Log.e("YFSDK", "The share plugin is not inited or inited failed.");
            return false;
        }
    }

    public static YFShare getInstance() {
        if (instance == null) {
            instance = new YFShare();
        }

        return instance;
    }

    public void init(){
        // A null result keeps every later call on the not-ready branch.
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(4);
    }

    public boolean isSupport(String method) {
        return isPluginReady() ? sharePlugin.isSupportMethod(method) : false;
    }

    public void share(ShareParams shareParams) {
        if (isPluginReady()) {
            sharePlugin.share(shareParams);
        }
    }
}

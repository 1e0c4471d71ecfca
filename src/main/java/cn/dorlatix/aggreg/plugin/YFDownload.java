/*
 * A lazily created single access point to the download plugin. init asks the plugin factory for
 * the plugin, and download and isSupport forward to it only when it exists. Otherwise they log an
 * error and do nothing or return false, so init must run before the other calls have any effect.
 */
package cn.dorlatix.aggreg.plugin;

import android.util.Log;

import cn.dorlatix.aggreg.IDownload;
import cn.dorlatix.aggreg.PluginFactory;

public class YFDownload {

    private IDownload downloader;
    private static YFDownload instance;

    private YFDownload(){}

    private boolean isPluginReady() {
        if (downloader != null) {
            return true;
        } else {
            Log.e("YFSDK", "The download plugin is not inited or inited failed.");
            return false;
        }
    }

    public static YFDownload getInstance() {
        if (instance == null) {
            instance = new YFDownload();
        }

        return instance;
    }

    public void download(String url, boolean useSilent, boolean exit) {
        if (isPluginReady()) {
            downloader.download(url,useSilent,exit);
        }
    }

    public void init(){
        // A null result leaves downloader null, so every later call takes the not-ready branch;
        // calling init again replaces the plugin.
        downloader = (IDownload) PluginFactory.getInstance().initPlugin(6);
    }

    public boolean isSupport(String method) {
        return isPluginReady() ? downloader.isSupportMethod(method) : false;
    }
}

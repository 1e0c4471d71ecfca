/*
 * Wraps the user plugin named by property plugin.1: init builds it through PluginFactory, and each
 * call reaches the plugin only when it exists; otherwise an error is logged and the call does
 * nothing.
 */
package cn.dorlatix.aggreg.plugin;

import android.util.Log;

import cn.dorlatix.aggreg.IUser;
import cn.dorlatix.aggreg.PluginFactory;
import cn.dorlatix.aggreg.UserExtraData;
import cn.dorlatix.aggreg.update.SdkHelper;

public class YFUser {
    private IUser userPlugin;
    private static YFUser instance;

    private YFUser(){}

    private boolean isPluginReady() {
        if (userPlugin != null) {
            return true;
        } else {
            Log.e("YFSDK", "The user plugin is not inited or inited failed.");
            return false;
        }
    }

    public static YFUser getInstance() {
        if (instance == null) {
            instance = new YFUser();
        }

        return instance;
    }

    public void init(){
        // A configured class that is not an IUser makes this cast throw ClassCastException out of
        // init; an unconfigured or failed one leaves null.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(1);
    }

    public void login() {
        if (isPluginReady()) {
            userPlugin.login();
        }
    }

    public void exit() {
        if (isPluginReady()) {
            userPlugin.exit();
        }
    }

    /**
     * Goes to the user plugin and, when logged in, to the aggregator server.
     */
    public void submitExtraData(UserExtraData extraData) {
        if (isPluginReady()) {
            userPlugin.submitExtraData(extraData);
        }
        // Runs whether or not the plugin exists.
        SdkHelper.getInstance().reportUserData(extraData);
    }
}

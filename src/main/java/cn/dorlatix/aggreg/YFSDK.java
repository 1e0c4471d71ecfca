/*
 * Holds the aggregator's process-wide state: the game's Activity, the properties read from assets,
 * the listener, one registered activity callback, a loading dialog and the last verified token.
 * init must come first and on the main thread, because it creates the loading dialog and loads the
 * properties that the plugin wrappers' init calls, such as YFUser's, read through PluginFactory.
 * Results reach the listener through runOnMainThread, and login results are verified on a new
 * thread before that hop. The lifecycle methods pass the host Activity's events to the registered
 * callback.
 */
package cn.dorlatix.aggreg;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.dorlatix.aggreg.dialog.LoadingDialog;
import cn.dorlatix.aggreg.plugin.YFDownload;
import cn.dorlatix.aggreg.plugin.YFPay;
import cn.dorlatix.aggreg.plugin.YFShare;
import cn.dorlatix.aggreg.plugin.YFUser;
import cn.dorlatix.aggreg.update.ClientInfo;
import cn.dorlatix.aggreg.update.SdkHelper;
import cn.dorlatix.aggreg.verify.Token;

import java.io.IOException;
import java.io.InputStream;

/**
 * 聚合SDK入口。回调都在主线程执行。
 */
public class YFSDK {
    private static YFSDK instance;

    /**
     * Bound to the main looper at construction, so the first getInstance may run on any thread and
     * posts still land on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until init; PluginFactory hands it to plugin constructors.
     */
    private Activity context;
    /**
     * Starts empty; with no config file every key, plugin.N included, reads as null.
     */
    private SDKParams sdkParams = new SDKParams();
    private ISDKListener listener;
    private IActivityCallback activityCallback;
    private LoadingDialog loadingDialog;
    /**
     * Written by the login verification thread and cleared by onLogout.
     */
    private Token token;

    private YFSDK() {
    }

    public static YFSDK getInstance() {
        if (instance == null) {
            instance = new YFSDK();
        }
        return instance;
    }

    /**
     * 初始化：读取SDK参数，初始化插件，检测更新。在主线程调用。
     */
    public void init(Activity activity) {
        // Set before the plugin inits below, which pass this activity to the plugin constructors.
        this.context = activity;
        this.loadingDialog = new LoadingDialog(activity);
        try {
            InputStream in = activity.getAssets().open("yfsdk_config.properties");
            // load adds to what is already there: a second init overwrites repeated keys but
            // removes none.
            sdkParams.load(in);
            in.close();
        } catch (IOException e) {
            // A missing or unreadable file is only printed; init goes on with whatever keys were
            // loaded.
            e.printStackTrace();
        }
        // Plugins are built only after the properties load, since PluginFactory looks up their
        // class names there.
        YFUser.getInstance().init();
        YFPay.getInstance().init();
        YFShare.getInstance().init();
        YFDownload.getInstance().init();
        SdkHelper.getInstance().initialize();
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public String getAppID() {
        // Null when the key is absent; the app key and channel getters behave the same way.
        return sdkParams.getString("AppID");
    }

    public String getAppKey() {
        return sdkParams.getString("AppKey");
    }

    public String getCurrChannel() {
        return sdkParams.getString("Channel");
    }

    public Token getToken() {
        return token;
    }

    /**
     * 在主线程执行：已在主线程则立即执行
     */
    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns; from any other thread
        // it is queued behind earlier posts and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void showLoading(final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // loadingDialog exists only after init, so this must not be called before it.
                loadingDialog.showLoading(message);
            }
        });
    }

    public void cancelLoading() {
        // Checked so that a call before init does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void setSDKListener(ISDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(IActivityCallback callback) {
        this.activityCallback = callback;
    }

    public void onResult(final int code, final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, not when it was posted; with none
                // set, the result is dropped.
                if (listener != null) {
                    listener.onResult(code, msg);
                }
            }
        });
    }

    public void onInitResult(final InitResult result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitResult(result);
                }
            }
        });
    }

    /**
     * 渠道登录成功：在子线程向服务器验证，结果在主线程交给监听器
     */
    public void onSDKLoginResult(final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the new thread, so the main thread is not held while the token is
                // verified.
                final Token result = ClientInfo.verifyToken(json);
                // Stored before the listener hears of it, so getToken inside onLoginResult already
                // returns this token; with two logins in flight, the thread that finishes last
                // wins.
                token = result;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoginResult(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void onLogout() {
        // Cleared at once on the caller's thread, before the listener is told.
        token = null;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }

    public void onPaySuccess() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPaySuccess();
                }
            }
        });
    }

    public void onExit() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
    }

    public void onCreate() {
        // This and the lifecycle methods below do nothing until a callback has been registered.
        if (activityCallback != null) {
            activityCallback.onCreate();
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }
}

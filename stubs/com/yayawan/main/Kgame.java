/*
 * Stand-in for the com.yayawan channel SDK's entry (com.yayawan.main.Kgame). Nothing reaches
 * agent.BFSDK, so these members only let it compile and do nothing.
 */
package com.yayawan.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.yayawan.callback.YYWAnimCallBack;
import com.yayawan.callback.YYWExitCallback;
import com.yayawan.callback.YYWPayCallBack;
import com.yayawan.callback.YYWUserCallBack;
import com.yayawan.domain.YYWOrder;

public class Kgame {

    private static Kgame instance;

    public static Kgame getInstance() {
        if (instance == null) {
            instance = new Kgame();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
    }

    public void initSdk(Activity activity) {
    }

    public void anim(Activity activity, YYWAnimCallBack callBack) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void login(Activity activity, YYWUserCallBack callBack) {
    }

    public void setData(Activity activity, String roleId, String roleName, String roleLevel,
            String serverId, String serverName, String roleCreateTime, String type) {
    }

    public void pay(Activity activity, YYWOrder order, YYWPayCallBack callBack) {
    }

    public void exit(Activity activity, YYWExitCallback callBack) {
    }
}

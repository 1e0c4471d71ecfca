/*
 * Lifecycle hooks a channel registers through YFSDK.setActivityCallback; YFSDK's own lifecycle
 * methods pass their events to the one registered callback, and to none when nothing is
 * registered.
 */
package cn.dorlatix.aggreg;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 渠道注册的Activity生命周期回调
 */
public interface IActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Takes no Bundle, so a callback cannot read saved state from here.
     */
    void onCreate();

    void onDestroy();

    void onNewIntent(Intent newIntent);

    void onPause();

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();
}

/*
 * Game-activity lifecycle callbacks that a channel plugin hands to
 * TaldaLiaSDK.setActivityCallback; only one is held at a time, so a later registration replaces
 * the earlier one, and each forwarded call is skipped while none is set.
 */
package com.taldalia.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Game activity lifecycle as TaldaLiaSDK forwards it to the channel plugin.
 */
public interface IActivityCallback {

    void onCreate(Bundle savedInstanceState);

    void onCreate();

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent newIntent);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(boolean hasFocus);

    void onSaveInstanceState(Bundle outState);
}

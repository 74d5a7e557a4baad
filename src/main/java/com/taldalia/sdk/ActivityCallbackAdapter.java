/*
 * Gives the activity callbacks it declares empty bodies; being abstract, it is used only through
 * subclasses, which need not call super when overriding.
 */
package com.taldalia.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Empty IActivityCallback, so a plugin overrides only the callbacks it needs.
 */
public abstract class ActivityCallbackAdapter implements IActivityCallback {

    /**
     * Both onCreate variants are empty, so a subclass must override whichever one it relies on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Permission results are ignored unless overridden.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Results of activities a plugin started are dropped unless this is overridden.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Nothing is written to outState, so a subclass that needs state across recreation must
     * override this.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}

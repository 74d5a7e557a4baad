/*
 * Sets CircleWebview's corner radius to 10 dp, converted to pixels, in every constructor.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cs.csgamesdk.ui.CircleWebview;

/**
 * Rounded WebView used from layouts (web_agreement of cs_v3_welfare_activity_webview); the
 * corners are clipped to 10 dp.
 */
public class RadiusWebView extends CircleWebview {

    public RadiusWebView(Context context) {
        this(context, null);
    }

    public RadiusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Example: at density 2.625, 10 dp is 26.25 and the int cast truncates it to 26 px; at
        // density 3.0 it is 30 px.
        setRadius((int) (10 * context.getResources().getDisplayMetrics().density));
    }

    public RadiusWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRadius((int) (10 * context.getResources().getDisplayMetrics().density));
    }
}

/*
 * WebView subclass that draws its own loading overlay: a thin horizontal progress bar along the
 * top and a centred image that keeps spinning, both inside a full-size RelativeLayout added as a
 * child view. Each constructor runs init, which builds the overlay hidden and installs a
 * WebChromeClient. That client's progress callback shows the overlay and moves the bar while a
 * page loads, then hides it at 100. Setting a different WebChromeClient later breaks that link,
 * though showCustomLoading and hideCustomLoading still toggle the overlay by hand.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.ScreenUtil;

public class WebViewAnimationLoad extends WebView {
    private static final String TAG = WebViewAnimationLoad.class.getSimpleName();
    private ProgressBar progressbar;
    private RelativeLayout customLoadingLayout;
    public WebViewAnimationLoad(Context context) {
        super(context);
        init(context);
    }

    public WebViewAnimationLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewAnimationLoad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        customLoadingLayout = new RelativeLayout(context);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width and 2dp high, converted to pixels through ScreenUtil, so the bar stays a thin
        // strip on any density.
        progressbar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(context, 2f)));
        progressbar.setProgressDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(context, "pg")));
        customLoadingLayout.addView(progressbar);

        // The pivot is at half the image's own width and height, so it turns about its centre. One
        // turn takes 2000 ms, repeats forever (-1 is INFINITE), and the linear interpolator keeps
        // the speed constant.
        RotateAnimation loadingAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnim.setDuration(2000);
        loadingAnim.setRepeatCount(-1);
        LinearInterpolator lirInterpolator = new LinearInterpolator();
        loadingAnim.setInterpolator(lirInterpolator);
        ImageView customIv = new ImageView(context);
        // 220 by 178 are raw pixels, not dp, so the image's apparent size changes with screen
        // density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(220, 178 );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        customIv.setLayoutParams(layoutParams);
        customIv.setImageResource(ResourceUtil.getDrawableId(context, "cs_v3_loading"));
        // The animation starts at once and keeps its state while the overlay is hidden, so each
        // show reveals an image already turning.
        customIv.startAnimation(loadingAnim);
        customLoadingLayout.addView(customIv);

        customLoadingLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Starts hidden; only a progress update below 100 or an explicit showCustomLoading makes
        // it visible.
        customLoadingLayout.setVisibility(View.GONE);
        addView(customLoadingLayout);

        setCustomWebChromeClient();
    }

    public void setCustomWebChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e(TAG, "WebViewAnimationLoad onProgressChanged:"+newProgress);
                // Example: updates of 10, 60 and 100 show the overlay at 10, set the bar to 10 and
                // then 60, and hide it at 100. A later load reporting below 100 shows it again.
                if (newProgress >= 100) {
                    hideCustomLoading();
                } else {
                    if (customLoadingLayout.getVisibility() == GONE) {
                        showCustomLoading();
                    }
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 隐藏loading动画
     */
    public void hideCustomLoading() {
        if (customLoadingLayout != null) {
            customLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示loading动画
     */
    public void showCustomLoading() {
        if (customLoadingLayout != null) {
            customLoadingLayout.setVisibility(View.VISIBLE);
        }
    }
}

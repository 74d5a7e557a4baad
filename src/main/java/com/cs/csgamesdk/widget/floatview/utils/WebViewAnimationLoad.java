/*
 * Adds a built-in loading overlay to a WebView. Each constructor calls init, which builds a
 * RelativeLayout with a horizontal progress bar and a centered image that spins forever, adds it
 * hidden over the page, and installs a WebChromeClient. That client shows the overlay while page
 * progress is below 100, passes the progress to the bar, and hides the overlay once progress
 * reaches 100. Callers can also use showCustomLoading and hideCustomLoading to change the
 * overlay's visibility directly, and the next progress callback may switch it again.
 */
package com.cs.csgamesdk.widget.floatview.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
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

public class WebViewAnimationLoad extends WebView {
    private static final String TAG = WebViewAnimationLoad.class.getSimpleName();

    public WebViewAnimationLoad(Context context) {
        super(context);
        init(context);
    }

    /**
     * The overlay built in init and shared by the progress callback and the show and hide methods.
     */
    private RelativeLayout customLoadingLayout;
    private ProgressBar progressbar;


    public WebViewAnimationLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewAnimationLoad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        //spinning wheel loading animation
        customLoadingLayout = new RelativeLayout(context);
        // The horizontal style shows a bar that fills in proportion to setProgress, so values from
        // the chrome client (0 to 99) appear as partial fills against the bar's default maximum of
        // 100.
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        customLoadingLayout.addView(progressbar);


        // Pivots at half the view's own width and height, so the image turns about its center;
        // with the 2000 ms duration below that is one full turn every two seconds.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);//repeat indefinitely
        rotateAnimation.setInterpolator(new LinearInterpolator());//uniform speed


        ImageView customIv = new ImageView(context);
        // The size is a fixed 220 by 178 raw pixels, not density-scaled, so the image looks
        // smaller on denser screens.
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(220, 178);
        ivParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        customIv.setLayoutParams(ivParams);
        customIv.setImageResource(ResourceUtil.getDrawableId(context, "cs_v3_loading"));
        customIv.startAnimation(rotateAnimation);
        customLoadingLayout.addView(customIv);

        customLoadingLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));//loading fills the whole WebView
        customLoadingLayout.setVisibility(GONE);//initially invisible
        addView(customLoadingLayout);//add loading on top of the WebView
        setCustomWebChromeClient();//listen to web page loading progress
    }

    /*
     use WebChromeClient to listen to web page loading progress changes
     when the progress is 100%, it means that the loading is complete,
      */
    public void setCustomWebChromeClient() {
        // A WebView holds only one chrome client, so a later setWebChromeClient call on this view
        // replaces this one and turns off the automatic overlay.
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e(TAG, "WebViewAnimationLoad onProgressChanged:" + newProgress);
                // For example, progress 30 shows a hidden overlay and sets the bar to 30, while
                // progress 100 only hides it, so the bar keeps its last value until the next load
                // updates it.
                if (newProgress >= 100) {
                    hideCustomLoading();
                } else {
                    if (customLoadingLayout.getVisibility() == GONE) {
                        showCustomLoading();
                    }
                    progressbar.setProgress(newProgress);//set the progress of the loading
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void hideCustomLoading() {
        if (null != customLoadingLayout) {
            customLoadingLayout.setVisibility(GONE);
        }

    }

    public void showCustomLoading() {
        if (null != customLoadingLayout) {
            customLoadingLayout.setVisibility(VISIBLE);
        }
    }


}

package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;

/**
 * Unread-message banner shown at the top of the game screen after login (layout
 * cs_toast_msg_notification, text in tv_cs_msg_notify). It hides itself after a few seconds; a
 * tap opens the float center, where the messages are read.
 */
public class NotificationWindowManager {

    private static final long SHOW_MILLIS = 4000;

    private final Context mContext;
    private View mView;

    public NotificationWindowManager(Context context) {
        mContext = context;
    }

    public void show(String title, String source) {
        // The login flow may hand a dialog's themed wrapper of the game activity.
        Context c = mContext;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) c;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                attach(activity, title, source);
            }
        });
    }

    private void attach(Activity activity, String title, String source) {
        int layoutId = ResourceUtil.getLayoutId(activity, "cs_toast_msg_notification");
        if (layoutId == 0) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mView = LayoutInflater.from(activity).inflate(layoutId, decor, false);
        TextView text = (TextView) mView.findViewById(ResourceUtil.getId(activity, "tv_cs_msg_notify"));
        if (text != null) {
            text.setText(TextUtils.isEmpty(source) ? title : "【" + source + "】" + title);
        }
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(decor);
                FloatMenuManager.getInstance().showFloatDialog();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = CommonUtil.dip2px(activity, 10);
        decor.addView(mView, params);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss(decor);
            }
        }, SHOW_MILLIS);
    }

    private void dismiss(ViewGroup decor) {
        if (mView != null && mView.getParent() == decor) {
            decor.removeView(mView);
        }
        mView = null;
    }
}

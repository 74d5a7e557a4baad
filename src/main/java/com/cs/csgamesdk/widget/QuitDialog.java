/*
 * Shows the exit-confirmation dialog with a promotional image and passes the player's choice to
 * the SDK and to an optional CSCallback. Confirming reports exit events, marks the player offline,
 * stops the heartbeat and removes the pending check-time and enter-game runnables, then dismisses
 * and calls onSuccess. Cancelling dismisses and calls onFailure with -1. Tapping the image opens
 * mQuitUrl in CSWebViewActivity when a URL is present. setCallback has to be called before a
 * button is tapped for the caller to learn the result.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.csgamesdk.http.action.TimeHeartAction;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSWebViewActivity;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;

public class QuitDialog extends BaseDialog {
    private ImageView iv_quit;
    private TextView tv_quit;
    private TextView tv_cancel;
    private String mQuitImage;
    private String mQuitUrl;
    private Context mContext;
    private CSCallback<String> mCallback;

    public QuitDialog(Context context, String quit_image, String quit_url) {

        super(context, 0.9f);

        mContext = context;
        mQuitImage = quit_image;
        mQuitUrl = quit_url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id with an id looked up by resource name at
        // click time.
        if (v.getId() == ResourceUtil.getId(getContext(), "iv_close")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "tv_quit")) {
            // Event 371 is reported before the teardown and event 438 after the dismiss, so both
            // are sent on every confirm.
            ReportCenterManager.getInstance().reportEvent(new EventItem(371, "exit_exit",0,"","",true),null);
            CSGameSDK.defaultSDK().gameOnline(getContext(),false);
            TimeHeartAction.getInstance().stopTimeHeart();
            // Both handlers are static on CSGameSDK and may be null, so runnables are removed only
            // from handlers that exist.
            if (CSGameSDK.mainThreadCheckHandler != null){
                CSGameSDK.mainThreadCheckHandler.removeCallbacks(CSGameSDK.checkTimeRunnable);
            }
            if (CSGameSDK.mainThreadEnTerHandler != null){
                    CSGameSDK.mainThreadEnTerHandler.removeCallbacks(CSGameSDK.enterGameRunnable);
            }
            // The dialog is dismissed before the callback runs, so the caller gets the result with
            // the dialog already closing.
            dismiss();

            HashMap<String,Object> map = new HashMap<>();
            map.put("page_id","");
            ReportCenterManager.getInstance().reportEvent(new EventItem(438, "exit_game",0,"","",true),map);

            if (mCallback != null) {
                mCallback.onSuccess(200, "");
            }
        } else if (v.getId() == ResourceUtil.getId(getContext(), "tv_cancel")) {
            dismiss();
            if (mCallback != null) {
                mCallback.onFailure(-1, "用户点击取消按钮");
            }
        } else if (v.getId() == ResourceUtil.getId(getContext(), "iv_quit")) {
            // Without a URL the image does nothing when tapped and no click event is reported.
            if (TextUtils.isEmpty(mQuitUrl)) {
                return;
            }
            Intent intent = new Intent(getContext(), CSWebViewActivity.class);
            intent.putExtra("url", mQuitUrl);
            mContext.startActivity(intent);
            ReportCenterManager.getInstance().reportEvent(new EventItem(370, "exit_pic_click",0,"","",true),null);
        }
    }

    @Override
    protected void findViewById() {
        iv_quit = (ImageView) findViewById("iv_quit");
        tv_quit = (TextView) findViewById("tv_quit");
        tv_cancel = (TextView) findViewById("tv_cancel");
    }

    @Override
    protected void processLogic() {
        // A null or empty image URL falls back to a fixed default image, so the image view is
        // never left without a source.
        if (!TextUtils.isEmpty(mQuitImage)) {
            Glide.with(getContext()).load(mQuitImage).into(iv_quit);
        } else {
            Glide.with(getContext()).load("https://uploads.gamecdn.example/upload/2023/1124/170081835365606db134dc9.png").into(iv_quit);
        }
        // Event 369 records each time the dialog's logic runs, separate from the 370 image-tap
        // event and the confirm events.
        ReportCenterManager.getInstance().reportEvent(new EventItem(369, "exit_page",0,"","",true),null);
    }

    @Override
    protected void setListener() {
        tv_quit.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_quit.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_quit");
    }

    public void setCallback(CSCallback<String> callback) {
        mCallback = callback;
    }

}

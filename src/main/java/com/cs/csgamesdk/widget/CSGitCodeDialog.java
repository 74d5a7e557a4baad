/*
 * Shows an activation code together with a title and description taken from the first object of a
 * JSON array string. addContent must be called before processLogic runs, since that method reads
 * the stored response and code. The back key is swallowed, so only the two buttons close the
 * dialog. Cancel also stores the code as a preference key set to true.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSGitCodeDialog extends BaseDialog {

    private Context mContext;

    private TextView tvTitle;
    private TextView tv_cancle;//取消
    private EditText tv_code;
    private TextView tv_msg;
    private TextView tv_submit;//确定

    private String response;
    private String gitCode;
    private String gameId, gitName, title, referer, gitMsg;


    public CSGitCodeDialog(Context context) {
        super(context, 1.0F);
        mContext = context;
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById("tv_gittitle");
        tv_code = (EditText) findViewById("tv_gitcode");
        tv_msg = (TextView) findViewById("tv_gitdes");
        tv_submit = (TextView) findViewById("tv_submit");
        tv_cancle = (TextView) findViewById("tv_cancle");
    }

    /**
     * If the response isn't a JSON array, is empty or lacks a key, the exception is only printed.
     * Fields read before the failure keep their values and the rest stay null; a null gitCode
     * shows as "激活码：null".
     */
    @Override
    protected void processLogic() {
        Log.e("tag", "res:" + response);
        JSONArray array = null;
        try {
            array = new JSONArray(response);
            JSONObject object = array.getJSONObject(0);
            gameId = object.getString("url");
            title = object.getString("title");
            gitName = object.getString("thumb");
            gitMsg = object.getString("ext4");
            referer = object.getString("ext2");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        tvTitle.setText(title);
        tv_msg.setText(gitMsg);
        tv_code.setText("激活码："+gitCode);
    }

    @Override
    protected void setListener() {
        tv_submit.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_show_gitcode");
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name through ResourceUtil at click time, so each click compares
        // against the resolved ids.
        if (v.getId() == ResourceUtil.getId(mContext, "tv_submit")) {
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(mContext, "tv_cancle")) {
            // Cancel saves the code itself as the preference key with value true, while submit
            // only closes.
            SharedPreferenceUtil.savePreference(mContext, gitCode, true);
            dismiss();
        }
    }

    public void addContent(String res, String code) {
        response = res;
        gitCode = code;
    }

    /**
     * Returning true for the back-key press consumes it, so back can't close the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Generic confirm/notice dialog whose title, body, button labels and layout variant are set by
 * initData or setInfo before the base dialog runs processLogic. processLogic reads those fields to
 * fill the views and choose, by type, which controls stay visible. setListener routes each button
 * either to a caller-supplied View.OnClickListener or back to this dialog's onClick. That onClick
 * dismisses and reports true for submit or false for cancel through OnClickListenerCallBack. The
 * back key is swallowed, so the dialog can only close through its own controls.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.util.ResourceUtil;

/**
 * 通用的弹出提示框==》可以自定义显示内容和按钮名称、根据类型select区分
 */
public class CSShowTipsDialog extends BaseDialog {

    private String title;

    private Context mContext;
    private String btnCancleName;
    private String btnSubmitName;
    private int type;
    private OnClickListenerCallBack callBack;
    private String des;// 描述
    private TextView tvTitle;
    private Button iv_close;

    private TextView tv_des;
    private TextView tv_submit;
    private TextView tv_cancle;
    private String  gameId;
    private String  response;
    private SpannableStringBuilder stringBuilder;
    private String des2;
    private View btn_ll;

    public CSShowTipsDialog(Context context) {
        super(context, 1.0f);
        mContext = context;
    }

    @Override
    protected void findViewById() {
        // The close button dismisses and reports false, the same result as cancel.
        iv_close = (Button) findViewById("cs_tips_iv_close");//右上角关闭按钮
        tvTitle = (TextView) findViewById("tv_title");
        tv_des = (TextView) findViewById("tv_des");
        tv_submit = (TextView) findViewById("tv_submit");
        tv_cancle = (TextView) findViewById("tv_cancle");
        btn_ll = findViewById("btn_ll");
        // Lets a long description scroll inside the text view instead of being clipped.
        tv_des.setMovementMethod(ScrollingMovementMethod.getInstance());
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callBack != null){
                	callBack.onClickListener(false);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        tvTitle.setText(title);
        // An empty or null des keeps whatever text the layout defines. The SpannableStringBuilder
        // overload of initData never sets des.
        if (!TextUtils.isEmpty(des)) {
            tv_des.setText(des);
        }

        tv_cancle.setText(btnCancleName);
        tv_submit.setText(btnSubmitName);
        // Type 1 keeps every control visible. Type 2 hides only close and shows the spannable
        // text. Type 3 hides close, the button row and cancel. Any other type hides the button row
        // and cancel but keeps close.
        if (type == 1) {
            //如果type=1，显示所有控件

        }else if (type== 2){
            iv_close.setVisibility(View.GONE);
            if (stringBuilder!=null){
                // Makes the selection highlight drawn over the styled text transparent.
                tv_des.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
                tv_des.setText(stringBuilder);
            }
        }else if (type == 3){
            tv_des.setGravity(4);
            iv_close.setVisibility(View.GONE);
            btn_ll.setVisibility(View.GONE);
            tv_cancle.setVisibility(View.GONE);
        }else{
            tv_des.setGravity(4);
            btn_ll.setVisibility(View.GONE);
            tv_cancle.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    /*
    设置text
    */
    public void setInfo(String tvTitle, String textWithLeft, String textWithRight, String textWithCenter, int type, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        this.title = tvTitle;
        this.btnCancleName = textWithLeft;
        this.btnSubmitName = textWithRight;
        this.type = type;
        this.des = textWithCenter;
        this.leftListener = leftListener;
        this.rightListener = rightListener;

    }

    @Override
    protected void setListener() {

        // A null listener falls back to this dialog, so the click goes through onClick and the
        // OnClickListenerCallBack. setInfo stores listeners but never sets callBack. After only
        // setInfo with null listeners, a click therefore just dismisses.
        if (rightListener==null){
            tv_submit.setOnClickListener(this);
        }else{
            tv_submit.setOnClickListener(rightListener);
        }
        if (leftListener==null){
            tv_cancle.setOnClickListener(this);
        }else{
            tv_cancle.setOnClickListener(leftListener);
        }


    }

    @Override
    protected void loadLayout() {
        setContentView("cs_show_tips");
    }

    @Override
    public void onClick(View v) {
        // Resource ids are resolved by name on every click. A view matching neither id does
        // nothing.
        if (v.getId() == ResourceUtil.getId(mContext, "tv_submit")) {
            dismiss();
            if (callBack != null) {
                callBack.onClickListener(true);
            }
        } else if (v.getId() == ResourceUtil.getId(mContext, "tv_cancle")) {
            dismiss();
            if (callBack != null) {
                callBack.onClickListener(false);
            }
        }
    }

    /*
    添加配置项
    tvTitle:dialog标题
     */
    public void initData(String tvTitle,String textWithCenter, String textWithLeft, String textWithRight, int type, OnClickListenerCallBack callBack){

        this.title = tvTitle;
        this.des=textWithCenter;
        this.btnCancleName = textWithLeft;
        this.btnSubmitName = textWithRight;
        this.type = type;
        this.callBack = callBack;
    }

    /**
     * Same as the String overload, except the body is held as styled text. processLogic shows that
     * text only when type is 2.
     */
    public void initData(String tvTitle,SpannableStringBuilder stringBuilder, String textWithLeft, String textWithRight, int type, OnClickListenerCallBack callBack){

        this.title = tvTitle;
        this.stringBuilder=stringBuilder;
        this.btnCancleName = textWithLeft;
        this.btnSubmitName = textWithRight;
        this.type = type;
        this.callBack = callBack;
    }

    /*
    添加data
     */
    public void addContent(String response){

        this.response=response;

    }
    /**
     * 监听back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the ACTION_DOWN of the back key. Other keys and actions fall through to
        // the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    public interface OnClickListenerCallBack {
        /**
         * Receives true for submit and false for cancel or close.
         */
        void onClickListener(Boolean urlFlag);
    }
}

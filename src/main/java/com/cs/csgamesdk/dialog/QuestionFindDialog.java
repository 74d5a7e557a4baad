/*
 * Lets a user reset a forgotten password by picking a security question, typing its answer and a
 * new password, and posting them to the server. The question list passed in at construction feeds
 * a dropdown popup that fills the question field. initViews sends an open event and attaches a
 * watcher that strips spaces from the new-password field. On submit, the question and password are
 * checked locally before the request is sent. A success code updates the saved account and
 * broadcasts the new credentials to receivers in the same app package.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.popupwindow.MultiQuestionPopupWindow;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

@Content("cs_dialog_question_find")
public class QuestionFindDialog extends AbsDialog{
	
	@ViewField("iv_back")
	private ImageView iv_back;
	
	@ViewField("ll_question")
	private LinearLayout ll_question;
	
	@ViewField("et_mobile")
	private EditText mEtMobile;


	private Context mContext;
	
	@ViewField("et_find_question")
	private EditText et_find_question;
	
	@ViewField("et_new_pwd")
	private EditText et_new_pwd;
	
	@ViewField("et_find_answer")
	private EditText et_find_answer;
	
	
	/**
	 * Question list handed to the dropdown popup each time it opens; it is not read anywhere else.
	 */
	JSONArray data;

	private String mUserName;
	
	
	/**
	 * The user name is sent with every report event and is also the account whose password is
	 * reset.
	 */
	public QuestionFindDialog(Context context,JSONArray data,String userName) {
		super(context,0.8240741f);
		this.mContext = context;
		this.data = data;
		this.mUserName = userName;
	}
	
	@Override
    protected void initViews() {
		ReportCenterManager.getInstance().reportEvent(new EventItem(238,"forget_password_question",0,"","",true),null);
		iv_back.setVisibility(View.VISIBLE);
		TextWatcher watcher = new TextWatcher() {  
            // guards against re-entry while the text is being rewritten
            private boolean flag=false;
			@Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            }

			@Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {
				// Calling setText below fires onTextChanged again synchronously on this same
				// watcher. Without the flag, that nested call would run the whole rewrite a second
				// time.
				if(flag){
					return;
				}
 
				String text =s.toString();
				
				// Example: "ab c" becomes "abc", and the cursor moves to index 3 so further typing
				// continues at the end instead of jumping to the start.
				if(text.contains(" ")){
					flag =true;
					et_new_pwd.setError("密码不能含有空格");
					String noBlankString = text.replace(" ", "");
					et_new_pwd.setText(noBlankString);
					et_new_pwd.setSelection(noBlankString.length());
					flag = false;
				}
            }

			@Override  
            public void afterTextChanged(Editable s) {  
            }
        };
       et_new_pwd.addTextChangedListener(watcher);

	}

	@Click("iv_back")
	private void back(View v){
		this.dismiss();
	}
	
	@Click("iv_login_kefu")
	private void service(View v){
		Intent service = new Intent(mContext, CSServerActivity.class);
		mContext.startActivity(service);
	}

	
	@CheckedChange("cbx_pwd")
	private void pwdChecked(CompoundButton button,boolean state){
		// A checked box shows the password as plain text; an unchecked box masks it again.
		if(state){
			et_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			et_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	

	

	@Click("img_login_more")
	private void more(final View v){
		// The row's background is swapped while the popup is open, and the dismiss listener below
		// restores the normal input background.
		ll_question.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_gray_bg1")));
		LogUtil.d("data11:"+data);
		// The popup is given the row's current width so the dropdown lines up with the question
		// field.
		final MultiQuestionPopupWindow pop = new MultiQuestionPopupWindow(
				this.getContext(), ll_question
				.getWidth(),data);
		pop.setOnItemClickListener(new MultiQuestionPopupWindow.OnItemClickListener() {
			@Override
			public void onItemClick(final String text) {
				// A null selection leaves whatever question text is already in the field.
				if (text != null) {
					et_find_question.setText(text);
				}
			}
		});
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ll_question.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "cs_et_input")));
			}
		});
		pop.showAsDropDown(ll_question);
	}
	

	
	@Click("btn_submit")
	private void submit(View v){
		
		final String query = et_find_question.getText().toString();
		final String newPassword = et_new_pwd.getText().toString();
		String answer = et_find_answer.getText().toString();
		// The submit event is reported before validation, so it is sent even when a check below
		// stops the request.
		ReportCenterManager.getInstance().reportEvent(new EventItem(241,"forget_password_question_submit",0,"","打开‘忘记密码-密保找回’界面后，点击‘提交’时上报："+mUserName,true),null);

		// Only the question and the new password are checked here; the answer is sent as typed,
		// even when it is empty.
		if(TextUtils.isEmpty(query)){
			Toast.makeText(mContext, "请输入密保问题", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(newPassword)){
			Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// When the format check fails, the request is not sent; the hint shown here gives the
		// required length and allowed characters.
		if(!CommonUtil.isPasswordCorrect(newPassword)){
			CommonUtil.showMessage(mContext, "密码6-20位字母 数字 下划线");
			return;
		}
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("username", mUserName);
		params.put("find_type", "2");
		params.put("question", query);
		params.put("answer", answer);
		params.put("password_new", newPassword);

		// The result arrives in the callback; the dialog stays open until the server answers with
		// a success code.
		CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.FindPassword, params, "正在提交...", new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String data) {
				Response response = JSON.parseObject(data, Response.class);
				// A code of "1" is the only success case; any other code shows the server's
				// message and reports a failure that includes the raw response.
				if("1".equals(response.getCode())) {
					CommonUtil.updateLoginAccount(mUserName, newPassword, "cslogin");
					Intent receiver = new Intent("com.cs.csgamesdk.modifypasswordreceiver");
					// Setting the package limits the broadcast to receivers in this app.
					receiver.setPackage(mContext.getPackageName());
					receiver.putExtra("userName", mUserName);
					receiver.putExtra("password", newPassword);
					mContext.sendBroadcast(receiver);
					dismiss();
					CommonUtil.showMessage(mContext, "密码设置成功");
					ReportCenterManager.getInstance().reportEvent(new EventItem(242,"forget_password_question_submit_result",0,"",mUserName,true),null);
				} else {
					CommonUtil.showMessage(mContext, response.getMsg());
					ReportCenterManager.getInstance().reportEvent(new EventItem(242,"forget_password_question_submit_result",1,"",mUserName+":"+data,true),null);

				}
			}

			@Override
			public void onCancel() {
				// A cancelled request is reported as a failure with no message shown to the user.
				ReportCenterManager.getInstance().reportEvent(new EventItem(242,"forget_password_question_submit_result",1,"","密保重置密码失败："+mUserName,true),null);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, the login callback is notified of a cancel before the default key
		// handling runs; other keys go straight to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.mLoginCallback != null) {
				this.mLoginCallback.onFailure(-1, "用户按返回键取消");
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}

/*
 * Shows a screen for binding a security question and answer to the account. On start it reports a
 * show event and fetches the list of selectable questions, which a drop-down popup later offers
 * for filling the question field. Confirm posts the chosen question, the typed answer and the
 * stored access token. On code 1 it flags the cached login data as bound, swaps in the success
 * fragment and reports result 0; otherwise it reports result 1. The question list is shared
 * between the fetch callback and the popup handler, so opening the popup before the fetch returns
 * shows a toast instead.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.popupwindow.MultiQuestionPopupWindow;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

@Content(value = "cs_fragment_set_pro")
public class ProFragment extends AbsFragment {
    
    @ViewField(value = "et_answer")
    EditText et_answer;
    
    @ViewField(value = "tv_problem")
    TextView tv_problem;
    
    @ViewField(value = "cs_tv_menu_title")
    TextView title;
    
    @ViewField(value = "ll_pro_question")
    LinearLayout ll_pro_question;
    
    /**
     * Question list filled by the fetch in initData; it stays null until that response arrives,
     * and the popup handler treats null or empty as having no questions.
     */
    private JSONArray data;
    
    @Override
    protected void initViews() {
        title.setText("设置密保");
        
        ReportCenterManager.getInstance().reportEvent(new EventItem(295, "float_set_security_show",
                0, "", "", true), null);
        
        // The fetch is asynchronous, so data may still be null when the user first taps the
        // drop-down.
        initData();
    }
    
    private void initData() {
        
        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, Constant.MIBAO_QUESTION, new HashMap<String, Object>(), null, new CSMasterHttpCallBack() {
            
            @Override
            public void onResponse(String resp) {
                JSONObject jb = JSON.parseObject(resp);
                int code = jb.getInteger("code");
                // Stored whatever the code is; a response without a data key leaves the field
                // null, which the popup handler covers.
                data = jb.getJSONArray("data");
                
                LogUtil.d("jsonArray:" + data);
            }

            @Override public void onCancel() {

            }

        });
        
    }
    
    @Click(value = "iv_back")
    private void back(View view) {
        getFragmentManager().popBackStack();
    }
    
    @Click(value = "btn_confirm")
    private void confirm(View view) {
        
        // Both values are trimmed, so whitespace-only input counts as empty and ends in the toast
        // branch.
        final String problem = tv_problem.getText().toString().trim();
        final String answer = et_answer.getText().toString().trim();
        if (!TextUtils.isEmpty(problem) && !TextUtils.isEmpty(answer)) {
            Map<String, Object> params = new HashMap<String, Object>();
            // The token comes from shared preferences and is an empty string when none was saved.
            params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
            params.put("question", problem);
            params.put("answer", answer);
            CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, Constant.SET_MIBAO, params, null, new CSMasterHttpCallBack() {
                
                @Override
                public void onResponse(String resp) {
                    JSONObject jb = JSON.parseObject(resp);
                    int code = jb.getInteger("code");
                    // Report convention used here: 0 for success, 1 for any other code or a
                    // cancel.
                    int result = 1;
                    if (code == 1) {
                        result = 0;
                        // Updates the in-memory login data so the account reads as having a
                        // security question without a refetch.
                        LoginResponse.getInstance().getData().setIs_bind_question("1");
                        // replace plus addToBackStack lets back return to this form from the
                        // success screen.
                        getActivity().getFragmentManager().beginTransaction().replace(ResourceUtil.getId(getActivity(), "cs_ll_content"), new ProSuccFragment(), null).addToBackStack(null).commit();
                    }
                    
                    // On success the reason field carries the question text; on failure it carries
                    // the whole response string.
                    ReportCenterManager.getInstance().reportEvent(new EventItem(302, "float_set_security_submit_result",
                            result, "", result == 0 ? problem : resp, true), null);
                }

                @Override public void onCancel() {
                    ReportCenterManager.getInstance().reportEvent(new EventItem(302, "float_set_security_submit_result",
                            1, "", "密保设置请求失败", true), null);
                }
                
            });
            
            
        } else {
            Toast.makeText(mActivity, "请输入密保问题和答案", Toast.LENGTH_SHORT).show();
        }
        
    }
    
    @Click(value = "img_login_more")
    private void multiAccountShow(View view) {
        if (data == null || data.size() == 0) {
            Toast.makeText(mActivity, "该账号没有设置密保问题", Toast.LENGTH_SHORT).show();
        } else {
            
            // Gray background marks the row while the popup is open; the dismiss listener below
            // restores the input background.
            ll_pro_question.setBackground(mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(mActivity, "cs_gray_bg1")));
            // The popup gets the row's measured width so the list lines up beneath it.
            final MultiQuestionPopupWindow pop = new MultiQuestionPopupWindow(mActivity, ll_pro_question.getWidth(),
                    data);
            
            pop.setOnItemClickListener(new MultiQuestionPopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(String question) {
                    // A null selection leaves the current question text unchanged.
                    if (question != null) {
                        tv_problem.setText(question);
                    }
                }
            });
            
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ll_pro_question.setBackground(mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(mActivity, "cs_et_input")));
                }
            });
            
            pop.showAsDropDown(ll_pro_question);
            
        }
    }
}

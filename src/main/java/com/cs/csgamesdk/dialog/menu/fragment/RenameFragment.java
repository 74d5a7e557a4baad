/*
 * Collects a real name and an ID card number, checks them locally, and submits them with device
 * details for real-name verification. Submit goes through checkCertf, which calls checkIdCard only
 * when both fields are non-empty and the ID passes the format check; otherwise it shows a toast. A
 * code of 1 or 2 marks the account as verified in preferences and in the cached login data, saves
 * the returned age and adds the success fragment. Code -994 opens a dialog with the server
 * message, and any other code toasts the message.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.dialog.CertificationNotAgeDialog;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.CertificationResponse;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.TrackingUtil;

import java.util.HashMap;
import java.util.Map;

@Content(value = "cs_fragment_rename")
public class RenameFragment extends AbsFragment {
    
    @ViewField(value = "et_name")
    EditText et_name;

    @ViewField(value = "et_idcard")
    EditText et_idcard;
    
    @ViewField(value = "cs_tv_menu_title")
    TextView title;
    
    @Override
    protected void initViews() {
        title.setText("实名认证");
    }
    
    @Click(value = "iv_back")
    private void back(View view) {
        getFragmentManager().popBackStack();
    }
    
    @Click(value = "btn_rename_submit")
    private void submit(View view) {
        checkCertf();
    }
    
    
    
    private void checkCertf() {
        // Neither value is trimmed, so a space inside or around the ID makes the whole-string
        // match fail, and the name is sent as typed.
        String name = et_name.getText().toString();
        String idCard = et_idcard.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            Toast.makeText(mActivity, "请输入姓名或身份证", Toast.LENGTH_SHORT).show();
        } else if (isIDCard(idCard)) {
            checkIdCard(name, idCard);
        } else {
            Toast.makeText(mActivity, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
        }
    }
    
    private boolean isIDCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        // 18-character form: first digit 1-9, five digits, a year starting 18, 19, 2x or 3x, month
        // 01-12, day, three digits, then a digit or X/x; e.g. year part 1990, month 03, day 07
        // with a digit or X last matches, while month 13 fails.
        String regex18 = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)";
        // 15-character form: first digit 1-9, five digits, a two-digit year, month, day, two
        // digits, then a digit or X/x.
        String regex15 = "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
        // String.matches needs the whole input to fit one branch, so any extra character fails
        // both.
        String regex = regex18 + "|" + regex15;
        return idCard.matches(regex);
    }
    
    private void checkIdCard(String name, String idCard) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
        params.put("real_name", name);
        params.put("id_card", idCard);
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        String imei = DeviceManager.getInstance().getImei(mActivity);
        // Falls back to UniqueIDUtil when the IMEI is null or empty.
        if (TextUtils.isEmpty(imei)) {
            imei = UniqueIDUtil.getUniqueId(mActivity);
        }
        String os = "Android " + android.os.Build.VERSION.RELEASE;
        String networkType = NetWorkUtil.getNetworkType(mActivity);
        params.put("device_imei", imei);
        params.put("device_oaid", DeviceManager.getInstance().getOaid());//设备唯一标识
        params.put("platform", "3");//平台类型
        params.put("device_os", os);//操作系统
        params.put("device_brand", DevicesUtil.getBrand());//厂商
        params.put("device_model", Build.MODEL);//设备型号
        params.put("device_network", networkType);//网络类型
        params.put("sdk_version", "112");
        params.put("androidid", TrackingUtil.getInstance().getAndroidId(mActivity));
        // device_id is built from the OAID, with the fixed value 29 passed in its place when the
        // OAID is empty.
        params.put("device_id", TrackingUtil.getInstance().getDeviceId(TextUtils.isEmpty(DeviceManager.getInstance().getOaid())? "29" : DeviceManager.getInstance().getOaid()));
        
        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, Constant.REAL_NAME_AUTH,
                params, "正在实名认证...", new CSMasterHttpCallBack() {
                    
                    @Override
                    public void onResponse(String resp) {
                        // The response is parsed twice: as CertificationResponse for code, age and
                        // msg, and as a raw JSONObject whose msg feeds the fallback toast.
                        CertificationResponse data = JSON.parseObject(resp, CertificationResponse.class);
                        JSONObject jb = JSONObject.parseObject(resp);
                        int code = jb.getInteger("code");
                        
                        // Codes are compared as strings, and both 1 and 2 count as verified.
                        if ("1".equals(data.getCode()) || "2".equals(data.getCode())) {
                            SharedPreferenceUtil.savePreference(mActivity, "is_real_name", "1");
                            LogUtil.d("data:" + data.getData().getAge());
                            int age = data.getData().getAge();
                            // Age is saved as an int under cs_user_age.
                            SharedPreferenceUtil.savePreference(mActivity, "cs_user_age", age);
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));

                            LoginResponse.LoginResponseData loginData = LoginResponse.getInstance().getData();
                            // Flags the cached login data so other screens read the account as
                            // verified without a refetch.
                            loginData.setIs_real_name("1");
                            SharedPreferenceUtil.savePreference(mActivity, "is_real_name", "1");

                            // add rather than replace, with no back-stack entry, so the success
                            // fragment is placed over this one in the same container.
                            getFragmentManager().beginTransaction().add(ResourceUtil.getId(mActivity, "cs_ll_content"), new RenameSuccFragment()).commit();
                        } else if ("-994".equals(data.getCode())) {
                            // The dialog shows the server's msg text for this code.
                            CertificationNotAgeDialog certificationNotAgeDialog = new CertificationNotAgeDialog(mActivity, "提示", data.getMsg());
                            certificationNotAgeDialog.show();
                        } else {
                            Toast.makeText(mActivity, jb.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        
                    }
                    
                    
                    @Override
                    public void onCancel() {
                        
                    }
                });
    }
    
    
}

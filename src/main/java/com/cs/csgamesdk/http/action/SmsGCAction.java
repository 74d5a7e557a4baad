/*
 * Requests an SMS verification code for a phone number, first asking the server which graphic
 * captcha to put in front of it. getGraphicCapthaAndSmsCode stores the listener and source tag,
 * posts the captcha request and, by captcha_type, either sends the SMS at once (0) or shows a word
 * (2), math (3) or block-puzzle (any other value) dialog. Each dialog passes its result to
 * getSmsCode. getSmsCode posts the SMS request, shows a toast, calls the stored listener on
 * success and reports the outcome. The listener and tag live on the singleton, so a new call
 * replaces them for any request still in flight.
 */
package com.cs.csgamesdk.http.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ScreenUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.cs.verificationcode.widget.BlockPuzzleDialog;
import com.cs.verificationcode.widget.MathDialog;
import com.cs.verificationcode.widget.WordCaptchaDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsGCAction {
    /**
     * Callback fired only after the SMS request returns code 1.
     */
    public interface OnResultsListener {
        void onResultsClick();
    }

    /**
     * Listener from the most recent call; it may be null, and getSmsCode checks for that.
     */
    private OnResultsListener callBack;

    private BlockPuzzleDialog blockPuzzleDialog;
    private MathDialog mathDialog;
    private WordCaptchaDialog wordCaptchaDialog;
    private String captcha_data = null;
    /**
     * Tag from the latest call; it picks the extra SMS parameters and names the reported event.
     */
    private String sourceFromTag;
    private static SmsGCAction instance;

    private SmsGCAction() {

    }

    public static SmsGCAction getInstance() {
        if (instance == null) {
            synchronized (SmsGCAction.class) {
                if (instance == null) {
                    instance = new SmsGCAction();
                }
            }
        }
        return instance;
    }

    /**
     * 获取图形验证码类型
     */
    public void getGraphicCapthaAndSmsCode(final Context mContext, final String phone, String sourceFrom, OnResultsListener listener) {
        // With an empty phone nothing is sent and the listener and tag are left unchanged.
        if (TextUtils.isEmpty(phone)) {
            Log.e("CSGameSDK", "phone is null");
            return;
        }
        // When offline only a toast is shown; no event is reported and no request is made.
        if (!NetWorkUtil.isConnected(mContext)) {
            CommonUtil.showToast(mContext, "网络请求失败，请检查网络!");
            return;
        }
        ReportCenterManager.getInstance().reportEvent(new EventItem(300,"GraphicCaptha",0,"",phone+":接口请求",true),null);
        callBack = listener;
        sourceFromTag = sourceFrom;
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        // Falls back to the game id read from the SDK context when the game parameters are not set
        // yet.
        params.put("game_id", (CSGameSDK.mGameParams == null ? CommonUtil.getGameId(CSGameSDK.mContext) : CSGameSDK.mGameParams.getGameId()));
        // The request is posted with the SDK context, while the dialogs below use the caller's
        // context.
        CS93GameSDKMasterAsyTask.newInstance().doPost(CSGameSDK.mContext, Constant.GET_GRAPHIC_CAPTCHA, params, "", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonRsp;
                int code;
                try {
                    jsonRsp = new JSONObject(response);
                    // getInt throws when "code" is missing; the catch below swallows it, so
                    // nothing is shown.
                    code = jsonRsp.getInt("code");
                    if (code == 1) {
                        JSONObject data = jsonRsp.getJSONObject("data");
                        // 未返回类型时按滑块验证处理
                        int captcha_type = data.has("captcha_type") ? data.optInt("captcha_type") : 1;
                        ReportCenterManager.getInstance().reportEvent(new EventItem(300,"GraphicCaptha_result",0,"",phone+":captcha_type:"+captcha_type,true),null);
                        // Type 0 needs no captcha: the SMS is requested at once with empty captcha
                        // data.
                        if (captcha_type == 0) {
                            getSmsCode(mContext, phone, captcha_type, "");
                        }else if (captcha_type == 2) {
                            // The dialog is built on the activity that ScreenUtils resolves from
                            // the caller's context.
                            wordCaptchaDialog = new WordCaptchaDialog(ScreenUtils.getInstance().getForActivity(mContext));
                            wordCaptchaDialog.setOnResultsListener(new WordCaptchaDialog.OnResultsListener() {
                                @Override
                                public void onResultsClick(String result) {
                                    captcha_data = result;
                                    ReportCenterManager.getInstance().reportEvent(new EventItem(300,"GraphicCaptha_result",0,"",phone+":captcha_type:"+captcha_type+"："+"验证完成",true),null);
                                    getSmsCode(mContext, phone, captcha_type, result);
                                }
                            });
                            wordCaptchaDialog.show();
                        }else if(captcha_type == 3){
                            mathDialog = new MathDialog(ScreenUtils.getInstance().getForActivity(mContext));
                            mathDialog.setOnResultsListener(new MathDialog.OnResultsListener() {
                                @Override
                                public void onResultsClick(String result) {
                                    captcha_data = result;
                                    ReportCenterManager.getInstance().reportEvent(new EventItem(300,"GraphicCaptha_result",0,"",phone+":captcha_type:"+captcha_type+"："+"验证完成",true),null);
                                    getSmsCode(mContext, phone, captcha_type, result);
                                }
                            });
                            mathDialog.show();
                        } else {
                            blockPuzzleDialog = new BlockPuzzleDialog(ScreenUtils.getInstance().getForActivity(mContext));
                            blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
                                @Override
                                public void onResultsClick(String result) {
                                    captcha_data = result;
                                    ReportCenterManager.getInstance().reportEvent(new EventItem(300,"GraphicCaptha_result",0,"",phone+":captcha_type:"+captcha_type+"："+"验证完成",true),null);
                                    getSmsCode(mContext, phone, captcha_type, result);
                                }
                            });
                            blockPuzzleDialog.show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                // When the captcha request is cancelled, a block-puzzle dialog is still shown and
                // its result is sent as type 1.
                blockPuzzleDialog = new BlockPuzzleDialog(ScreenUtils.getInstance().getForActivity(mContext));
                blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
                    @Override
                    public void onResultsClick(String result) {
                        captcha_data = result;
                        getSmsCode(mContext, phone, 1, result);
                    }
                });
                blockPuzzleDialog.show();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getSmsCode(final Context mContext, final String phone, int captcha_type, String captcha_data) {
        // Sends the phone, game id, captcha type and result, plus fields chosen by sourceFromTag,
        // and reports the result as event 193.
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("game_id", (CSGameSDK.mGameParams == null ? CommonUtil.getGameId(CSGameSDK.mContext) : CSGameSDK.mGameParams.getGameId()));
        params.put("captcha_type", captcha_type);
        // A non-empty result is URL-encoded; an empty or null one is sent as "".
        if (!TextUtils.isEmpty(captcha_data)) {
            try {
                params.put("captcha_data", URLEncoder.encode(captcha_data, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            params.put("captcha_data", "");
        }
        // Both bind tags add type 1; only the float-menu tag also sends the stored access token.
        if("mobile_bind_code_result".equals(sourceFromTag)){
            params.put("type", "1");
        }
        if ("float_set_mobile_bind_code_result".equals(sourceFromTag)){
            params.put("type", "1");
            params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
        }
        // Keeps the first ten digits of the millisecond clock, i.e. whole seconds: 1712345678901
        // becomes "1712345678".
        params.put("timestamp", ("" + System.currentTimeMillis()).substring(0, 10));
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.SEND_PHONE_MESSAGE2, params, "", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {

                int isSuccess = 0;
                try {
                    JSONObject jsonRsp = new JSONObject(response);
                    // A missing "data" object throws here, so even a code-1 reply without it is
                    // counted as a failure and no toast or listener follows.
                    jsonRsp.getJSONObject("data");
                    String msg;
                    if (jsonRsp.getInt("code") == 1) {
                        AppUtil.appBehavior("10", "短信发送成功", phone);
                        // isSuccess is 0 on success and 1 on failure, matching the value passed to
                        // the report event.
                        isSuccess = 0;
                        Toast.makeText(mContext, "发送成功", Toast.LENGTH_LONG).show();
                        if (callBack != null) callBack.onResultsClick();
                    } else {
                        isSuccess = 1;
                        msg = jsonRsp.getString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    isSuccess = 1;
                    e.printStackTrace();
                }
                // The event is named by the source tag, or "send_sms_code" when the tag is empty;
                // on failure the raw response is appended to the phone.
                ReportCenterManager.getInstance().reportEvent(new EventItem(193,TextUtils.isEmpty(sourceFromTag) ? "send_sms_code" : sourceFromTag, isSuccess, "",isSuccess ==0 ? phone : phone+":"+response, true),null);
            }

            @Override
            public void onCancel() {
                // A cancelled SMS request is reported as a failure with a fixed message.
                ReportCenterManager.getInstance().reportEvent(new EventItem(193,TextUtils.isEmpty(sourceFromTag) ? "send_sms_code" : sourceFromTag,1,"",phone+":下发验证码失败",true),null);
            }
        });
    }
}

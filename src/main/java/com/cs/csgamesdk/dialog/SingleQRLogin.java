/*
 * Shows a WeChat QR-code login dialog: it asks the game server for a signature, then starts the
 * WeChat OpenSDK IDiffDevOAuth with it, and the SDK reports the QR image and later the
 * authorization result back to this dialog as its OAuthListener. A non-empty code from
 * onAuthFinish goes to the WechatLoginCallback given in setLoginCallback; in SingleLoginDialog
 * that callback sends it to LoginManager. A failed or cancelled signature request shows the
 * refresh row, which requests again. Dismissing stops the OAuth session and removes its listeners,
 * and a server reply that arrives after the dialog has stopped showing is ignored. The agreement
 * checkbox is tested only after a scan is authorized.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.LoginUtils;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.wechat.WechatLoginCallback;
import com.cs.csgamesdk.widget.Agreement;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Content("cs_dialog_single_qr")
public class SingleQRLogin extends AbsDialog implements CSCallback<LoginResponse>, OAuthListener {
    @ViewField("iv_wx_login")
    private ImageView iv_wx_login;
    @ViewField("tv_wx_login")
    private TextView tv_wx_login;
    @ViewField("qr_code")
    private ImageView qrcode;
    @ViewField("tv_refresh")
    private TextView refresh;
    @ViewField("tv_ll")
    private LinearLayout tvll;
    @ViewField("cbx_register_jq_procotol")
    private CheckBox mCheckBox;
    private Context mContext;
    private CSCallback<LoginResponse> mCallback;
    private GameParams mGameParams;
    /**
     * Created in initViews and null before then, which is why the dismiss listener checks it.
     */
    private IDiffDevOAuth oauth;
    /**
     * Read from the WX_APPID meta-data entry in the constructor; the same value goes to the server
     * request and to oauth.auth.
     */
    private String appid;
    /**
     * Receives the authorization code; if it is never set, a successful scan does nothing and the
     * dialog stays open.
     */
    public WechatLoginCallback wechatLoginCallback;

    public void setLoginCallback(CSCallback<LoginResponse> loginCallback, WechatLoginCallback callback) {
        this.wechatLoginCallback = callback;
        this.mLoginCallback = loginCallback;
    }

    public SingleQRLogin(Context context) {
        // Same sizing as the login dialog but divided by 330, so a width of 1080 gives about 3.27.
        super(context, LoginUtils.getInstance().getWidth(context) / 330f);
        this.mContext = context;
        this.appid = (String) CommonUtil.getMetaValueByKey(context, "WX_APPID", "");
        // Closing the dialog in any way ends the OAuth session, so no QR or auth result is
        // delivered to a closed dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (oauth != null) {
                    oauth.stopAuth();
                    oauth.removeAllListeners();
                }
            }
        });
    }

    public void setCallback(CSCallback<LoginResponse> callback) {
        mCallback = callback;
    }

    @Override
    protected void initViews() {
        mCheckBox.setChecked(SpConfig.getProtocolState(mContext));
        // Reported each time initViews runs, before the QR request is sent.
        ReportCenterManager.getInstance()
                .reportEvent(new EventItem(422, "login_popup", 0, "", "二维码登录", true), null);
        mGameParams = CSGameSDK.mGameParams;
        oauth = DiffDevOAuthFactory.getDiffDevOAuth();
        Log.e("wechat","initViews===getcode=====");
        getQrcode();
        oauth.removeAllListeners();
    }

    // 切换回登录界面
    @Click({"iv_wx_login","tv_wx_login"})
    private void WXLogin(View view) {
       // Dismissing first stops the OAuth session through the dismiss listener; the new login
       // dialog gets the same outer callback so a later login still reaches the caller.
       dismiss();
       SingleLoginDialog singleLoginDialog=new SingleLoginDialog(mContext);
       singleLoginDialog.setLoginCallback(mLoginCallback);
       singleLoginDialog.show();
    }
    @Click({"tv_register_jq_protocol", "tv_register_ys_protocol"})
    private void protocol(View view) {
        String type = "yhxy";
        if (((TextView) view).getText().toString().contains("隐私"))
            type = "ysxy";
        showNoticeDialog(type);
    }

    private void showNoticeDialog(String type) {
        Agreement agreement = new Agreement(getContext(), type);
        agreement.show();
    }

    @CheckedChange("cbx_register_jq_procotol")
    private void protocolChecked(CompoundButton buttonView, boolean isChecked) {
        SpConfig.storeProtocolState(mContext, isChecked);
    }

    /* 客服按钮 */
    @Click("iv_login_kefu")
    private void service(View view) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }

    @Click("tv_refresh")
    private void refresh(View view) {
        // The row is hidden while the new request runs; onResponse or onCancel shows it again if
        // the request fails.
        tvll.setVisibility(View.GONE);
        //二维码 失败
        getQrcode();

    }

    public void setmGameParams(GameParams mGameParams) {
        this.mGameParams = mGameParams;
    }


    /* 获取二维码 */
    private void getQrcode() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", appid);
        // The game id is read from the global CSGameSDK.mGameParams at request time.
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        //请求签名
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.QR_LOGIN_REGUEST, params, "二维码生成中",
                new CSMasterHttpCallBack() {
                    @Override
                    public void onResponse(String result) {
                        // Without this guard, a reply arriving after dismissal would start a new
                        // auth that the dismiss listener has already stopped and can no longer
                        // stop.
                        if (!SingleQRLogin.this.isShowing()) {
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(result);
                            // A code of 1 counts as success. The three fields are read with
                            // optString, so a missing key is passed on as an empty string, while a
                            // missing "data" object throws and is caught below, which shows the
                            // refresh row.
                            if (jo.optInt("code") == 1) {
                                String nonceStr = jo.getJSONObject("data").optString("nonceStr");
                                String timeStamp = jo.getJSONObject("data").optString("timestamp");
                                String signature = jo.getJSONObject("data").optString("signature");

                                Log.e("wechat", result);

                                // Starts the OAuth session with the "snsapi_userinfo" scope and
                                // this dialog as listener; the QR image arrives later through
                                // onAuthGotQrcode.
                                oauth.auth(appid, "snsapi_userinfo", nonceStr, timeStamp,
                                        signature, SingleQRLogin.this);
                                tvll.setVisibility(View.GONE);
                            } else {
                                tvll.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            tvll.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled request leaves no QR code, so the refresh row is the only
                        // way to retry.
                        tvll.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onSuccess(int status, LoginResponse data) {
        LogUtil.d("登录成功 显示浮标：" + data);
        // The float menu is shown only for non-null login data; a null result is just logged.
        if (data != null) {
            LogUtil.d("登录成功 显示浮标");
            FloatMenuManager.getInstance().showFloatMenu(mContext);
        }
    }

    @Override
    public void onFailure(int status, String result) {
    }
    @Override
    public void onAuthGotQrcode(String s, byte[] bytes) {
        Log.e("wechat","onAuthGotQrcode=====");
    //获取到二维码
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        qrcode.setImageBitmap(bmp);
    }

    @Override
    public void onQrcodeScanned() {
        getQrcode();//生成新的二维码
    }

    @Override
    public void onAuthFinish(OAuthErrCode oAuthErrCode, String s) {
        //检查是否同意协议
        if (!mCheckBox.isChecked()) {
            // The scan is already authorized at this point, so its code is dropped and a fresh QR
            // is requested; the user must tick the box and scan again.
            CommonUtil.showToast(mContext, "请先同意用户协议!");
            getQrcode();
            return;
        }
        // Unlike the agreement branch, going offline here requests no new QR code; the refresh
        // row is shown so the user can ask for one.
        if (!NetWorkUtil.isConnected(mContext)) {
            CommonUtil.showToast(mContext, "网络请求失败，请检查网络!");
            tvll.setVisibility(View.VISIBLE);
            return;
        }
        Log.e("wechat","oAuthErrCode="+oAuthErrCode.getCode()+"==="+oAuthErrCode.toString()+"qr--code="+s);
        // A non-empty code means the user authorized the scan; an empty one is treated as an error
        // or refusal and a fresh QR is requested.
        if (!TextUtils.isEmpty(s)){
            HashMap<String,String> map=new HashMap<>();
            map.put("code",s);
            Log.e("wechat","qr--code="+s);

            if (wechatLoginCallback!=null){
                wechatLoginCallback.onLoginWechatSuccess(map);
                // Dismissing here also stops the OAuth session through the dismiss listener, so
                // the finished session is not left running.
                this.dismiss();
            }

        }else {
            Toast.makeText(getContext(),"授权异常或拒绝授权，请重新扫码授权",Toast.LENGTH_LONG).show();
            getQrcode();
        }
    }
}

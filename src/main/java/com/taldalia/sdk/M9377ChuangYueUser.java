/*
 * Adapts the IUser interface to the M9377ChuangYueSDK singleton. Login, logout, exit, account
 * center, game data, real-name and age calls are forwarded to it, while several interface methods
 * are left empty or return null. The constructor is where that singleton gets its channel info
 * from TaldaLiaSDK. Channel queries read ids from TaldaLiaSDK rather than from the wrapped SDK.
 * Extended function codes go to TaldaLiaPlugins first and reach the local switch only when no
 * plugin claims them.
 */
package com.taldalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lib.cymaster.sdk.CYMasterSDK;
import com.taldalia.sdk.extension.plugin.TaldaLiaExtraPlugin;
import com.taldalia.sdk.extension.plugin.TaldaLiaPlugins;
import com.taldalia.sdk.extension.plugin.listener.ResultListener;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.taldalia.sdk.utils.Arrays;

import org.json.JSONObject;

public class M9377ChuangYueUser implements IUser {
	//SDK 开放 的 用户行为 函数 列表
	private String[] supportedMethods = new String[] {
			"login",
			"switchLogin",
            "logout",
            "exit",
			"getCurrChannel",
			"getSubChannel",
	};

	private String TAG = "TaldaLiaSDK--";
	/**
	 * Any exception from initM9377 is caught and printed, so the object is still created even if
	 * that setup threw.
	 */
	public M9377ChuangYueUser(Activity activity) {
        try {
            M9377ChuangYueSDK.getInstance().initM9377(TaldaLiaSDK.getInstance().getChannelInfo());
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	@Override
	public boolean isSupportMethod(String method) {
		// Only the names in supportedMethods report true. The check uses Arrays from
		// com.taldalia.sdk.utils, not java.util.
		return Arrays.contain(supportedMethods,method);
	}

	@Override
	public void exit() {
		Log.d(TAG, "M9377ChuangYueUser.exit()");
        M9377ChuangYueSDK.getInstance().exit();
	}

	@Override
	public void login() {
        M9377ChuangYueSDK.getInstance().login();
	}

	@Override
	public void loginCustom(String loginCustomParam) {
		
	}

	@Override
	public void logout() {
		Log.d(TAG, "M9377ChuangYueUser.logout()");
        M9377ChuangYueSDK.getInstance().logout();
	}

	@Override
	public void postGiftCode(String giftCode) {

	}

	@Override
	public void queryAntiAddiction() {
	}

	@Override
	public void queryProducts() {
	}

	@Override
	public void realNameRegister() {
	}

	/**
	 * Returns true as soon as the call is forwarded; it does not check whether the center actually
	 * opened.
	 */
	@Override
	public boolean showAccountCenter() {
        M9377ChuangYueSDK.getInstance().showUserCenter();
		return true;
	}


    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        M9377ChuangYueSDK.getInstance().submitGameData(userExtraData);
    }

    /**
     * The action string is passed to the wrapped SDK unchanged after the log line.
     */
    @Override
    public void extEventFunc(String action) {
        TaldaLiaLog.e(TAG + ": 融合extEventFunc接口调用成功");
        M9377ChuangYueSDK.getInstance().extEventFunc(action);

    }

    @Override
    public void switchLogin()
    {
        M9377ChuangYueSDK.getInstance().switchLgoin();
    }

    @Override
    public void SpecialPrivilegeDetection(int i)
    {

    }

    /**
     * The id is turned into text by string concatenation, so an id of 1001 comes back as "1001".
     */
    @Override
    public String getCurrChannel(Context context) {
        return TaldaLiaSDK.getInstance().getCurrChannelId() + "";
    }

    @Override
    public String getSubChannel(Context context) {
        return TaldaLiaSDK.getInstance().getSubChannelId() + "";
    }

    @Override
    public void queryBindPhone(int operate) {

    }

    @Override
    public void userExtraMethodEntrance(int code) {
    }

    @Override
    public String querySwitchStatus(JSONObject queryParam) {
        return null;
    }

    @Override
    public void realName() {
        TaldaLiaLog.d("M9377ChuangYueUser.realName()...");
        M9377ChuangYueSDK.getInstance().realName();
    }

    @Override
    public void queryAge(int roleLevel) {
        TaldaLiaLog.d("M9377ChuangYueUser.sdkQueryAge()...");
        M9377ChuangYueSDK.getInstance().queryAge(roleLevel);
    }

    @Override
    public void scanningFunction(Context context, String msg){
        TaldaLiaLog.d("scanningFunction "+ msg);
    }

    @Override
    public void extendedFunctionInterface(Context context,int functionCode, String msg) {
        TaldaLiaLog.d("LeLanUser.extendedFunctionInterface() code=" + functionCode + " msg=" + msg);
        // When a plugin reports the code as handled, the method returns here and none of the cases
        // below run.
        if(TaldaLiaPlugins.getInstance().handleExtendedFunction(context,functionCode,msg)){
            return;
        }
        switch (functionCode){
            // Opens the store page for this app's own package name and, through the listener,
            // reports success or failure back to TaldaLiaSDK with the same functionCode and the
            // listener's message.
            case 8: {
                TaldaLiaExtraPlugin.jumpToStore(TaldaLiaSDK.getInstance().getContext(),
                        TaldaLiaSDK.getInstance().getContext().getPackageName(), "com.xiaomi.market", new ResultListener() {
                            @Override
                            public void onSuccessResult(int code, String msg) {
                                TaldaLiaLog.d("jumpToStore.onSuccess: code=" + code + " msg=" + msg);
                                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(functionCode, true, msg);
                            }

                            @Override
                            public void onFailResult(int code, String msg) {
                                TaldaLiaLog.d("jumpToStore.onFail: code=" + code + " msg=" + msg);
                                TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(functionCode, false, msg);
                            }
                        });
            }
            break;
            case 6019: {
                // Casts the context to Activity, so a non-Activity context throws
                // ClassCastException, which is not caught here.
                M9377ChuangYueSDK.getInstance().openReview((Activity) context);
            }
            break;
            case 6024://微信分享
            {
                try {
                    Log.d(TAG, msg);
                    // msg must be a JSON object; absent keys fall back to the org.json opt
                    // defaults instead of failing, while malformed JSON is caught below and only
                    // printed, with no result reported to the caller.
                    JSONObject jsonObject = new JSONObject(msg);
                    boolean isImageShare = jsonObject.optBoolean("isImageShare");
                    String imgPath = jsonObject.optString("shareUrl");
                    boolean isTimeLine = jsonObject.optBoolean("isTimeLine");
                    String title = jsonObject.optString("title");
                    String des = jsonObject.optString("desc");
                    String URL = jsonObject.optString("thumbUrl");
                    CYMasterSDK.getInstance().shareToWechat(isImageShare, imgPath, title, des, URL, isTimeLine);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            break;
            // Any code not listed above is ignored without a result callback.
            default:
        }
    }

    @Override
    public String parameterObtainInterface(Context context, int functionCode, String msg) {
        return null;
    }

    @Override
    public String getChannelDealer(Context context) {
        // Returns the same fixed string whatever context is passed.
        return "kupai";
    }

    @Override
    public String getADParams(Context context)
    {
        return "";
    }
}

/*
 * Process-wide singleton that controls the floating ball and the float panel shown over the game.
 * showFloatMenu, only when logged in, posts a menu request and turns the reply into a red-point
 * flag. Every outcome of that request (success, error code, parse exception or cancel) lazily
 * creates the FloatBallMgr. hideFloatMenu removes the ball and the pending red-point runnable.
 * showFloatDialog hides the ball, then opens a portrait or landscape panel activity, and
 * closeFloatDialog closes whichever one matches the current orientation. State is shared through
 * static CSGameSDK flags, the floatBallMgr field and the static pointHandler/pointRunnable pair.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.application.CSApplication;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.MenuResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.WebViewPreloadManager;
import com.cs.csgamesdk.widget.Float.FloatBallMgr;
import com.cs.csgamesdk.widget.floatview.CSActivityManager;
import com.cs.csgamesdk.widget.floatview.CSFloatViewActivity;
import com.cs.csgamesdk.widget.floatview.CSFloatViewLandscapeActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 悬浮菜单栏管理类
 */
public class FloatMenuManager {

    private static final String TAG = FloatMenuManager.class.getSimpleName();
    private boolean register=false;//是否注册
    private FloatMenuManager() {

    }
    private static FloatMenuManager mFloatMenuManager = null;

    /**
     * Creates the single instance on first use. The synchronized block and second null check keep
     * two threads from each building one.
     */
    public static FloatMenuManager getInstance() {
        if (mFloatMenuManager == null) {
            synchronized (FloatMenuManager.class) {
                if (mFloatMenuManager == null) {
                    mFloatMenuManager = new FloatMenuManager();
                }

            }
        }
        return mFloatMenuManager;
    }

    private static String Tag = "showPoint";
    private static String defaultHost = null;

    /**
     * Resolves the host once and caches it in a static field. A cur_env of 1 selects the first
     * address, and any other value, including the default 0, the second. After the first call,
     * later changes to cur_env are not picked up.
     */
    public  String getHost() {
        if (!TextUtils.isEmpty(defaultHost)) {
            return defaultHost;
        }
        int state = (int)SharedPreferenceUtil.getPreference(CSApplication.application,"cur_env",0);
        if (state==1){
            defaultHost = "https://h5-sdk-test.sdk-host.example/sdkindex";
        }else{
            defaultHost = "https://h5-sdk.sdk-host.example/sdkindex";
        }
        return defaultHost;
    }



    private NewCSFloatView mfloatview;
    private FloatMenu mFloatMenu;
    private FloatBallMgr floatBallMgr;


    /**
     * 打开悬浮面板页面
     */
    public void showFloatDialog() {
        // Removes the ball first so it does not sit on top of the panel being opened.
        hideFloatMenu();
        CSGameSDK.isCSFloatDialogShowing = true;
        // Portrait launches CSFloatViewActivity and any other orientation the landscape activity.
        // getActivity uses the same rule to find it again.
        int screenDirection = CommonUtil.getScreenDirection(CSGameSDK.mContext);

        android.content.Intent intent = new android.content.Intent();
        if (screenDirection == Configuration.ORIENTATION_PORTRAIT) {
            intent.setClass(CSGameSDK.mContext, CSFloatViewActivity.class);
        } else {
            intent.setClass(CSGameSDK.mContext, CSFloatViewLandscapeActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);   // 如果Activity实例已存在于任务栈中，并且位于栈顶，那么此Activity对象会被重用，而不再创建其新的实例。
        CSGameSDK.mContext.startActivity(intent);
        // Once set, showFloatMenu stops requesting the WebView preload.
        CSGameSDK.isFirstOpenFV = true;
        WebViewPreloadManager.getWebViewPre().hideCustomLoading();
    }

    /**
     * 关闭悬浮面板页面
     */
    public void closeFloatDialog() {
        Log.e("CSFloatDialog", "----------closeFloatDialog");
        CSGameSDK.isCSFloatDialogShowing = false;
        getInstance().hideFloatMenu();
        // May be null if the panel activity for the current orientation has not recorded its
        // instance. In that case nothing is closed.
        Activity activity = getActivity();
        if (activity != null) {
            CSActivityManager.getInstance().closeActivity(activity.getClass());
        }
    }

    /**
     * 显示悬浮菜单
     */
    public void showFloatMenu(final Context mContext){
        // The flag is saved even when nobody is logged in, although the menu request only runs
        // after login.
        SharedPreferenceUtil.savePreference(mContext,"is_hide_float_menu",true);
        if (CSGameSDK.isLogined) {
            getMenuList(mContext);
            if (!CSGameSDK.isFirstOpenFV){
                WebViewPreloadManager.setPreLoadUrl(CSGameSDK.mContext,true);
            }
        }
    }

    /**
     * 获取悬浮菜单列表
     * @param mContext
     */
    private void getMenuList(final  Context mContext) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token",SharedPreferenceUtil.getPreference(mContext,"accessToken",""));
        params.put("game_id",CSGameSDK.mGameParams.getGameId());
        params.put("referer",SharedPreferenceUtil.getPreference(mContext,"referer",""));
        params.put("module_code","sdk_menu");
        params.put("username",CSGameSDK.userName);
        params.put("sdk_type","android");
        // Failures and a cancel still create the ball manager, so the ball shows without menu
        // data.
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, Constant.FLOAT_MENU, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    MenuResponse menuResponse = JSON.parseObject(result, MenuResponse.class);
                    // Only code "1" is treated as success. Any other code skips the red-point
                    // logic.
                    if ("1".equals(menuResponse.getCode())){
                        List<com.cs.csgamesdk.entity.FloatMenu> main_list = menuResponse.getData().getMain_menu();
                        // An empty main menu clears the red point and returns without reading
                        // sub_menu.
                        if (main_list.size()<1){
                            LogUtil.d("当前无菜单选项栏");
                            if (PrivacyBean.getInstance()!=null){
                                PrivacyBean.getInstance().getData().setBuoy_red_point("0");
                            }
                            if (floatBallMgr == null) {
                                floatBallMgr = new FloatBallMgr(mContext);
                            }
                            return;
                        }
                        // Counts items with red_point_open == 1 across the main and sub menus. For
                        // example, two flagged main items and none in the sub menu give count 2,
                        // and the buoy red point is set to "1". A count of 0 sets it to "0".
                        int count=0;
                        for (com.cs.csgamesdk.entity.FloatMenu menu:main_list){
                            if (menu.getRed_point_open()==1){
                                count=count+1;
                            }
                        }
                        List<com.cs.csgamesdk.entity.FloatMenu> sub_list = menuResponse.getData().getSub_menu();
                        for (com.cs.csgamesdk.entity.FloatMenu menu:sub_list){
                            if (menu.getRed_point_open()==1){
                                count=count+1;
                            }
                        }
                        if (count>0){
                            if (PrivacyBean.getInstance()!=null){
                                PrivacyBean.getInstance().getData().setBuoy_red_point("1");
                            }

                        }else{
                            PrivacyBean.getInstance().getData().setBuoy_red_point("0");
                        }
                        // The null checks keep a repeated showFloatMenu from building a second
                        // ball manager.
                        if (floatBallMgr == null) {

                            floatBallMgr = new FloatBallMgr(mContext);
                        }

                    }else{
                        if (floatBallMgr == null) {

                            floatBallMgr = new FloatBallMgr(mContext);
                        }
                    }

                }catch (Exception e){
                    if (floatBallMgr == null) {

                        floatBallMgr = new FloatBallMgr(mContext);
                    }
                }


            }

            @Override
            public void onCancel() {
                if (floatBallMgr == null) {

                    floatBallMgr = new FloatBallMgr(mContext);
                }
            }
        });
    }

    /**
     * 隐藏悬浮菜单
     */
    public void hideFloatMenu() {
        // The ball is removed only while logged in. Otherwise floatBallMgr is left as is.
        if (CSGameSDK.isLogined) {
            if (floatBallMgr != null) {
                floatBallMgr.removeFloatball();
                floatBallMgr = null;
            }
        }
        Log.e(Tag, "移除pointRunnable------------");
        // pointHandler is static and assigned elsewhere, so the runnable is only cancelled once a
        // handler exists.
        if (pointHandler != null) {
            pointHandler.removeCallbacks(pointRunnable);
        }
    }

    public static Handler pointHandler ;
    public static Runnable pointRunnable;
    private static final int delay = 1000 *60*5;//5分钟
    /**
     * Does nothing until the menu request has created the ball manager.
     */
    public  void setPointShow(){
        Log.e(Tag, "显示红包红点------------");
        if (floatBallMgr != null) {
            floatBallMgr.showPoint();
        }
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    /**
     * 获取悬浮面板Activity
     */
    public Activity getActivity() {
        // Picks the panel instance from the static field of the class that matches the current
        // orientation. It returns null when that field is unset.
        Activity activity;
        int screenDirection = CommonUtil.getScreenDirection(CSGameSDK.mContext);
        String mTag = screenDirection == Configuration.ORIENTATION_PORTRAIT ? "当前 竖屏" : "横屏";
        Log.e(TAG, mTag);
        if (screenDirection == Configuration.ORIENTATION_PORTRAIT) {
            activity = CSFloatViewActivity.mContext;
        } else {
            activity = CSFloatViewLandscapeActivity.mContext;
        }
        return activity;
    }
}

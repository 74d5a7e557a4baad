package com.taldalia.sdk.toolset;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.taldalia.sdk.extension.plugin.listener.ResultListener;
import com.taldalia.sdk.toolset.utils.GalleryUtils;

/**
 * 工具类
 *
 */
public class TaldaLiaTools {

    // 提供相册功能——打开相册
    public static final int CODE_FUNCTION_GET_PICTURE = 1001;
    // 提供拍照功能——打开相机
    public static final int CODE_FUNCTION_TAKE_PHOTO = 1002;
    //返回结果：成功
    public static final int CODE_RESULT_SUCCESS = 0;
    //返回结果：失败
    public static final int CODE_RESULT_FAIL = 1;

    private static final String TAG = "TaldaLiaTools";

    //懒汉式单例
    @SuppressLint("StaticFieldLeak")
    private static TaldaLiaTools instance;

    //获取单例
    public static TaldaLiaTools getInstance() {
        // The lock is taken only while instance is still null; every later call returns the stored
        // object without locking.
        if (instance == null) {
            synchronized (TaldaLiaTools.class) {
                if (instance == null) {
                    instance = new TaldaLiaTools();
                }
            }
        }
        return instance;
    }

    /**
     * 功能：打开相册
     * @param listener 结果回调
     * 注意sdk调用者需在onActivityResult方法内部调用此sdk的onActivityResult方法（类似fb登录）
     *
     * 结果回调：成功结果
     * int code：
     * - CODE_RESULT_SUCCESS
     * String data: 结果描述
     *
     * 结果回调：失败结果
     * int code：
     * - CODE_RESULT_FAIL
     * String data: 结果描述
     */
    public void pickFromGallery(ResultListener listener) {
        // Delegates to the GalleryUtils singleton, which keeps only the latest listener, so a
        // second call before the result arrives replaces the first listener.
        GalleryUtils.getInstance().checkPermissionAndOpenGallery(listener);
    }


    /**
     * 功能：使用相机拍照
     * @param listener 结果回调
     * 注意sdk调用者需在onActivityResult方法内部调用此sdk的onActivityResult方法（类似fb登录）
     *
     * 结果回调：成功结果
     * int code：
     * - CODE_RESULT_SUCCESS
     * String data: 结果描述
     *
     * 结果回调：失败结果
     * int code：
     * - CODE_RESULT_FAIL
     * String data: 结果描述
     */
    public void takePhoto(ResultListener listener) {
        GalleryUtils.getInstance().checkPermissionAndTakePhoto(listener);
    }


    /**
     * 活动的返回结果(相册/摄像机)
     * @param requestCode 请求码 TaldaLiaTools.CODE_FUNCTION_GET_PICTURE
     *                           TaldaLiaTools.CODE_FUNCTION_TAKE_PHOTO
     * @param resultCode  结果码（是否取消）
     * @param data        返回的意向
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host Activity must forward its own onActivityResult here; request codes other than
        // CODE_FUNCTION_GET_PICTURE and CODE_FUNCTION_TAKE_PHOTO produce no callback.
        GalleryUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求权限回调
     * @param requestCode             请求码
     * @param permissions             权限数组
     * @param grantResults            结果数组
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The same two codes double as permission request codes, so the host must forward this
        // callback too, or a first-time request never opens the gallery or camera.
        GalleryUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}

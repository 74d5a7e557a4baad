/*
 * Runs image picking and camera capture for the SDK on the Activity returned by
 * TaldaLiaSDK.getContext(), and reports each outcome to a ResultListener. A check method stores
 * the caller's listener and either launches the gallery or camera Intent directly or requests
 * runtime permissions first. The host then forwards onRequestPermissionsResult and
 * onActivityResult, and both route on request code 1001 (gallery) or 1002 (camera). A granted
 * permission result starts the launch. An activity result is turned into a path, or a failure
 * message, for the stored listener. takePhoto saves mCameraUri and mCameraImagePath, and
 * onActivityResult reads them back, so a second capture started before the first returns
 * overwrites them.
 */
package com.taldalia.sdk.toolset.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.taldalia.sdk.TaldaLiaSDK;
import com.taldalia.sdk.extension.plugin.listener.ResultListener;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.taldalia.sdk.toolset.TaldaLiaTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 照相机工具类
 *
 */

public class GalleryUtils {

    private final static String TAG = "GalleryUtils";

    //懒汉式单例
    @SuppressLint("StaticFieldLeak")
    private static GalleryUtils instance;

    //获取单例
    public static GalleryUtils getInstance() {
        if (instance == null) {
            // Locks on TaldaLiaTools.class, the same monitor TaldaLiaTools.getInstance uses, so
            // creating either singleton waits on the other.
            synchronized (TaldaLiaTools.class) {
                if (instance == null) {
                    instance = new GalleryUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Each check call replaces its listener and nothing clears it, so later results go to the most
     * recent caller; with no listener set, the handle methods drop the result.
     */
    private ResultListener mGalleryListener;
    private ResultListener mCameraListener;
    //相机拍照的结果地址
    private Uri mCameraUri;
    //拍照的图片路径
    private String mCameraImagePath;

    //Android 10及以上使用MediaStore保存照片
    private final boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * 检查权限，并打开相册
     * @param listener 结果回调
     */
    public void checkPermissionAndOpenGallery(ResultListener listener) {
        Log.d("TaldaLiaSDK", "checkPermissionAndOpenGallery......");
        mGalleryListener = listener;
        // This Activity receives the permission and activity results, so the host must pass them
        // on through TaldaLiaTools.
        Activity activity = TaldaLiaSDK.getInstance().getContext();
        // Below API 23 permissions are granted at install time, so the gallery opens at once; on
        // 23+ a missing grant is requested with request code 1001 so onRequestPermissionsResult
        // can route back to openGallery.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openGallery(activity);
            } else {
                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, TaldaLiaTools.CODE_FUNCTION_GET_PICTURE);
            }

        } else {
            openGallery(activity);
        }
    }

    /**
     * 检查权限，并拍照
     * @param listener 结果回调
     */
    public void checkPermissionAndTakePhoto(ResultListener listener) {
        mCameraListener = listener;
        Activity activity = TaldaLiaSDK.getInstance().getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any one of the three permissions is missing, all three are requested together
            // under code 1002, and onRequestPermissionsResult then requires every one of them to
            // be granted.
            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, TaldaLiaTools.CODE_FUNCTION_TAKE_PHOTO);
            } else {
                takePhoto(activity);
            }

        } else {
            takePhoto(activity);
        }
    }

    /**
     * 打开相册
     * @param activity activity
     */
    public void openGallery(Activity activity) {
        //创建一个打开相册的动作
        Intent intent = new Intent(Intent.ACTION_PICK);
        //设置图片类型
        intent.setType("image/*");
        //检查系统中是否有相应的Activity
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // The picker's result arrives in the host Activity's onActivityResult, which must
            // forward it through TaldaLiaTools for the listener to be called.
            activity.startActivityForResult(intent, TaldaLiaTools.CODE_FUNCTION_GET_PICTURE);
        } else {
            // When no app can handle the pick Intent, the failure reaches the listener
            // synchronously, before this method returns.
            handleGalleryResult(TaldaLiaTools.CODE_RESULT_FAIL, "没有找到可以处理该 Intent 的应用程序");
        }
    }

    /**
     * 拍照
     * @param activity activity
     */
    public void takePhoto(Activity activity) {
        // This action string is the value of MediaStore.ACTION_IMAGE_CAPTURE.
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        if (getImageByCamera.resolveActivity(activity.getPackageManager()) == null) {
            handleCameraResult(TaldaLiaTools.CODE_RESULT_FAIL, "No camera");
            return;
        }

        Uri uri = null;
        // On Android 10+ the camera writes into a new MediaStore row; earlier versions get a file
        // in the app's external pictures directory, whose path is kept for the result.
        if (isAndroidQ) {
            uri = createImageUri(activity);
        } else {
            File photoFile = createImageFile(activity);
            if (photoFile != null) {
                // The path is saved before launch because, with EXTRA_OUTPUT set, the camera's
                // result Intent is not relied on for the location.
                mCameraImagePath = photoFile.getAbsolutePath();
                //私有目录读写权限安全问题，针对Android 7.0+的处理方式
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //对目标应用临时授权该Uri所代表的文件
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".sdk.fileprovider", photoFile);
                } else {
                    uri = Uri.fromFile(photoFile);
                }
            }
        }

        // Stored even when null; onActivityResult reads it only on Android 10+.
        mCameraUri = uri;
        // With a null uri the camera is not started and the listener gets a fail result.
        if (uri != null) {
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write into a content Uri that this app owns.
            getImageByCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(getImageByCamera, TaldaLiaTools.CODE_FUNCTION_TAKE_PHOTO);
        } else {
            handleCameraResult(TaldaLiaTools.CODE_RESULT_FAIL, "Create image file failed");
        }

    }

    /**
     * 从返回的意向中获取所选图片的路径
     * @param context context
     * @param data    处理的意向
     */
    public String getSelectedImagePath(Context context, Intent data) {
        // Reads the DATA column of the Uri in the Intent and returns null when the Intent, its Uri
        // or the cursor is null; an exception from the query or read reaches onActivityResult's
        // catch, which reports a failure.
        String imagePath = null;
        if (data != null) {
            Uri selectedImageUri = data.getData();
            if (selectedImageUri != null) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                if (cursor != null) {
                    try {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String picturePath = cursor.getString(columnIndex);
                        imagePath = picturePath;
                    } finally {
                        cursor.close();
                    }
                }
            }
        }
        return imagePath;
    }

    /**
     * 创建图像地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     * @param mActivity activity
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private Uri createImageUri(Activity mActivity) {
        // Inserting a row with empty ContentValues creates the entry the camera fills in; a null
        // return from insert makes takePhoto report "Create image file failed".
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return mActivity.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return mActivity.getContentResolver().insert(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * 创建保存图片的文件
     * @param activity activity
     * @return file
     */
    private File createImageFile(Activity activity) {
        File file = null;
        try {
            // The pattern yields a 15-character name with no extension, so two photos taken within
            // the same second get the same name.
            @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String imageFileName = timeStamp + "";
            // If getExternalFilesDir returns null, the exists() call throws, the catch below
            // swallows it, and the method returns null.
            File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (!storageDir.exists()) {
                storageDir.mkdir();
            }
            File tempFile = new File(storageDir, imageFileName);
            // The file is returned only when its storage is mounted; otherwise null flows back to
            // takePhoto's failure path.
            if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
                file = tempFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 执行相册回调
     * @param imageUri 路径地址
     */
    public void handleGalleryResult(int resultCode, String imageUri) {
        // Only code 0 counts as success; the second argument carries the image path on success and
        // a message on failure.
        if (mGalleryListener != null) {
            if (resultCode == TaldaLiaTools.CODE_RESULT_SUCCESS) {
                mGalleryListener.onSuccessResult(resultCode, imageUri);
            } else {
                mGalleryListener.onFailResult(resultCode, imageUri);
            }
        }
    }

    /**
     * 执行拍照回调
     * @param imageUri 路径地址
     */
    public void handleCameraResult(int resultCode, String imageUri) {
        if (mCameraListener != null) {
            if (resultCode == TaldaLiaTools.CODE_RESULT_SUCCESS) {
                mCameraListener.onSuccessResult(resultCode, imageUri);
            } else {
                mCameraListener.onFailResult(resultCode, imageUri);
            }
        }
    }

    /**
     * 活动的返回结果
     * @param requestCode 请求码 TaldaLiaTools.CODE_FUNCTION_GET_PICTURE
     *                    TaldaLiaTools.CODE_FUNCTION_TAKE_PHOTO
     * @param resultCode  结果码（是否取消）
     * @param data        返回的意向
     */
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than 1001 and 1002 fall through both switches, so the host may
        // forward every activity result here.
        TaldaLiaLog.d(TAG + " onActivityResult: " + requestCode);
        try {
            switch (requestCode) {
                case TaldaLiaTools.CODE_FUNCTION_GET_PICTURE:
                    // The result code is not checked for the gallery: a cancelled pick returns no
                    // data, which gives a null path and the "Cancel by user" failure.
                    String imagePath = getSelectedImagePath(TaldaLiaSDK.getInstance().getContext(), data);
                    if (imagePath != null) {
                        Log.d(TAG, "onActivityResult gallery imagePath: " + String.valueOf(imagePath));
                        handleGalleryResult(TaldaLiaTools.CODE_RESULT_SUCCESS, imagePath);
                    } else {
                        //todo 处理返回值为空的情形
                        handleGalleryResult(TaldaLiaTools.CODE_RESULT_FAIL, "Cancel by user");
                    }
                    break;
                case TaldaLiaTools.CODE_FUNCTION_TAKE_PHOTO:
                    // For the camera the result code decides, because the photo goes to
                    // EXTRA_OUTPUT and the returned Intent may carry no data.
                    if (resultCode == Activity.RESULT_OK) {
                        if (isAndroidQ) {
                            // On Android 10+ the photo's file path is read from its MediaStore
                            // entry, as for a picked image.
                            handleCameraResult(TaldaLiaTools.CODE_RESULT_SUCCESS, getSelectedImagePath(TaldaLiaSDK.getInstance().getContext(), new Intent().setData(mCameraUri)));
                        } else {
                            // Below Android 10 the result is the absolute path saved by
                            // createImageFile before launch.
                            handleCameraResult(TaldaLiaTools.CODE_RESULT_SUCCESS, mCameraImagePath);
                        }
                    } else {
                        //todo 处理返回值为空的情形
                        handleCameraResult(TaldaLiaTools.CODE_RESULT_FAIL, "Cancel by user");
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception while reading the result becomes a failure for whichever request code
            // was being handled.
            e.printStackTrace();
            //处理返回值出错的情形
            switch (requestCode) {
                case TaldaLiaTools.CODE_FUNCTION_GET_PICTURE:
                    handleGalleryResult(TaldaLiaTools.CODE_RESULT_FAIL, "onActivityResult data error");
                    break;
                case TaldaLiaTools.CODE_FUNCTION_TAKE_PHOTO:
                    handleCameraResult(TaldaLiaTools.CODE_RESULT_FAIL, "onActivityResult data error");
                    break;
            }
        }
    }

    /**
     * 请求权限回调
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 结果数组
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isAllGranted = grantResults.length > 0;
        // An empty grantResults array, from an interrupted request, counts as not granted.
        for (int grantResult : grantResults) {
            // PERMISSION_GRANTED is 0 and a denial is -1, so {0, -1, 0} stops at the second entry
            // and the caller gets "Permissions not grand by user".
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        switch (requestCode) {
            case TaldaLiaTools.CODE_FUNCTION_GET_PICTURE:
                if (isAllGranted) {
                    // After a grant, the same launch that the check method would have made runs,
                    // using the Activity the SDK holds at this moment.
                    openGallery(TaldaLiaSDK.getInstance().getContext());
                } else {
                    handleGalleryResult(TaldaLiaTools.CODE_RESULT_FAIL, "Permissions not grand by user");
                }
                break;
            case TaldaLiaTools.CODE_FUNCTION_TAKE_PHOTO:
                if (isAllGranted) {
                    takePhoto(TaldaLiaSDK.getInstance().getContext());
                } else {
                    handleCameraResult(TaldaLiaTools.CODE_RESULT_FAIL, "Permissions not grand by user");
                }
                break;
        }
    }

}

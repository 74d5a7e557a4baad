/*
 * Captures a dialog's window as an image and saves it to the device gallery, handling the storage
 * permissions that older Android releases need. screenShot is the entry point. On API 30 and above
 * it draws the decor view into a fresh bitmap and inserts it through MediaStore; below that it
 * checks or requests permissions and then writes a file under DCIM/Camera. When permissions are
 * missing, the dialog and a pending flag are kept in static fields. The capture is retried only if
 * the host forwards its permission result to handlePermissionResult, or calls
 * checkPermissionOnResume after the settings screen. Because all of this state is static, there is
 * at most one pending capture per process.
 */
package com.cs.csgamesdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScreenUtils {
    private static final String TAG = "ScreenUtils";
    /**
     * Double-checked locking: volatile ensures that another thread reading a non-null reference
     * also sees the fully constructed instance.
     */
    private static volatile ScreenUtils instance = null;
    /**
     * Passed to requestPermissions; handlePermissionResult ignores results that carry any other
     * code.
     */
    public static final int REQUEST_PERMISSION_CODE = 10010;
    /**
     * These two paths are rewritten by each file-writing helper on every save, so they hold null
     * until some save has run.
     */
    private static String SAVE_REAL_PATH;
    private static String SAVE_PIC_PATH;
    /**
     * The dialog awaiting a retried capture. It is set only when screenShot finds permissions
     * missing, and cleared when the retry starts or is abandoned.
     */
    private static Dialog savedDialog;
    /**
     * Set when the all-files-access settings screen is opened; checkPermissionOnResume reads and
     * clears it.
     */
    private static boolean pendingAllFilesAccess = false;
    /**
     * Paired with savedDialog: handlePermissionResult acts only when both are set.
     */
    private static boolean pendingScreenShot = false;
    private ScreenUtils() { }
    public static ScreenUtils getInstance() {
        if (instance == null) {
            synchronized (ScreenUtils.class) {
                if (instance == null) {
                    instance = new ScreenUtils();
                }
            }
        }
        return instance;
    }
    /**
     * Checked only on API 33 and above, where it replaces the broad external-storage permissions.
     */
    static String READ_MEDIA_IMAGES = Manifest.permission.READ_MEDIA_IMAGES;

    /**
     * Returns true only when access is already held. A false result means either that no Activity
     * was found or that a permission dialog or settings screen has been started, and the caller
     * must wait for the answer. API 33+ asks for READ_MEDIA_IMAGES, API 30–32 needs all-files
     * access through system settings, and older releases ask for read and write external storage.
     */
    public boolean checkAndRequestPermissions(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return false;
        }
        Activity activity = getForActivity(context);
        if (activity == null) {
            Log.e(TAG, "Context必须是Activity实例才能请求权限");
            return false;
        }
        List<String> permissionsNeeded = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity,READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(READ_MEDIA_IMAGES);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // All-files access cannot be requested through a dialog, so the app's settings page is
            // opened instead. The flag lets checkPermissionOnResume carry on once the user comes
            // back.
            if (!Environment.isExternalStorageManager()) {
                pendingAllFilesAccess = true;
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
                return false;
            }
        } else {
            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (!permissionsNeeded.isEmpty()) {
            // Only the missing permissions are requested, so after a partial grant a later call
            // asks just for the rest.
            ActivityCompat.requestPermissions(activity, permissionsNeeded.toArray(new String[0]), REQUEST_PERMISSION_CODE);
            return false;
        }
        return true;
    }

    /**
     * Walks the ContextWrapper base contexts until it reaches an Activity; for example, a
     * ContextThemeWrapper around an Activity resolves to that Activity. A chain that ends without
     * one, such as an Application context, returns null.
     */
    public Activity getForActivity(Context context) {
        if (context instanceof Activity)
            return (Activity)context;
        else if (context instanceof ContextWrapper)
            return getForActivity(((ContextWrapper)context).getBaseContext());
        return null;
    }
    /**
     * Intended for the host's onResume. If the settings screen was opened, it retakes the saved
     * dialog's capture once access is granted, or drops the saved dialog if not. The flag is
     * cleared either way, so each visit to settings is handled once.
     */
    public void checkPermissionOnResume(Activity activity) {
        if (pendingAllFilesAccess) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    pendingAllFilesAccess = false;
                    Dialog dialogToUse = savedDialog;
                    savedDialog = null;
                    if (dialogToUse != null) {
                        ScreenUtils.getInstance().screenShot(activity, dialogToUse);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    pendingAllFilesAccess = false;
                    if (activity != null) {
                        savedDialog = null;
                    }
                }
            }
        }
    }

    /**
     * The dialog must have a window, because getWindow() is dereferenced directly. The
     * drawing-cache bitmap is used only on the older-release branch; the API 30+ branch redraws
     * the view itself and writes through MediaStore without a runtime permission check.
     */
    public void screenShot(Context context, Dialog dialog) {
        View dView = dialog.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = dView.getDrawingCache();
        String fileName = getFileName() + ".png";
        // SDK_INT > 29 means API 30 and later.
        if (Build.VERSION.SDK_INT > 29) {
            saveImageToGallery(context, dView,fileName);
            return;
        }
        // On false, the dialog stays stored for a retry driven by handlePermissionResult or
        // checkPermissionOnResume.
        if (!checkAndRequestPermissions(context)) {
            savedDialog = dialog;
            pendingScreenShot = true;
            Toast.makeText(context, "需要存储权限才能保存截图", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            saveImageToExternalStorage(context, bmp, fileName);
        } catch (Exception e) {
            Log.e(TAG, "保存出错：" + e.toString());
            Toast.makeText(context, "保存截图失败，请开启存储权限！", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The host passes its onRequestPermissionsResult arguments here. An empty grantResults, as
     * delivered when the request is interrupted, counts as a denial. On a full grant, the flags
     * are cleared before screenShot runs again, so a fresh denial inside that call stores the
     * dialog anew instead of looping.
     */
    public void handlePermissionResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (pendingScreenShot && savedDialog != null) {
                boolean allPermissionsGranted = true;
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            allPermissionsGranted = false;
                            break;
                        }
                    }
                } else {
                    allPermissionsGranted = false;
                }
                if (allPermissionsGranted) {
                    if (savedDialog != null) {
                        Dialog dialogToUse = savedDialog;
                        pendingScreenShot = false;
                        savedDialog = null;
                        screenShot(context, dialogToUse);
                    }
                } else {
                    pendingScreenShot = false;
                    savedDialog = null;
                }
            }
        }
    }
    /**
     * On API 29+, writes a PNG through MediaStore under DCIM/Camera. The row is inserted with
     * IS_PENDING=1, so the gallery hides it until the bytes are written, and then the flag is
     * cleared. Any exception, and any older release, falls back to saveImageToExternalStorage.
     */
    private static void saveImageToMediaStore(Context context, Bitmap bitmap, String fileName) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, android.os.Environment.DIRECTORY_DCIM + "/Camera");
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
                    if (outputStream != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.close();
                    }
                    values.clear();
                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                    context.getContentResolver().update(uri, values, null, null);
                    Log.d(TAG, "截图已保存到: " + uri);
                    Toast.makeText(context, "账号密码已保存至个人相册，请妥善保管", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.e(TAG, "保存图片到MediaStore失败: " + e.getMessage());
                e.printStackTrace();
                saveImageToExternalStorage(context, bitmap, fileName);
            }
        } else {
            saveImageToExternalStorage(context, bitmap, fileName);
        }
    }

    /**
     * Writes to the public DCIM/Camera directory, creating it if needed, then broadcasts a
     * media-scan request so the gallery picks up the file. An existing file with the same
     * timestamp name is overwritten. A directory or file that could not be created surfaces as the
     * IOException from FileOutputStream, which leads to the failure toast.
     */
    private static void saveImageToExternalStorage(Context context, Bitmap bitmap, String fileName) {
        Log.e(TAG, "saveImageToExternalStorage invoked ");
        SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        SAVE_REAL_PATH = SAVE_PIC_PATH + "/DCIM/Camera/";
        String path = SAVE_REAL_PATH;
        File localFile = new File(path);
        if(!localFile.exists()){
            localFile.mkdirs();
        }
        File file = new File(path,fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // The inner finally closes the stream even when compress throws.
            BufferedOutputStream bf = new BufferedOutputStream(new FileOutputStream(file));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,bf);
                bf.flush();
            } finally {
                bf.close();
            }
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            localIntent.setData(Uri.fromFile(file));
            context.sendBroadcast(localIntent);
            Toast.makeText(context, "账号密码已保存至个人相册，请妥善保管", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存截图失败，请开启存储权限！", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 有保存路径的截图
     */
    private static void saveForCamera(Context context, Bitmap bitmap, String fileName,String path) {
        // On API 29+ the base is the app-specific DCIM folder from getExternalFilesDir; otherwise
        // it is the public DCIM/Camera. path is appended directly as a subfolder, so "abc" gives
        // ".../Camera/abc". The media-scan broadcast at the end is sent whether or not the write
        // succeeded.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            SAVE_PIC_PATH = context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
            SAVE_REAL_PATH = SAVE_PIC_PATH + "/Camera/";
        }else {
            SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
            SAVE_REAL_PATH = SAVE_PIC_PATH + "/DCIM/Camera/";
        }
        String path0 = SAVE_REAL_PATH+path;
        File localFile=new File(path0);
        if(!localFile.exists()){
            localFile.mkdirs();
        }
        File file = new File(path0,fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedOutputStream bf = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bf);
            bf.flush();
            bf.close();
            CommonUtil.showMessage(context, "账号密码已保存至个人相册，请妥善保管");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        localIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(localIntent);
    }

    /**
     * 获取SD卡路径，SD卡不存在时返回应用内部目录
     */
    private static String getSDCardPath(Context context) {
        // Uses the app-specific DCIM folder (API 29+) or the external storage root when storage is
        // mounted. It falls back to the internal files directory otherwise, or when
        // getExternalFilesDir returns null.
        File sdcardDir = null;
        // 判断sd卡是否存在
        boolean sdcardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                sdcardDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
            }else {
                sdcardDir = Environment.getExternalStorageDirectory();
            }
        }
        if (sdcardDir == null || sdcardDir.equals("")) {
            sdcardDir = context.getFilesDir();
        }
        return sdcardDir.toString();
    }

    /**
     * 获取保存图片的名称（时间戳）
     */
    private static String getFileName() {
        String fileNameRandom = getCharacterAndNumber();
        return fileNameRandom;
    }

    /**
     * 用时间戳生成SD卡图片的名称
     */
    private static String getCharacterAndNumber() {
        // Formats the time to the second as 14 digits in the default time zone, so two captures in
        // the same second get the same name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String rel = formatter.format(curDate);
        return rel;
    }

    /**
     * 保存图片到系统相册
     *
     * @param context 上下文
     * @param view    截屏Dialog或View的decorView
     */
    private static void saveImageToGallery(Context context, View view,String imageName) {
        // 1. 生成 Bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap above takes the view's current width and height; a view that has not been
        // laid out has size 0, and createBitmap rejects that with IllegalArgumentException.
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "" + imageName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MyApp/");
        // insert returns null when the provider refuses the row, and nothing has been written at
        // that point.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            Toast.makeText(context, "保存截图失败，请开启存储权限！", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            OutputStream outStream = context.getContentResolver().openOutputStream(uri);
            if (outStream != null) {
                try {
                    // Any Throwable from compress closes the stream first and is then rethrown, so
                    // the stream is released before the failure propagates.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                } catch (Throwable t) {
                    try {
                        outStream.close();
                    } catch (Throwable ignored) {
                    }
                    throw t;
                }
                outStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting the inserted row keeps a failed write from leaving an empty entry in the
            // gallery. This method shows no message on success.
            context.getContentResolver().delete(uri, null, null);
            Toast.makeText(context, "保存截图失败，请开启存储权限！", Toast.LENGTH_LONG).show();
        }
    }

    // 獲取當前的方向
    public boolean isCurOriLand(Context context) {
        // Starts as landscape, so ORIENTATION_UNDEFINED or any exception also reports landscape.
        boolean isLand = true;
        try {

            Configuration mConfiguration = context.getResources()
                    .getConfiguration(); // 获取设置的配置信息
            int ori = mConfiguration.orientation; // 获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                isLand = true;
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                isLand = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLand;
    }
}

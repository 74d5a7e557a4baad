/*
 * Shows a non-cancelable update dialog that takes one of two paths. With status 0 it opens the
 * update link in another app. With any other status it downloads the package in-app through
 * DownUtils and then launches the package installer. DownUtils callbacks become Messages for a
 * main-looper Handler, which updates the progress bar, hint text and button label on the UI
 * thread. The file size is fetched once on a single-thread executor when setFileUrl runs with
 * status 1, so setStatus must come first; dismissing or stopping the dialog clears queued
 * messages, shuts the executor and stops a running download.
 */
package com.cs.csgamesdk.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cs.csgamesdk.util.DownUtils;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Class: CSGameUpdateDialog
 * @Description: 更新提示页面
 */
public class CSGameUpdateDialog extends Dialog {
    private static final String TAG = "CSGameUpdateDialog";
    private static final String DOWNLOADS_DIR = "Downloads";
    private static final String APK_FILE_PREFIX = "game_update_";
    private static final String MIME_TYPE_APK = "application/vnd.android.package-archive";
    /**
     * Message.what codes for UpdateHandler: PROGRESS, COMPLETE and LOADFAIL come from
     * UpdateCallback, FILE_SIZE from readFileSize and PERMISSION_REQUEST from the two click
     * handlers.
     */
    private static final int PROGRESS = 1000;
    private static final int LOADFAIL = 1001;
    private static final int FILE_SIZE = 1002;
    private static final int COMPLETE = 1003;
    private static final int PERMISSION_REQUEST = 1004;

    private View dialogView;
    private Button update;
    private FrameLayout frameProbar;

    private TextView update_start;
    private TextView update_hint;

    private ProgressBar progress_bar;

    /**
     * True while a download runs. The pause/resume control toggles it and a failure resets it;
     * cleanup checks it to decide whether to call DownUtils.closeThread.
     */
    private boolean isLoading = false;
    private Context mContext;

    /**
     * 0 opens apkPath externally and any other value downloads in-app, but only the value 1
     * triggers the size lookup in setFileUrl.
     */
    private int statueCode;
    private String apkPath;
    private File downloadFile;

    /**
     * Total size in bytes from readFileSize. It stays 0 until that lookup succeeds and is passed
     * to every MultiThreadDownload call and used for the progress figures.
     */
    private long fileLength;

    private ExecutorService executorService;
    private Context appContext;

    private UpdateCallback updateCallback = new UpdateCallback();
    /**
     * Bound to the main looper, so every message it handles and every Runnable posted to it
     * touches views on the UI thread.
     */
    private final UpdateHandler mhandler = new UpdateHandler(this);

    // 存储权限请求码
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 101;

    public CSGameUpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the dialog weakly so queued messages don't keep it alive; once it has been collected,
     * incoming messages are dropped.
     */
    private static class UpdateHandler extends Handler {
        private final WeakReference<CSGameUpdateDialog> mDialogRef;

        UpdateHandler(CSGameUpdateDialog dialog) {
            super(Looper.getMainLooper());
            mDialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            CSGameUpdateDialog dialog = mDialogRef.get();
            if (dialog == null) return;

            switch (msg.what) {
                case PROGRESS:
                    // msg.obj is the Integer boxed in onProgress; the cast unboxes it.
                    dialog.handleProgress((int) msg.obj);
                    break;
                case LOADFAIL:
                    dialog.handleLoadFail((String) msg.obj);
                    break;
                case FILE_SIZE:
                    dialog.handleFileSize();
                    break;
                case COMPLETE:
                    dialog.handleComplete((String) msg.obj);
                    break;
                case PERMISSION_REQUEST:
                    dialog.handlePermissionRequest();
                    break;
            }
        }
    }

    /**
     * progress is a percentage and sizes are rounded to two decimals of MB. With fileLength
     * 10485760 and progress 50, fileAll is 10.0 and fileSize 5.0, so the hint reads "(50.0%
     * 5.0M/10.0M)".
     */
    private void handleProgress(int progress) {
        float fileAll = Math.round(fileLength / 1024.0 / 1024.0 * 100) / 100f;
        // fileLength * progress is computed as a long before dividing, so large files don't
        // overflow int.
        float fileSize = Math.round(fileLength * progress / 100.0 / 1024.0 / 1024.0 * 100) / 100f;
        DecimalFormat df = new DecimalFormat("0.0");
        String progressText = df.format((double) progress);
        update_hint.setText("(" + progressText + "%  " + fileSize + "M/" + fileAll + "M)");
        progress_bar.setProgress(progress);
    }

    private void handleFileSize() {
        float size = Math.round(fileLength / 1024.0 / 1024.0 * 100) / 100f;
        LogUtil.e(TAG, "File size: " + size + "M");
        update.setText("立即更新  (" + size + "M)");
    }

    private void handleComplete(String filePath) {
        // Resets the stored updateSize to 0 before the installer is launched.
        SharedPreferenceUtil.savePreference(mContext, "updateSize", 0L);
        installApk(new File(filePath));
        
        // 上报强更结束
        ReportCenterManager.getInstance().reportEvent(new EventItem(
            162,
            "force_updates_end",
            0,
            "",
            "强更结束时上报2",
            true
        ), null);
    }

    /**
     * On any download error this turns the pause/resume control back into a retry: loading stops,
     * the stop icon shows and the hint asks the user to tap again. An empty message falls back to
     * the default text.
     */
    private void handleLoadFail(String message) {
        update_hint.setText(TextUtils.isEmpty(message) ? "下载失败，请重试" : message);
        isLoading = false;
        update_start.setBackground(mContext.getResources().getDrawable(
            ResourceUtil.getDrawableId(mContext, "cs_update_stop")));
        update_hint.append("，点击继续更新");
    }

    /**
     * On API 28 and lower the runtime permission is requested, and the answer arrives through
     * onRequestPermissionsResult. On newer versions this is reached after checkStoragePermission
     * returned false, and the download starts anyway.
     */
    private void handlePermissionRequest() {
        // Android 9及以下版本请求存储权限
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            requestStoragePermission();
        } else {
            // Android 10及以上直接下载
            proceedWithDownload();
        }
    }

    /**
     * The two-argument constructor sets no fields and builds no views. This one sets both contexts
     * and the executor before initView, which casts mContext to Activity, so the context passed in
     * must be an Activity.
     */
    public CSGameUpdateDialog(Context context) {
        this(context, ResourceUtil.getStyleId(context, "renew_dialog"));
        this.mContext = context;
        this.appContext = context.getApplicationContext();
        this.executorService = Executors.newSingleThreadExecutor(); // 使用单线程池
        initView();
    }

    /**
     * Stores the link. With status 1 it also starts the background size lookup, so setStatus has
     * to be called first or the lookup is skipped.
     */
    public void setFileUrl(String apkPath) {
        this.apkPath = apkPath;
        if (statueCode == 1) {
            readFileSize(apkPath);
        }
    }

    public void setStatus(int code) {
        this.statueCode = code;
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        // Needs mContext to be an Activity; any other context throws ClassCastException here.
        WindowManager m = ((Activity) mContext).getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        m.getDefaultDisplay();
        dialogWindow.setAttributes(p);

        dialogView = LayoutInflater.from(getContext())
                .inflate(ResourceUtil.getLayoutId(mContext, "cs_update_dialog"), null);
        setContentView(dialogView);

        update = findViewById(ResourceUtil.getId(mContext, "bt_update"));
        frameProbar = findViewById(ResourceUtil.getId(mContext, "fm_update_probar"));

        // Starts idle, with only the update button showing; the progress frame replaces it once a
        // download starts.
        frameProbar.setVisibility(View.GONE);
        update.setVisibility(View.VISIBLE);
        // Neither back nor outside taps can close the dialog.
        setCancelable(false);

        update_start = findViewById(ResourceUtil.getId(mContext, "tv_update_start"));
        update_hint = findViewById(ResourceUtil.getId(mContext, "tv_update_hint"));
        progress_bar = findViewById(ResourceUtil.getId(mContext, "cs_progress_bar"));

        measure();

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 0 hands apkPath to whichever app handles ACTION_VIEW and reports the end
                // event as soon as that activity starts.
                if (statueCode == 0) {
                    try {
                        Uri uri = Uri.parse(apkPath);
                        Intent intentDownload = new Intent(Intent.ACTION_VIEW, uri);
                        intentDownload.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intentDownload);
                        
                        // 上报强更结束
                        ReportCenterManager.getInstance().reportEvent(new EventItem(
                            162,
                            "force_updates_end",
                            0,
                            "",
                            "强更结束时上报!apkPath：" + apkPath,
                            true
                        ), null);
                    } catch (Exception e) {
                        // If the link can't be parsed or no app handles it, the hint shows the
                        // error and the button stays enabled for another try.
                        LogUtil.e(TAG, "打开下载链接失败: " + e.getMessage());
                        update_hint.setText("打开下载链接失败");
                    }
                } else {
                    // The in-app path swaps the button for the progress frame and starts DownUtils
                    // with fileLength, which is 0 if the size lookup hasn't finished. It then
                    // disables the button so a second tap can't start another download.
                    if (checkStoragePermission()) {
                        update.setVisibility(View.GONE);
                        frameProbar.setVisibility(View.VISIBLE);
                        downloadFile = getDownloadFile();
                        isLoading = true;
                        DownUtils.getInstance().MultiThreadDownload(
                            (Activity) mContext, apkPath, fileLength, updateCallback);
                        update.setEnabled(false);
                        
                        // 上报强更开始
                        ReportCenterManager.getInstance().reportEvent(new EventItem(
                            161,
                            "force_updates_start",
                            0,
                            "",
                            "强更开始时上报",
                            true
                        ), null);
                    } else {
                        // Without permission the request goes through the handler, which either
                        // asks for the permission or, above API 28, starts the download directly.
                        Message message = mhandler.obtainMessage(PERMISSION_REQUEST);
                        mhandler.sendMessage(message);
                    }
                }
            }
        });

        // Pause/resume control inside the progress frame. isLoading picks the action, and the
        // start event is sent after either branch with the current hint text.
        update_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading) {
                    update_start.setBackground(mContext.getResources().getDrawable(
                        ResourceUtil.getDrawableId(mContext, "cs_update_stop")));
                    update_hint.setText("点击继续更新");
                    isLoading = false;
                    // Pausing calls DownUtils.closeThread; resuming calls MultiThreadDownload
                    // again with the same URL, length and callback.
                    DownUtils.closeThread();
                } else {
                    if (checkStoragePermission()) {
                        update_start.setBackground(mContext.getResources().getDrawable(
                            ResourceUtil.getDrawableId(mContext, "cs_update_start")));
                        update_hint.setText("正在更新..");
                        isLoading = true;
                        DownUtils.getInstance().MultiThreadDownload(
                            (Activity) mContext, apkPath, fileLength, updateCallback);
                    } else {
                        Message message = mhandler.obtainMessage(PERMISSION_REQUEST);
                        mhandler.sendMessage(message);
                    }
                }
                
                // 上报强更开始/进度
                ReportCenterManager.getInstance().reportEvent(new EventItem(
                    161,
                    "force_updates_start",
                    0,
                    "",
                    update_hint.getText().toString(),
                    true
                ), null);
            }
        });
    }

    /**
     * Bridges DownUtils to the UI thread: each callback only wraps its argument in a Message for
     * mhandler, so no view is touched on the calling thread.
     */
    class UpdateCallback implements DownUtils.DownCallback {
        @Override
        public void onProgress(int progress) {
            Message mes = mhandler.obtainMessage();
            mes.what = PROGRESS;
            mes.obj = progress;
            mhandler.sendMessage(mes);
        }

        @Override
        public void onComplete(String result) {
            Message mes = mhandler.obtainMessage();
            mes.what = COMPLETE;
            mes.obj = result;
            mhandler.sendMessage(mes);
        }

        @Override
        public void onError(String error) {
            Message mes = mhandler.obtainMessage();
            mes.what = LOADFAIL;
            mes.obj = error;
            mhandler.sendMessage(mes);
        }
    }

    /**
     * Measures the hidden progress frame with unspecified specs so it already has a measured size
     * before it is first shown.
     */
    private void measure() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        frameProbar.measure(w, h);
    }

    /**
     * The GET is used only for its length header and the body is never read. After cleanup the
     * executor is null, so the else branch only logs.
     */
    private void readFileSize(final String fileUrl) {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        URL url = new URL(fileUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        // 设置请求方法等必要参数
                        conn.setRequestMethod("GET");
                        // Identity encoding keeps the server from compressing the response, so
                        // Content-Length matches the file's real byte count.
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(15000);
                        // Redirects are followed, so the length comes from the final response.
                        conn.setInstanceFollowRedirects(true);
                        conn.setRequestProperty("User-Agent",
                            "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE +
                            ";) AppleWebKit/537.36");

                        // Only a 200 response counts. getContentLength is an int that is -1 when
                        // the length is unknown or larger than Integer.MAX_VALUE, so the header is
                        // read again as a long. A non-200 status or a missing header gives -1.
                        final long size = conn.getResponseCode() == HttpURLConnection.HTTP_OK ?
                                (conn.getContentLength() > 0 ? conn.getContentLength() :
                                conn.getHeaderFieldLong("Content-Length", -1L)) : -1L;
                        // fileLength is assigned on the main thread before FILE_SIZE is sent, so
                        // handleFileSize reads the new value.
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (size > 0) {
                                    fileLength = size;
                                    Message msg = mhandler.obtainMessage(FILE_SIZE, size);
                                    mhandler.sendMessage(msg);
                                } else {
                                    update_hint.setText("获取文件信息失败");
                                }
                            }
                        });
                    } catch (IOException e) {
                        // A malformed or null URL, a timeout or a connection failure lands here,
                        // and the hint is set on the main thread.
                        LogUtil.e(TAG, "获取文件大小失败: " + e.getMessage());
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                update_hint.setText("获取文件信息失败");
                            }
                        });
                    } finally {
                        // Runs on success and failure alike, so the connection is released either
                        // way.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            });
        } else {
            LogUtil.e(TAG, "ExecutorService已关闭，无法读取文件大小");
        }
    }

    private void installApk(File apkFile) {
        if (apkFile == null || !apkFile.exists()) {
            LogUtil.e(TAG, "APK文件不存在");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(
                appContext,
                appContext.getPackageName() + ".fileprovider",
                apkFile);
            intent.setDataAndType(apkUri, MIME_TYPE_APK);
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), MIME_TYPE_APK);
        }

        try {
            // Once the installer starts, the dialog is dismissed and the host activity finished,
            // so the game closes while installing.
            mContext.startActivity(intent);
            dismiss();
            ((Activity) mContext).finish();
        } catch (Exception e) {
            // If no installer activity can be started, the dialog stays open showing the failure.
            LogUtil.e(TAG, "安装APK失败: " + e.getMessage());
            update_hint.setText("安装失败，请重试");
        }
    }

    private File getDownloadFile() {
        return null;
    }

    private boolean checkStoragePermission() {
        return DownUtils.checkStoragePermission(appContext);
    }

    /**
     * Asks only on API 23+ with an Activity context; otherwise nothing is requested and no
     * download starts.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) mContext,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * The system doesn't call this on a dialog, so the host activity has to forward its own result
     * here. Only the first grant result is checked because one permission was requested.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proceedWithDownload();
            } else {
                update_hint.setText("需要存储权限才能下载更新");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext instanceof Activity) {
                    // After a denial, a false rationale means the user chose not to be asked
                    // again, so the app's settings page is opened instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showGoToSettingsDialog();
                    }
                }
            }
        }
    }

    /**
     * Makes the same state change as the update button's download branch and is used once
     * permission is granted or not needed.
     */
    private void proceedWithDownload() {
        update.setVisibility(View.GONE);
        frameProbar.setVisibility(View.VISIBLE);
        isLoading = true;
        DownUtils.getInstance().MultiThreadDownload(
            (Activity) mContext, apkPath, fileLength, updateCallback);
        update.setEnabled(false);
    }

    private void showGoToSettingsDialog() {
        update_hint.setText("请前往设置-应用管理-权限管理中开启存储权限");
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    /**
     * Both dismiss and onStop call this, so it can run twice, and each step checks state first.
     * Removing all callbacks drops pending progress and complete messages. A null executor makes a
     * later setFileUrl log instead of submitting work.
     */
    private void cleanup() {
        if (mhandler != null) {
            mhandler.removeCallbacksAndMessages(null);
        }
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
            executorService = null;
        }
        if (isLoading) {
            DownUtils.closeThread();
        }
    }

    @Override
    public void dismiss() {
        // Cleanup runs before the window is removed so no queued message updates views afterwards.
        cleanup();
        super.dismiss();
    }

    @Override
    protected void onStop() {
        // Also covers the dialog being hidden without dismiss, for example when the host activity
        // is torn down.
        cleanup();
        super.onStop();
    }
}

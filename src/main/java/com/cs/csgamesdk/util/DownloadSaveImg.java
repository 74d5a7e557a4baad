/*
 * Fetches an image over HTTP or HTTPS, decodes it to a Bitmap and writes it as a JPEG into the
 * shared gallery. It reports the outcome through a SaveCallback or, when none is given, a short
 * toast. The public entry checks its arguments, then hands the work to a shared cached thread
 * pool. There downloadImage produces the Bitmap, and saveImageToGallery either inserts through
 * MediaStore on API 29+ or writes a file and registers it below that. Any exception on that path
 * becomes a single error report. The static executor and main-thread Handler are shared by every
 * call, and shutdown ends the pool, which nothing in this class recreates.
 */
package com.cs.csgamesdk.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * Downloads an image on a background pool and stores it as a JPEG under DCIM/RenteTixSDK. Callbacks
 * and toasts are always posted to the main thread, never run on the caller's thread.
 */
public class DownloadSaveImg {
    private static final String TAG = "DownloadSaveImg";
    private static final int CONNECT_TIMEOUT = 10000; // 10秒
    private static final int READ_TIMEOUT = 30000; // 30秒
    /**
     * Quality on the 0–100 scale that Bitmap.compress accepts, used by both save paths.
     */
    private static final int JPEG_QUALITY = 90; // JPEG质量

    // 线程池管理
    private static ExecutorService executorService = Executors.newCachedThreadPool();

    // 主线程Handler
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 图片保存回调接口
     */
    public interface SaveCallback {
        /**
         * Receives the content URI of the new media row.
         */
        void onSuccess(Uri uri);
        /**
         * The message is either the fixed invalid-argument text or the failure prefix joined with
         * the exception message, which becomes the text null when the exception carried no
         * message.
         */
        void onError(String message);
    }

    /**
     * 下载图片并保存到相册
     * @param context 上下文
     * @param imageUrl 图片URL
     * @deprecated 使用downloadAndSaveImage替代
     */
    @Deprecated
    public static void donwloadImg(Context context, String imageUrl) {
        downloadAndSaveImage(context, imageUrl);
    }

    /**
     * 下载图片并保存到相册
     * @param context 上下文
     * @param imageUrl 图片URL
     */
    public static void downloadAndSaveImage(Context context, String imageUrl) {
        // A null callback selects the toast path for every outcome.
        downloadAndSaveImage(context, imageUrl, null);
    }

    /**
     * 下载图片并保存到相册（带回调）
     * @param context 上下文
     * @param imageUrl 图片URL
     * @param callback 保存回调
     */
    public static void downloadAndSaveImage(Context context, String imageUrl, SaveCallback callback) {
        // Rejected before any thread is used. With no callback, a null context reaches showToast
        // and nothing is shown, so that case ends silently.
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            if (callback != null) {
                // Posted rather than called directly, so this callback also runs on the main
                // thread, like the asynchronous outcomes.
                mainHandler.post(() -> callback.onError("参数无效"));
            } else {
                showToast(context, "参数无效");
            }
            return;
        }

        // Everything inside runs on a pool thread and keeps context and callback referenced until
        // it ends. Exactly one of the two posts below runs per call.
        executorService.execute(() -> {
            try {
                // 1. 下载图片
                Bitmap bitmap = downloadImage(imageUrl);
                // decodeStream returns null for bytes it cannot decode, so a 200 response whose
                // body is not an image ends here as an error.
                if (bitmap == null) {
                    throw new IOException("图片下载失败");
                }

                // 2. 保存到相册
                Uri uri = saveImageToGallery(context, bitmap);
                if (uri == null) {
                    throw new IOException("图片保存失败");
                }

                // 3. 成功回调
                mainHandler.post(() -> {
                    // Runs on the main thread, where Toast must be shown.
                    if (callback != null) {
                        callback.onSuccess(uri);
                    } else {
                        showToast(context, "图片保存成功！");
                    }
                });

            } catch (Exception e) {
                // Every failure lands here: a malformed URL, timeouts, a non-200 status, a decode
                // failure, a save failure, or a runtime exception such as a failed cast.
                Log.e(TAG, "保存图片失败", e);
                mainHandler.post(() -> {
                    if (callback != null) {
                        // e is effectively final, so the lambda can still read its message later
                        // on the main thread.
                        callback.onError("图片保存失败：" + e.getMessage());
                    } else {
                        showToast(context, "图片保存失败！");
                    }
                });
            }
        });
    }

    /**
     * 下载图片资源
     * @param imageUrl 图片URL
     * @return Bitmap对象，解码失败返回null
     */
    private static Bitmap downloadImage(String imageUrl) throws IOException {
        // Both start null so the finally block can tell how far setup got before a failure.
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try {
            URL url = new URL(imageUrl);

            // 支持HTTP和HTTPS
            if ("https".equals(url.getProtocol())) {
                // A URL with another protocol, such as file, yields a connection that is not an
                // HttpURLConnection. The cast then throws ClassCastException, which the caller
                // reports as a failure.
                connection = (HttpsURLConnection) url.openConnection();
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            // 设置连接参数
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "Android");
            connection.setUseCaches(true);
            connection.setDoInput(true);

            // 连接
            connection.connect();

            // 检查响应码
            int responseCode = connection.getResponseCode();
            // Only exactly 200 passes. A 204, a 206 or a redirect that HttpURLConnection does not
            // follow itself, such as one between http and https, becomes an error.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP错误码: " + responseCode);
            }

            // 读取数据
            inputStream = connection.getInputStream();
            // The Bitmap is fully decoded before the finally block closes the stream, so the
            // returned object does not depend on the connection.
            return BitmapFactory.decodeStream(inputStream);

        } finally {
            // A close failure is only logged, so it cannot replace the returned Bitmap or the
            // exception already in flight.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.w(TAG, "关闭输入流失败", e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 保存到相册
     */
    private static Uri saveImageToGallery(Context context, Bitmap bitmap) throws IOException {
        // Android 10及以上版本使用分区存储
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // API 29 (Q) and newer use scoped storage, so the write goes through MediaStore
            // instead of a raw path.
            return saveImageUsingMediaStore(context, bitmap);
        } else {
            // Android 9及以下版本使用传统方式
            return saveImageToExternalStorage(context, bitmap);
        }
    }

    /**
     * 使用MediaStore保存（Android 10+）
     */
    private static Uri saveImageUsingMediaStore(Context context, Bitmap bitmap) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        // The name is IMG_ followed by the current milliseconds and .jpg.
        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH puts the item in DCIM/RenteTixSDK, and MediaStore creates that folder as
        // needed.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/RenteTixSDK");

        // 标记为正在写入
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // IS_PENDING=1 keeps the row hidden from other apps until it is set back to 0 after
            // the write.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }

        // 插入记录
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert returns null when the provider refuses the row.
        if (uri == null) {
            throw new IOException("无法创建MediaStore记录");
        }

        // 写入图片数据
        OutputStream outputStream = null;
        try {
            outputStream = resolver.openOutputStream(uri);
            if (outputStream == null) {
                throw new IOException("无法打开输出流");
            }

            // compress returns false when encoding fails, and that result is turned into an
            // exception.
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
            if (!success) {
                throw new IOException("图片压缩失败");
            }

        } catch (IOException | RuntimeException e) {
            // Removes the half-written pending row so no empty entry stays in the gallery. The
            // same exception is then rethrown unchanged.
            resolver.delete(uri, null, null);
            throw e;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }

        // 标记为完成
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The values are cleared so the update changes only IS_PENDING and does not resend
            // name or path. If writing throws above, the entry is deleted and this step is
            // skipped.
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
        }

        return uri;
    }

    /**
     * 传统方式保存（Android 9及以下）
     */
    private static Uri saveImageToExternalStorage(Context context, Bitmap bitmap) throws IOException {
        // On these older versions this is the shared public DCIM folder. Writing there needs
        // storage write permission, otherwise FileOutputStream throws.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "RenteTixSDK");

        // exists is checked first because mkdirs returns false for a directory that is already
        // there.
        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                throw new IOException("无法创建目录: " + storageDir.getAbsolutePath());
            }
        }

        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
        File file = new File(storageDir, fileName);

        // Opened outside the try, so a failed open leaves no stream to close.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
            if (!success) {
                throw new IOException("图片压缩失败");
            }
        } finally {
            fos.close();
        }

        // 通知媒体库更新
        ContentValues values = new ContentValues();
        // DATA holds the absolute path, so the new MediaStore row points at the file just written.
        // A null result from insert is treated by the caller as a save failure.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 显示Toast
     */
    private static void showToast(Context context, String message) {
        // A null context is ignored, so the message is simply dropped.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 关闭线程池
     */
    public static void shutdown() {
        // The guard makes repeated calls harmless. Queued downloads still finish, but a later
        // execute is rejected with an exception thrown on the caller's thread.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
    }
}

/*
 * Downloads an image on an `AsyncTask` worker thread, shrinks it so its longer side is at most 120
 * px, encodes it as PNG and delivers the bytes to a `ThumbnailCallback` from `onPostExecute`. At
 * each failure point `doInBackground` records a message in `errorMessage` and returns null;
 * `onPostExecute` turns null or empty data into `onError` with that message or a default. Encoding
 * first lowers the quality setting in 15-point steps. If the result is still above 32 KB it does
 * one 2/3 downscale at quality 70, and it gives up with null if that is still too large.
 */
package com.cs.csgamesdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信分享缩略图下载和压缩工具
 */
public class WeChatThumbnailDownloader {


    // 回调接口
    public interface ThumbnailCallback {
        /**
         * Receives non-empty PNG bytes, never more than 32 × 1024 bytes, on the thread where
         * `onPostExecute` runs.
         */
        void onSuccess(byte[] thumbnailData);
        void onError(String error);
    }


    /**
     * 工作线程下载和处理缩略图
     */
    private static class DownloadThumbnailTask extends AsyncTask<String, Void, byte[]> {
        /**
         * `errorMessage` is written in `doInBackground` and read in `onPostExecute`. `AsyncTask`
         * orders these, so no extra synchronisation is used.
         */
        private ThumbnailCallback callback;
        private String errorMessage;

        public DownloadThumbnailTask(ThumbnailCallback callback) {
            this.callback = callback;
        }

        @Override
        protected byte[] doInBackground(String... params) {
            // Rejects a null or empty argument list and a null or empty URL before any network
            // work.
            if (params == null || params.length == 0 || params[0] == null || params[0].isEmpty()) {
                errorMessage = "图片URL为空";
                return null;
            }

            String imageUrl = params[0];
            Bitmap originalBitmap = null;

            try {
                // 下载图片
                originalBitmap = downloadBitmap(imageUrl);
                if (originalBitmap == null) {
                    errorMessage = "图片下载失败";
                    return null;
                }

                // 压缩图片为缩略图
                return compressBitmapToWeChatThumbnail(originalBitmap);

            } catch (Exception e) {
                errorMessage = "图片处理异常: " + e.getMessage();
                return null;
            } finally {
                // 释放原始Bitmap内存
                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                    originalBitmap.recycle();
                }
            }
        }

        /**
         * 下载图片
         */
        private Bitmap downloadBitmap(String imageUrl) {
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                // The connect and read timeouts are set separately, each 15 seconds, so a slow
                // server can take up to about 30 seconds before failing.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.connect();

                // Any status other than 200, or data that `BitmapFactory` cannot decode, yields
                // null. `doInBackground` reports both as a download failure.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream input = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                    return bitmap;
                }

                connection.disconnect();
                return null;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * 压缩Bitmap为缩略图（长边最多120px，32KB以内）
         */
        private byte[] compressBitmapToWeChatThumbnail(Bitmap originalBitmap) {
            if (originalBitmap == null) {
                return null;
            }

            // 长边目标尺寸
            int targetWidth = 120;

            // 计算等比例缩放的尺寸
            int originalWidth = originalBitmap.getWidth();
            int originalHeight = originalBitmap.getHeight();

            // For example, 480×320 gives scale 120/480 = 0.25 and a 120×80 result, while 60×40
            // gives 2.0, which is clamped to 1 and leaves the size unchanged.
            float scale = calculateScale(originalWidth, originalHeight, targetWidth);
            int scaledWidth = (int) (originalWidth * scale);
            int scaledHeight = (int) (originalHeight * scale);

            // 确保尺寸至少为1
            if (scaledWidth < 1) scaledWidth = 1;
            if (scaledHeight < 1) scaledHeight = 1;

            // 缩放图片
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                    originalBitmap, scaledWidth, scaledHeight, true);

            // 压缩图片到32KB以内
            return compressBitmapUnder32KB(scaledBitmap);
        }

        /**
         * 计算缩放比例
         */
        private float calculateScale(int width, int height, int targetSize) {
            // 以较长的一边为基准进行等比例缩放
            float scale;
            // A square image takes the height branch, which gives the same scale as the width
            // would.
            if (width > height) {
                // 宽图：以宽度为基准
                scale = targetSize / (float) width;
            } else {
                // 高图或方图：以高度为基准
                scale = targetSize / (float) height;
            }

            // 确保不放大图片
            return Math.min(scale, 1.0f);
        }

        /**
         * 压缩图片到32KB以内
         */
        private byte[] compressBitmapUnder32KB(Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int quality = 90; // 初始质量
            int maxSize = 32 * 1024; // 32KB

            // 第一次压缩
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            byte[] imageData = outputStream.toByteArray();

            // 如果超过32KB，逐步降低质量
            while (imageData.length > maxSize && quality > 10) {
                outputStream.reset();
                quality -= 15;
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                imageData = outputStream.toByteArray();
            }

            // 如果质量压缩后仍然太大，尝试进一步缩小
            if (imageData.length > maxSize) {
                // Falls back to shrinking the already scaled bitmap rather than the original
                // download.
                return furtherCompressIfNeeded(bitmap, maxSize);
            }
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return imageData;
        }

        /**
         * 如果压缩质量后仍然太大，进一步缩小尺寸
         */
        private byte[] furtherCompressIfNeeded(Bitmap originalBitmap, int maxSize) {
            // 尝试缩小到原图的2/3
            int smallerWidth = originalBitmap.getWidth() * 2 / 3;
            int smallerHeight = originalBitmap.getHeight() * 2 / 3;

            // 确保最小尺寸
            if (smallerWidth < 50) smallerWidth = 50;
            if (smallerHeight < 50) smallerHeight = 50;

            // 缩放图片
            Bitmap smallerBitmap = Bitmap.createScaledBitmap(originalBitmap,
                    smallerWidth, smallerHeight, true);

            // 压缩到PNG
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            smallerBitmap.compress(Bitmap.CompressFormat.PNG, 70, outputStream);
            byte[] imageData = outputStream.toByteArray();

            // 释放更小的Bitmap
            if (smallerBitmap != originalBitmap && !smallerBitmap.isRecycled()) {
                smallerBitmap.recycle();
            }
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning null here leaves `errorMessage` unset, so the caller receives the default
            // failure text.
            return imageData.length <= maxSize ? imageData : null;
        }

        @Override
        protected void onPostExecute(byte[] thumbnailData) {
            // Treats an empty array the same as null.
            if (thumbnailData != null && thumbnailData.length > 0) {
                callback.onSuccess(thumbnailData);
            } else {
                callback.onError(errorMessage != null ? errorMessage : "生成缩略图失败");
            }
        }
    }

    /**
     * Each call starts a new single-use task. `AsyncTask.execute` is meant to be called from the
     * main thread, which is also where the callback is delivered.
     */
    public void downloadThumbnail(String imageUrl, ThumbnailCallback callback) {
        new DownloadThumbnailTask(callback).execute(imageUrl);
    }


}

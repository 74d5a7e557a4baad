/*
 * Wraps the WeChat Open SDK for login and for sharing text, webpages and images to a chat or to
 * Moments. regToWx must run first. It reads WX_APPID, creates the shared static api and sets OPEN,
 * and the send methods that go through checkWechatAvailable check both before calling api.sendReq.
 * Image shares always run on the instance's thread pool, and metadata-based webpage shares do when
 * the fetch succeeds. These paths load a bitmap from a local file, an http URL or the app icon,
 * shrink it to fixed size limits, send the request and report through a ShareCallback. The latest
 * callback is also kept in shareCallback for code that later receives WeChat's answer.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.share.ShareCallback;
import com.switfpass.pay.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*  ══════════════════════════════════════════════════════
 *  微信分享工具类 WechatUtil
 *
 *  功能：文本分享、图片分享（本地路径 / 网络URL）、网页分享。
 *       兼容 sdk.properties 或 AndroidManifest 配置的 WX_APPID。
 *
 *  ══════════════════════════════════════════════════════ */
public class WechatUtil {
    private static final String TAG = "WechatUtil";
    /**
     * Set by regToWx: true once a non-empty WX_APPID is found, false when it is empty. Because it
     * is public and mutable, other code can change it too.
     */
    public static boolean OPEN = false;

    /**
     * Shared by the static methods and the singleton, and null until regToWx succeeds, which is
     * why senders check it along with OPEN.
     */
    private static IWXAPI api;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile WechatUtil instance;
    /**
     * Cached pool that takes image loading, compression and sending off the caller's thread; it
     * belongs to the singleton and is stopped by release.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Thumbnails are scaled to exactly 120 by 150 pixels whatever the source aspect ratio, so a
     * 1000 by 1000 image is stretched vertically.
     */
    private static final int THUMB_WIDTH = 120;
    private static final int THUMB_HEIGHT = 150;
    /**
     * Byte limits: 32768 for an encoded thumbnail and 1048576 for the JPEG of a shared image; the
     * timeouts below are milliseconds.
     */
    private static final int MAX_THUMB_SIZE = 32 * 1024;
    private static final long MAX_IMAGE_SIZE = 1024 * 1024;
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    private WechatUtil() { }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each building an instance.
     */
    public static WechatUtil getInstance() {
        if (instance == null) {
            synchronized (WechatUtil.class) {
                if (instance == null) {
                    instance = new WechatUtil();
                }
            }
        }
        return instance;
    }

    // ── 微信SDK初始化 ────────────────────────────────

    /** 注册微信SDK */
    public static void regToWx(Context context) {
        // The empty default means a missing key takes the same failure path as an empty value.
        String appId = CommonUtil.getValueFromProAndManif(context, "WX_APPID", "");

        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "微信初始化失败：APPID为空");
            OPEN = false;
            return;
        }

        Log.i(TAG, "微信初始化开始");
        OPEN = true;
        // OPEN becomes true before the api exists; calling again replaces the shared api with one
        // bound to the new context.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        Log.i(TAG, "微信初始化成功");
    }

    /** 微信登录授权 */
    public static void login() {
        if (!OPEN) {
            Log.w(TAG, "微信SDK未初始化，无法登录");
            return;
        }
        if (api == null) {
            Log.e(TAG, "微信API对象为空");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Requests the userinfo scope; WeChat returns state unchanged in its auth response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    /** 从 sdk.properties 读取指定键的值（带解密） */
    public static String getProperties(Context context,String key) {
        // Loads assets/sdk.properties on every call. Returns null when the asset can't be read or
        // the trimmed value is empty; otherwise returns the value passed through
        // DecryptUtil.decrypt.
        Properties pro = new Properties();
        InputStream is = null;
        try {
            is = context.getAssets().open("sdk.properties");
            pro.load(is);
        } catch (IOException e) {
            Log.e(TAG, "读取 sdk.properties 失败: " + e.getMessage());
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "关闭流失败: " + e.getMessage());
                }
            }
        }


        String value = pro.getProperty(key, "").trim();
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return DecryptUtil.decrypt(value);
    }

    /** 检查微信是否已安装 */
    public static boolean isWxInstalled(Context context) {
        if (context == null) {
            return false;
        }
        // A separate, unregistered api instance is used only for the install query, so it works
        // before regToWx and leaves the shared api untouched.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "");
        return iwxapi.isWXAppInstalled();
    }

    /** 分享网页到微信（使用默认Logo） */
    public static void shareUrl(Context context) {
        if (!checkWechatAvailable(context)) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // 加载Logo图标
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                ResourceUtil.getDrawableId(context,"ic_launcher"));
        // The launcher icon is found by name through ResourceUtil and encoded by
        // Util.bmpToByteArray as the thumbnail.
        msg.thumbData = Util.bmpToByteArray(bitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private static String buildTransaction(String type) {
        // Tags a request with the type followed by the current millisecond count; a null type
        // yields only the digits. Two calls of the same type in one millisecond get the same tag.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    // ── 文本分享 ─────────────────────────────────────

    /** 分享文本到微信 */
    public static void shareText(String text) {
        // Passing null makes the check fall back to CSGameSDK.mContext.
        if (!checkWechatAvailable(null)) {
            Log.e(TAG, "微信不可用，无法分享文本");
            return;
        }
        if (TextUtils.isEmpty(text)) {
            Log.e(TAG, "分享文本为空");
            return;
        }

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    /**
     * 检查微信可用性
     * @param context 可为null，使用全局mContext
     */
    private static boolean checkWechatAvailable(Context context) {
        // Checks run in order: OPEN, then api, then installation. If both the argument and
        // CSGameSDK.mContext are null, the install check is skipped and the method returns true
        // once the SDK is registered.
        Context ctx = context != null ? context : CSGameSDK.mContext;
        if (!OPEN) {
            Log.w(TAG, "微信SDK未初始化");
            return false;
        }
        if (api == null) {
            Log.e(TAG, "微信API对象为空");
            return false;
        }
        if (ctx != null && !isWxInstalled(ctx)) {
            Log.w(TAG, "未安装微信");
            return false;
        }
        return true;
    }

    // ── 图片分享 ─────────────────────────────────────

    /**
     * 安全调用回调
     */
    private void safeCallCallback(ShareCallback callback, boolean success, String errorMsg) {
        // A null callback is ignored and a null error text becomes a default message. It runs on
        // whatever thread calls it, which is a pool thread for the share tasks.
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onError(errorMsg != null ? errorMsg : "操作失败");
            }
        }
    }

    /**
     * Replaced by every call to shareImageToWechat or shareToWeChat, including calls that fail the
     * availability check, and never cleared here.
     */
    private ShareCallback shareCallback;

    public ShareCallback getShareCallback() {
        return shareCallback;
    }

    /**
     * 分享图片到微信
     * @param imgPath       本地图片路径
     * @param imgUrl        网络图片URL
     * @param isTimeline    true=朋友圈，false=聊天
     * @param shareCallback 分享结果回调
     */
    public void shareImageToWechat(String imgPath, String imgUrl, boolean isTimeline, ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        // This failure is reported on the caller's thread; all later outcomes of an image share
        // are reported from a pool thread.
        if (!checkWechatAvailable(CSGameSDK.mContext)) {
            safeCallCallback(shareCallback, false, "微信不可用");
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Declared outside the try so the finally block can recycle whatever was created,
                // whether the task ends by early return, success or exception.
                Bitmap bitmap = null;
                Bitmap compressedBitmap = null;
                Bitmap thumbBitmap = null;

                try {
                    bitmap = loadBitmap(imgPath, imgUrl);
                    if (bitmap == null) {
                        Log.e(TAG, "无法加载图片");
                        safeCallCallback(shareCallback, false, "无法获取分享图片");
                        return;
                    }

                    // 压缩到1MB以内
                    compressedBitmap = compressBitmap(bitmap, MAX_IMAGE_SIZE);

                    WXImageObject imageObject = new WXImageObject(compressedBitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;

                    // createScaledBitmap may return its source when the size already matches; the
                    // isRecycled check in recycleBitmap keeps a second recycle of that object
                    // harmless.
                    thumbBitmap = Bitmap.createScaledBitmap(compressedBitmap, THUMB_WIDTH, THUMB_HEIGHT, true);
                    msg.thumbData = bitmapToByteArray(thumbBitmap, false);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                    // success is the boolean from sendReq, so onSuccess here means WeChat took the
                    // request, not that the user finished sharing.
                    boolean success = api.sendReq(req);
                    safeCallCallback(shareCallback, success, success ? null : "分享失败");

                } catch (Exception e) {
                    Log.e(TAG, "分享图片时发生异常", e);
                    safeCallCallback(shareCallback, false, "分享异常: " + e.getMessage());
                } finally {
                    recycleBitmap(bitmap);
                    // compressBitmap returns its own input when it throws, so both references can
                    // point to one object; passing null then skips it.
                    recycleBitmap(compressedBitmap != bitmap ? compressedBitmap : null);
                    recycleBitmap(thumbBitmap);
                }
            }
        });
    }

    /**
     * Tries sources in order and falls through on each failure: first an existing non-empty file
     * that decodes, then a URL starting with http (which also matches https), then the app icon. A
     * missing path with an ftp URL ends at the icon, and null comes back only if the icon also
     * fails.
     */
    private Bitmap loadBitmap(String imgPath, String imgUrl) {

        //  加载本地图片
        if (!TextUtils.isEmpty(imgPath)) {
            File localFile = new File(imgPath);
            if (localFile.exists() && localFile.length() > 0) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                if (bitmap != null) {
                    return bitmap;
                }
                Log.w(TAG, "本地图片解码失败: " + imgPath);
            } else {
                Log.w(TAG, "本地图片文件不存在或为空: " + imgPath);
            }
        }

        // 加载网络图片
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
            Bitmap bitmap = loadBitmapFromUrl(imgUrl);
            if (bitmap != null) {
                return bitmap;
            }
        }

        // 兜底：使用应用图标
        return loadAppIcon();
    }

    /**
     * A blocking download, so it must run off the main thread. Only HTTP 200 is decoded; any other
     * code or exception gives null, and decodeStream also gives null for non-image data. The
     * finally block closes the stream and disconnects on every path.
     */
    private Bitmap loadBitmapFromUrl(String urlString) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoInput(true);
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                return BitmapFactory.decodeStream(inputStream);
            } else {
                Log.w(TAG, "URL响应码异常: " + connection.getResponseCode());
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "从URL加载图片失败", e);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "关闭输入流失败", e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    
    /**
     * Only BitmapDrawable icons are handled, and any other Drawable type, such as an adaptive
     * icon, yields null. The copy means callers recycle their own bitmap and not the one held by
     * the icon drawable.
     */
    private Bitmap loadAppIcon() {
        try {
            Drawable drawable = CSGameSDK.mContext.getPackageManager()
                    .getApplicationIcon(CSGameSDK.mContext.getApplicationInfo());
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
            }
        } catch (Exception e) {
            Log.e(TAG, "获取应用图标失败", e);
        }
        return null;
    }

    /**
     * 压缩图片到指定大小内
     * @param bitmap    原始图片
     * @param maxSize   最大字节数
     * @return 压缩后的图片
     */
    private Bitmap compressBitmap(Bitmap bitmap, long maxSize) {
        // Re-encodes as JPEG, starting at quality 100 and dropping by 10 while the output exceeds
        // maxSize, and stops at 10 even if still too large. If a photo encodes to 2.5 MB at 100,
        // 1.4 MB at 90 and 0.9 MB at 80, the loop ends at 80.
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            // 逐步降低质量直到达到大小要求
            while (baos.toByteArray().length > maxSize && quality > 10) {
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            // 将压缩后的字节数组解码为Bitmap
            byte[] byteArray = baos.toByteArray();
            // The result is a new Bitmap decoded from the final JPEG bytes, so the quality loss
            // carries into the shared image; the input is left for the caller to recycle.
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        } catch (Exception e) {
            Log.e(TAG, "压缩图片失败", e);
            // Returning the input on failure is why the image share compares the two references
            // before recycling.
            return bitmap;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Log.e(TAG, "关闭输出流失败", e);
                }
            }
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        // Skips null and already recycled bitmaps, so it may be called more than once on the same
        // object.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    //  网页分享 ────────────────────────────

    /**
     * 获取URL元数据并分享到微信
     * @param url           网页URL
     * @param isTimeline    true=朋友圈，false=聊天
     * @param callback      分享结果回调
     */
    public void shareUrlToWeChat(String url, boolean isTimeline, ShareCallback callback) {
        // An empty URL is rejected before any fetch, and this path does not set shareCallback.
        if (TextUtils.isEmpty(url)) {
            safeCallCallback(callback, false, "URL为空");
            return;
        }
        UrlMetadataFetcher fetcher = new UrlMetadataFetcher();
        fetcher.fetchMetadata(url, new UrlMetadataFetcher.MetadataCallback() {
            @Override
            public void onSuccess(UrlMetadataFetcher.UrlMetadata metadata) {
                // The share is moved onto the pool because shareToWeChat can block while loading a
                // thumbnail. Metadata supplies title and description but no image URL, so the
                // thumbnail comes from the app icon.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        shareToWeChat(url,
                                metadata.getTitle(),
                                metadata.getDescription(),
                                null,
                                isTimeline,
                                callback);
                    }
                });
            }

            @Override
            public void onError(String error) {
                Log.w(TAG, "获取URL元数据失败: " + error);
                // Falls back to the URL itself as title with a fixed description, and runs
                // directly on the thread that delivered the error rather than on the pool.
                shareToWeChat(url, url, "分享链接", null, isTimeline, callback);
            }
        });
    }

    /**
     * 分享网页到微信
     * @param url           网页URL
     * @param title         标题
     * @param description   描述
     * @param imgUrl        缩略图URL
     * @param isTimeline    true=朋友圈，false=聊天
     * @param callback      分享结果回调
     */
    public void shareToWeChat(String url, String title, String description, String imgUrl, boolean isTimeline, ShareCallback callback) {
        // WechatActivity hands WeChat's answer to the callback of the latest share.
        this.shareCallback = callback;
        // Runs synchronously on the caller's thread, including the thumbnail download when imgUrl
        // starts with http.
        if (!checkWechatAvailable(CSGameSDK.mContext)) {
            safeCallCallback(callback, false, "微信不可用");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            safeCallCallback(callback, false, "URL为空");
            return;
        }

        Bitmap thumbBitmap = null;
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            // An empty title falls back to a fixed default, and an empty description becomes an
            // empty string.
            msg.title = !TextUtils.isEmpty(title) ? title : "分享";
            msg.description = !TextUtils.isEmpty(description) ? description : "";

            // 加载缩略图
            thumbBitmap = loadThumbBitmap(imgUrl);
            // Without a thumbnail the message is sent with no thumbData.
            if (thumbBitmap != null) {
                msg.thumbData = bitmapToByteArray(thumbBitmap, false);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            boolean success = api.sendReq(req);
            safeCallCallback(callback, success, success ? null : "分享失败");

        } catch (Exception e) {
            Log.e(TAG, "分享网页时发生异常", e);
            safeCallCallback(callback, false, "分享异常: " + e.getMessage());
        } finally {
            recycleBitmap(thumbBitmap);
        }
    }

    /**
     * Downloads imgUrl when it starts with http; otherwise, or on failure, it uses the app icon,
     * then scales to 120 by 150. The source is recycled only when createScaledBitmap made a
     * distinct copy, since it can return the same object when the size already matches.
     */
    private Bitmap loadThumbBitmap(String imgUrl) {
        Bitmap thumbBitmap = null;
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
            thumbBitmap = loadBitmapFromUrl(imgUrl);
        }

        if (thumbBitmap == null) {
            thumbBitmap = loadAppIcon();
        }

        if (thumbBitmap != null) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(thumbBitmap, THUMB_WIDTH, THUMB_HEIGHT, true);
            if (scaledBitmap != thumbBitmap) {
                recycleBitmap(thumbBitmap);
            }
            return scaledBitmap;
        }
        return null;
    }

    // 工具方法 ─────────────────────────────

    /**
     * Bitmap 转字节数组
     * @param bitmap        原始图片
     * @param needRecycle   是否在转换后回收Bitmap
     * @return 字节数组
     */
    private byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        // Null input or any exception gives an empty array, never null.
        if (bitmap == null) {
            return new byte[0];
        }

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Starts with lossless PNG and switches to JPEG at quality 90, 80 and so on down to 10
            // only if the PNG exceeds 32768 bytes. A 50 KiB PNG that re-encodes at 90 to 20 KiB
            // stops there; at quality 10 the bytes are returned even if still over the limit.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            int quality = 100;
            while (baos.size() > MAX_THUMB_SIZE && quality > 10) {
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            // Recycling after compress is allowed because the encoded bytes are already in the stream.
            if (needRecycle) {
                recycleBitmap(bitmap);
            }
            return baos.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "Bitmap转字节数组失败", e);
            return new byte[0];
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Log.e(TAG, "关闭输出流失败", e);
                }
            }
        }
    }

    // 资源清理 ─────────────────────────────

    /** 释放资源 */
    public void release() {
        // shutdown lets running tasks finish but rejects new ones, and the singleton keeps this
        // instance. Later image shares, or metadata shares that reach the pool, would then throw
        // RejectedExecutionException when submitting work.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
    }
}

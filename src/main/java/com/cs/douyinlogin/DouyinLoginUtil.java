/*
 * Wraps the Douyin open SDK behind one lazily created shared instance. login sends an
 * authorization request and remembers its state string and callback; onAuthResponse, called later
 * with the result, checks that state before it reports code, permissions and state to the stored
 * login callback. douyinShareImg checks its inputs on the caller's thread, then on a pooled worker
 * thread downloads the image into the cache directory, exposes it through FileProvider, grants
 * read access and sends a share-to-contacts request. douyinShareUrl builds a link card and sends
 * it directly. Share results reach the callback through notifyCallback, which posts them to the
 * main thread, and release shuts the pool down and clears the login state.
 */
package com.cs.douyinlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.open.aweme.adapter.image.picasso.PicassoOpenImageServiceImpl;
import com.bytedance.sdk.open.aweme.adapter.okhttp.OpenNetworkOkHttpServiceImpl;
import com.bytedance.sdk.open.aweme.adapter.openevent.OpenTrackerManager;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 抖音SDK工具类，封装登录、分享、初始化等操作
 */
public class DouyinLoginUtil {
    // 日志常量，方便统一管理和修改
    private static final String TAG = "DouyinLoginUtil";
    /**
     * Written only inside the synchronized block of getInstance. It is volatile so that a thread
     * taking the unlocked fast path sees a fully constructed object.
     */
    private static volatile DouyinLoginUtil instance;
    
    /**
     * Shut down by release(); the next share starts a new pool.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper when the instance is built, so anything posted through it runs on
     * the UI thread, whichever thread calls notifyCallback.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by every douyinShareImg call and read by onShareResponse, so a later response reports to
     * the most recent image-share caller. douyinShareUrl never sets it.
     */
    private ShareCallback shareCallback;
    /**
     * Set by login once the activity passes its null check. onAuthResponse reports to it, and
     * release clears it.
     */
    private DouyinLoginCallback douyinLoginCallback ;
    /**
     * Holds the exact state string sent with the last authorize request. Any success, cancel or
     * failure response clears it, and so does release. Because of this, a second matching success
     * response is rejected.
     */
    private volatile String pendingAuthState;

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private DouyinLoginUtil() {
        // 单例模式
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static DouyinLoginUtil getInstance() {
        if (instance == null) {
            synchronized (DouyinLoginUtil.class) {
                if (instance == null) {
                    instance = new DouyinLoginUtil();
                }
            }
        }
        return instance;
    }

    /**
     * SDK 初始化
     * 必须传入有效的抖音开放平台 clientKey
     *
     * @param context 应用上下文，内部使用 Application Context
     * @param clientKey 抖音开放平台对应应用的clientKey，用于标识应用身份
     * @param isUserAgreePrivacyPolicy 用户是否同意隐私政策，决定是否自动启动追踪器
     */
    public void init(Context context, String clientKey, boolean isUserAgreePrivacyPolicy) {
        // 参数校验：提前拦截无效参数
        if (context == null || TextUtils.isEmpty(clientKey)) {
            // Returns without configuring the SDK or throwing, so the caller learns of the failure
            // only from the log.
            Log.e(TAG, "初始化失败: context或clientKey为空");
            return;
        }
        
        // 开启调试模式
        DouYinOpenApiFactory.setDebuggable(true);

        // 构建 SDK 配置，使用 Application Context
        DouYinOpenSDKConfig douYinOpenSDKConfig = new DouYinOpenSDKConfig.Builder()
                .context(context.getApplicationContext())
                .clientKey(clientKey)
                .networkService(new OpenNetworkOkHttpServiceImpl())
                .imageService(new PicassoOpenImageServiceImpl())
                .autoStartTracker(isUserAgreePrivacyPolicy)
                .build();

        // 执行SDK初始化
        DouYinOpenApiFactory.initConfig(douYinOpenSDKConfig);
        Log.d(TAG, "抖音SDK初始化成功");
        
    }

    /**
     * 启动 Tracker
     */
    public void startTracker() {
        // Lets tracking begin at a later point when init was given false for autoStartTracker.
        OpenTrackerManager.start();
        Log.d(TAG, "追踪器已启动");
    }

    /**
     * 发起登录授权请求
     *
     * @param activity 上下文Activity，不可为空
     * @param callback 授权结果回调，处理成功/失败/取消场景
     */
    public void login(Activity activity, DouyinLoginCallback callback) {

        // activity为空时直接回调失败
        if (activity == null) {
            Log.e(TAG, "登录失败: activity为空");
            if (callback != null) {
                callback.onLoginDouyinFailed(-1, "activity为空");
            }
            return;
        }

        // Stored before the request is sent, because the result arrives separately through
        // onAuthResponse. A second login before the first response replaces both this callback and
        // the pending state.
        douyinLoginCallback = callback;

        // 生成随机state
        String csrfState = UUID.randomUUID().toString();
        Authorization.Request request = new Authorization.Request();

        // scope是应用申请的权限范围
        request.scope = "user_info";

        // state用于保持请求和回调的状态
        request.state = "Host=" + csrfState;
        // The full prefixed string is kept because onAuthResponse compares it with response.state
        // by exact equality. For example, UUID u gives "Host=u", and only a response carrying that
        // same string passes.
        pendingAuthState = request.state;

        // callerLocalEntry为调用方Activity绝对路径，用包名+固定类名拼接
        final String PathName = activity.getPackageName() + ".douyinapi.DouYinEntryActivity";
        
        // Built as package name plus a fixed suffix. For example, package a.b gives
        // a.b.douyinapi.DouYinEntryActivity, the class named to the SDK as the place to return the
        // result.
        request.callerLocalEntry = PathName;

        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);
        // 确保 DouYinOpenApi 实例存在
        if (douYinOpenApi != null) {
            // Nothing comes back here; the response arrives later and has to be handed to
            // onAuthResponse.
            douYinOpenApi.authorize(request);
        } else {
            // The state stored above stays pending on this path until a later response or release
            // clears it.
            Log.e(TAG, "创建DouYinOpenApi失败");
            if (callback != null) {
                callback.onLoginDouyinFailed(-1, "创建DouYinOpenApi失败");
            }
        }
    }

    /**
     * 处理授权响应
     * @param response 授权响应对象
     */
    public void onAuthResponse(Authorization.Response response) {

        // 检查授权响应是否为空
        if (response == null) {
            Log.e(TAG, "授权响应为空");
            return;
        }

        // Read once into a local, so the check below and the clear after it act on the same value
        // of the volatile field.
        String expectedState = pendingAuthState;

        // 处理授权响应
        if (response.isSuccess()) {
            // 校验state与发起请求时一致
            if (TextUtils.isEmpty(expectedState) || !expectedState.equals(response.state)) {
                // A missing pending state fails the login: no login was made, the state was
                // already used, or release ran. A mismatched state also fails it. The pending
                // value is kept so that the matching response can still pass.
                if (douyinLoginCallback != null) {
                    douyinLoginCallback.onLoginDouyinFailed(-1, "state校验失败");
                }
                Log.e(TAG, "授权失败: state不匹配");
                return;
            }
            // Cleared only after a match, so the same state cannot be accepted twice.
            pendingAuthState = null;
            // 授权成功
            // 构建授权响应Map，包含授权码、授权权限和state
            HashMap<String, String> authMap = new HashMap<>();
            authMap.put("code", response.authCode);
            authMap.put("grantedPermissions", response.grantedPermissions);
            // Past the check above, response.state equals the non-empty pending value, so the map
            // carries the matched state.
            authMap.put("state", TextUtils.isEmpty(response.state) ? "" : response.state);
            
            if (douyinLoginCallback != null) {
                douyinLoginCallback.onLoginDouyinSuccess(authMap);
            }
            Log.d(TAG, "授权成功");
        } else if (response.isCancel()) {
            // 授权取消
            pendingAuthState = null;
            // Cancel and failure responses skip the state check and clear the pending state,
            // whatever state they carry.
            if (douyinLoginCallback != null) {
                douyinLoginCallback.onLoginDouyinCancel();
            }
            Log.d(TAG, "用户取消授权");
        } else {
            // 授权失败
            pendingAuthState = null;
            if (douyinLoginCallback != null) {
                // The SDK's errorCode and errorMsg are passed through unchanged.
                douyinLoginCallback.onLoginDouyinFailed(response.errorCode, response.errorMsg);
            }
            Log.e(TAG, "授权失败: " + response.errorCode + ", " + response.errorMsg);
        }
    }

    /**
     * 处理分享响应
     * @param response 分享响应对象
     */
    public void onShareResponse(ShareToContact.Response response) {

        // 检查分享响应是否为空
        if (response == null) {
            // A null response returns before any callback, so the caller hears nothing. Otherwise
            // only errorCode 20000 counts as success, and both cancel and failure reach onError
            // with the text "code, message".
            Log.e(TAG, "授权响应为空");
            return;
        }

        // 处理分享响应
        if (response.errorCode==20000) {
            // 分享成功
            notifyCallback(shareCallback, true, "分享成功");
            // Success is reported only from here for image shares, because douyinShareImg never
            // reports success itself.
            Log.d(TAG, "授权成功");
        } else if (response.isCancel()) {
            // 分享取消
            notifyCallback(shareCallback, false, response.errorCode + ", " + response.errorMsg);
            Log.d(TAG, "用户取消授权");
        } else {
            // 分享失败
            notifyCallback(shareCallback, false, response.errorCode + ", " + response.errorMsg);
            Log.e(TAG, "授权失败: " + response.errorCode + ", " + response.errorMsg);
        }
    }

    /**
     * 下载图片到本地
     * @param activity 上下文Activity
     * @param imgUrl 图片URL
     * @return 下载后的本地文件，下载失败返回null
     */
    private File downloadImageToLocal(Activity activity, String imgUrl) {
        // Runs on the share worker thread and blocks on network I/O. It returns the file only when
        // the status is 200 and the whole body has been copied. A non-200 status or any exception
        // returns null, after finally has closed the output, the input and the connection.
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        File imgFile;
        try {
            // 创建URL对象
            URL url = new URL(imgUrl);
            // 打开HttpURLConnection连接
            conn = (HttpURLConnection) url.openConnection();
            //  设置连接超时时间（10秒）
            conn.setConnectTimeout(10000);
            // 设置读取超时时间（10秒）
            conn.setReadTimeout(10000);
            // 启用输入流
            conn.setDoInput(true);

            // 建立连接
            conn.connect();
            // 检查HTTP响应码，200表示成功
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "图片下载失败: HTTP响应码 " + conn.getResponseCode());
                return null;
            }

            // 获取输入流
            is = conn.getInputStream();
            // 获取缓存目录
            File cacheDir = new File(activity.getCacheDir(), "csFile");
            // 如果目录不存在，创建目录
            if (!cacheDir.exists()) {
                if (!cacheDir.mkdirs()) {
                    Log.e(TAG, "创建缓存目录失败");
                    return null;
                }
            }
            // 生成带时间戳的文件名，避免重名
            imgFile = new File(cacheDir, "shared_image_" + System.currentTimeMillis() + ".jpg");
            // 写入文件
            fos = new FileOutputStream(imgFile);

            // Copies in 4096-byte chunks until read returns -1 at end of stream. Each write uses
            // len, so a short final read of, for example, 1000 bytes writes only those 1000 bytes.
            byte[] buf = new byte[4096];
            int len;
            // 读取输入流并写入文件
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            // 刷新缓冲区
            fos.flush();
            Log.d(TAG, "图片下载成功: " + imgFile.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "图片下载失败: " + e.getMessage(), e);
            return null;
        } finally {
            // 关闭输出流
            closeQuietly(fos);
            // 关闭输入流
            closeQuietly(is);
            // 断开连接
            if (conn != null) {
                conn.disconnect();
            }
        }
        // 返回下载的图片文件
        return imgFile;
    }

    /**
     * 安全关闭可关闭对象
     * @param closeable 可关闭对象
     */
    private void closeQuietly(Closeable closeable) {
        // Accepts null so that finally can pass streams that were never opened. A failed close is
        // logged rather than thrown, so the remaining cleanup steps still run.
        if (closeable != null) {
            try { 
                closeable.close(); 
            } catch (IOException e) { 
                Log.e(TAG, "关闭流失败: " + e.getMessage()); 
            }
        }
    }

    /**
     * 检查抖音应用是否已安装
     *
     * @param activity 上下文Activity
     * @return true-已安装，false-未安装
     */
    public static boolean isDyInstalled(Activity activity) {
        // Builds a separate API object just for this check. Any exception from the SDK counts as
        // not installed.
        if (activity == null) {
            Log.e(TAG, "activity为空，无法检查抖音安装状态");
            return false;
        }
        try {
            DouYinOpenApi api = DouYinOpenApiFactory.create(activity);
            return api != null && api.isAppInstalled();
        } catch (Exception e) {
            Log.e(TAG, "检查抖音安装状态失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 分享图片到抖音联系人
     *
     * @param activity 上下文Activity
     * @param imgUrl 图片URL
     * @param callback 分享结果回调
     */
    public void douyinShareImg(Activity activity, String imgUrl, final ShareCallback callback) {

        // Stored before validation so that onShareResponse reports to this caller. Even the early
        // failures below are posted to the main thread, so onError runs only after this method has
        // returned.
        this.shareCallback = callback;

        // 初始验证
        if (activity == null) {
            notifyCallback(callback, false, "activity为空");
            return;
        }
        
        if (TextUtils.isEmpty(imgUrl)) {
            notifyCallback(callback, false, "图片URL为空");
            return;
        }
        
        if (!isDyInstalled(activity)) {
            notifyCallback(callback, false, "未安装抖音");
            return;
        }

        // 获取抖音API
        DouYinOpenApi douyinOpenApi = DouYinOpenApiFactory.create(activity);
        if (douyinOpenApi == null) {
            notifyCallback(callback, false, "创建抖音API失败");
            return;
        }

        // 在子线程中处理下载和分享
        if (executorService.isShutdown()) {
            // release may have shut the pool down, so a new cached pool is created here to let
            // sharing work again.
            executorService = Executors.newCachedThreadPool();
        }
        // The lambda captures activity, imgUrl and the API object; everything inside it runs off
        // the caller's thread.
        executorService.execute(() -> {
            try {
                Log.d(TAG, "开始下载图片,URL: " + imgUrl);
                
                // 仅支持网络URL（http/https）
                if (!imgUrl.startsWith("http")) {
                    // "https" also starts with "http", so both schemes pass. A file path or
                    // content URI is rejected here, before any download starts.
                    notifyCallback(callback, false, "仅支持http/https图片链接");
                    return;
                }

                File imgFile = downloadImageToLocal(activity, imgUrl);
                // getUriForFile below uses the authority package name + ".fileprovider". The app's
                // provider configuration must cover cache/csFile, or FileProvider throws and the
                // catch reports "分享异常".
                if (imgFile == null || !imgFile.exists()) {
                    notifyCallback(callback, false, "图片下载失败");
                    return;
                }

                // 通过FileProvider获取文件URI
                Uri fileUri = FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName() + ".fileprovider",
                    imgFile
                );

                // 授予URI权限给抖音以访问此文件
                grantUriPermissions(activity, fileUri);

                // 创建分享请求
                ShareToContact.Request request = buildImageShareRequest(fileUri);

                // 执行分享操作
                boolean success = executeShare(douyinOpenApi, request);
                // A true result only means the request was dispatched; success is reported later
                // through onShareResponse.
                if (!success) {
                    notifyCallback(callback, false, "分享失败，当前不支持分享到抖音联系人");
                }
            } catch (Exception e) {
                // Any runtime failure in the steps above becomes an onError carrying the exception
                // message.
                Log.e(TAG, "分享图片异常", e);
                notifyCallback(callback, false, "分享异常: " + e.getMessage());
            }
        });
    }

    /**
     * 授予URI权限给抖音
     *
     * @param activity 上下文Activity
     * @param uri 要授权的URI
     */
    private void grantUriPermissions(Activity activity, Uri uri) {
        // Grants read access on the content URI to three fixed package names, so whichever of them
        // receives the share can open the file. The grants do not depend on which of those apps is
        // installed.
        activity.grantUriPermission("com.ss.android.ugc.aweme", uri, 
            Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.grantUriPermission("com.ss.android.ugc.aweme.lite", uri, 
            Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.grantUriPermission("com.ss.android.ugc.live", uri, 
            Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * 构建图片分享请求
     *
     * @param uri 图片URI
     * @return 分享请求对象
     */
    private ShareToContact.Request buildImageShareRequest(Uri uri) {
        // One URI string becomes a one-element image path list. That list goes into an
        // ImageObject, which becomes the request's media content.
        ArrayList<String> uriList = new ArrayList<>();
        uriList.add(uri.toString());

        ImageObject imageObject = new ImageObject();
        imageObject.mImagePaths = uriList;

        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = imageObject;

        ShareToContact.Request request = new ShareToContact.Request();
        request.mMediaContent = mediaContent;

        return request;
    }

    /**
     * 执行分享操作
     *
     * @param api 抖音API
     * @param request 分享请求
     * @return 分享是否成功
     */
    private boolean executeShare(DouYinOpenApi api, ShareToContact.Request request) {
        // The capability check comes first, so an app version without contact sharing returns
        // false without an attempt. douyinShareImg reports that false as unsupported.
        if (!api.isAppSupportShareToContacts()) {
            Log.e(TAG, "当前抖音版本不支持分享到联系人");
            return false;
        }
        return api.shareToContacts(request);
    }

    /**
     * 在主线程中回调分享结果
     *
     * @param callback 回调接口
     * @param success 是否成功
     * @param message 消息内容
     */
    private void notifyCallback(ShareCallback callback, boolean success, String message) {
        // With no callback the result is dropped, so callers that pass null get no notification.
        if (callback == null) return;  // 防止空指针异常
        
        // Posting defers the callback to a later turn of the main loop, even when the caller is
        // already on the main thread. On success the message is ignored.
        mainHandler.post(() -> {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onError(message);
            }
        });
    }

    /**
     * 分享链接到抖音联系人
     *
     * @param activity 上下文Activity
     * @param url 分享的链接地址
     * @param title 卡片标题
     * @param thumbUrl 卡片缩略图URL
     * @param callback 分享结果回调
     */
    public void douyinShareUrl(Activity activity, String url, String title, String thumbUrl, ShareCallback callback) {
        // 参数验证
        if (activity == null) {
            // Unlike douyinShareImg, this method leaves shareCallback unchanged and runs entirely
            // on the caller's thread, with no download step.
            notifyCallback(callback, false, "activity为空");
            return;
        }
        
        if (TextUtils.isEmpty(url)) {
            notifyCallback(callback, false, "分享链接为空");
            return;
        }
        
        if (!isDyInstalled(activity)) {
            notifyCallback(callback, false, "未安装抖音");
            return;
        }

        // 获取抖音API
        DouYinOpenApi douyinOpenApi = DouYinOpenApiFactory.create(activity);
        if (douyinOpenApi == null) {
            notifyCallback(callback, false, "创建抖音API失败");
            return;
        }

        try {
            // 创建链接对象
            ContactHtmlObject htmlObject = new ContactHtmlObject();
            htmlObject.setHtml(url);
            // A null or empty title becomes "分享". The thumbnail is set only when one is given.
            htmlObject.setTitle(TextUtils.isEmpty(title) ? "分享" : title);
            if (!TextUtils.isEmpty(thumbUrl)) {
                htmlObject.setThumbUrl(thumbUrl);
            }

            // 创建分享请求
            ShareToContact.Request request = new ShareToContact.Request();
            request.htmlObject = htmlObject;

            // 检查是否支持分享到联系人
            if (douyinOpenApi.isAppSupportShareToContacts()) {
                // Here a true return is reported as success straight away, without waiting for
                // onShareResponse.
                boolean success = douyinOpenApi.shareToContacts(request);
                if (success) {
                    notifyCallback(callback, true, "分享成功");
                    Log.d(TAG, "分享链接成功");
                } else {
                    notifyCallback(callback, false, "分享失败");
                    Log.e(TAG, "分享链接失败");
                }
            } else {
                notifyCallback(callback, false, "当前抖音版本不支持分享到联系人");
                Log.e(TAG, "当前抖音版本不支持分享到联系人");
            }
        } catch (Exception e) {
            Log.e(TAG, "分享链接异常", e);
            notifyCallback(callback, false, "分享异常: " + e.getMessage());
        }
    }

    /**
     * 分享结果回调接口
     */
    public interface ShareCallback {
        /**
         * 分享成功
         */
        void onSuccess();
        /**
         * 分享失败
         * @param reason 失败原因
         */
        void onError(String reason);
    }


    /**
     * 释放资源
     * 关闭线程池并清除登录回调
     */
    public void release() {
        // shutdown lets queued and running downloads finish instead of interrupting them.
        // shareCallback is not cleared, so a share already in flight can still report.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
            Log.d(TAG, "线程池已关闭");
        }
        // After this, a late success response fails the state check but finds no callback, so it
        // only logs.
        douyinLoginCallback = null;
        pendingAuthState = null;

    }
}

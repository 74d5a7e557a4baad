/*
 * Requests the camera or storage permission when it is missing, otherwise opens a shared
 * FileChooser for images or video, then turns the chosen Uri into a file path for the caller's
 * MediaCallback.
 */
package com.taldalia.sdk.extension.plugin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

public class MediaHelper {

  private static FileChooser fileChooser;

  public static void tryGetMedia(final Activity activity, int type, boolean isCapture,
      final MediaCallback callback) {

    // Type 0 selects images and any other value selects video, but only type 1 gets the
    // minimum-duration check below.
    String mimeType = type == 0 ? "image/" : "video/";
    String capture = isCapture ? "true" : "false";

    if (isCapture) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
          && activity.checkSelfPermission(Manifest.permission.CAMERA)
          != PackageManager.PERMISSION_GRANTED) {
        // When the permission is missing it is requested with code 0, and the method returns
        // without opening the chooser or calling the callback, so the caller must try again after
        // the grant.
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
        return;
      }
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
          && activity != null
          && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED) {
        activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        return;
      }
    }

    // The chooser is kept across calls and only rebound to the new activity, so the 60000 duration
    // limit is set once, on first creation.
    if (fileChooser == null) {
      fileChooser = new FileChooser(activity);
      fileChooser.setDurationLimit(60000);
    } else {
      fileChooser.setActivity(activity);
    }
    fileChooser.showFileChooser(new FileChooser.ValueCallback() {
      @Override
      public void onReceiveValue(Uri value) {
        // A null Uri ends the flow with neither onSucceed nor onFail.
        if (value != null) {
          String uri = FileUtils.getPath(activity,value);
          if (uri == null) {
            Toast.makeText(activity, "获取文件失败！", Toast.LENGTH_SHORT).show();
            callback.onFail("获取文件失败！");
            return;
          }
          if (type == 1 && FileUtils.getVideoDuration(activity,value) < 5000){
            Toast.makeText(activity, "视频时长至少需要5秒的视频噢！", Toast.LENGTH_SHORT).show();
            callback.onFail("拍摄时间过短！");
            return;
          }
          callback.onSucceed(uri);
        }
      }

      @Override
      public void onError(Throwable e) {
        callback.onFail(e.toString());
      }
    }, mimeType, capture);
  }

  public interface MediaCallback {

    void onSucceed(String fileUri);

    void onFail(String msg);
  }
}

/*
 * Answers storage and network permission checks by API level through ContextCompat, and lists the
 * runtime permissions to request for image or storage access; none of these methods requests
 * anything itself.
 */
package com.cs.csgamesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

/**
 * 权限检查工具类 */
public class PermissionUtil {

    /**
     * 检查外部存储读取权限
     */
    public static boolean hasExternalStoragePermission(Context context) {
       // Shares hasStoragePermission's version rules.
       return  hasStoragePermission(context);
    }

    /**
     * 检查存储权限
     */
    public static boolean hasStoragePermission(Context context) {
        // Android 13及以上使用新的细粒度权限
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 only the image-read permission is checked.
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED;
        }
        
        // Android 11及以上直接返回true
        if (Build.VERSION.SDK_INT >= 30) {
            // API 29 through 32 report true without querying any permission.
            return true;
        }
        
        // Android 10直接返回true
        if (Build.VERSION.SDK_INT >= 29) {
            return true;
        }
        
        // 旧版本使用传统权限
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查MANAGE_EXTERNAL_STORAGE权限
     */
    public static boolean hasManageExternalStoragePermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            // Only from API 30 does this ask the system whether the app has all-files access.
            return Environment.isExternalStorageManager();
        }
        // 旧版本直接返回true，因为这个权限在API 30以下不存在
        return true;
    }

    /**
     * 获取需要请求的权限列表
     */
    public static String[] getRequiredPermissions() {
        // On API 29–32 this still lists READ_EXTERNAL_STORAGE, while hasStoragePermission returns
        // true there without checking it.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else if (Build.VERSION.SDK_INT >= 29) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
    }

    /**
     * 检查网络访问权限
     */
    public static boolean hasInternetPermission(Context context) {
        // INTERNET is a normal permission, granted at install when it is declared in the manifest.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED;
    }
}

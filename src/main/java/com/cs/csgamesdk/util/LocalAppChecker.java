/*
 * Reports whether Alipay or WeChat is available, the first by resolving a scheme link through the
 * package manager and the second through the WeChat open SDK; nothing is stored between calls.
 */
package com.cs.csgamesdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * APP状态检测类（是否安装）
 *
 */
public class LocalAppChecker {

	// 微信字符串标志
	private static final String WX_PKG_NAME = "com.tencent.mm";

	// 支付宝字符串标志
	private static final String ALIPAY_URL = "alipays://platformapi/startApp";

	/**
	 * 判断是否安装了支付宝app
	 */
	public static boolean isAliPayInstalled(Context context) {
		Uri uri = Uri.parse(ALIPAY_URL);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// resolveActivity returns the component that would handle the link, or null when none can,
		// and null becomes false.
		ComponentName componentName = intent
				.resolveActivity(context.getPackageManager());
		return componentName != null;
	}

	/**
	 * 判断是否安装了微信app
	 */
	public static boolean isWxInstalled(Context context) {
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "");
		boolean wxAppInstalled = wxapi.isWXAppInstalled();
		Log.e("LocalAppChecker", "isWxInstalled wxAppInstalled:"+wxAppInstalled);
		return wxAppInstalled;
	}

}

/*
 * Runs one HTTP request on an AsyncTask: doPost or doGet stores the context and callback, doPost
 * may show a progress dialog, and both execute the task with the URL, parameter map and method
 * name. doInBackground swaps the default host for a stored one when present, encodes parameters as
 * JSON for three endpoints and as form text otherwise, and tries up to three times while no result
 * exists. onPostExecute then dismisses the dialog and routes the body: an expired-session code
 * leads to an account switch, the network-failure text and a null result go to onCancel, and
 * anything else reaches onResponse.
 */
package com.cs.csgamesdk.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.ProgressDialog;
import com.cs.report.center.ReportCenterManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 异步任务进行网络请求
 */
public class CS93GameSDKMasterAsyTask extends AsyncTask<Object, Void, String> {

	private Context mContext;
	private CSMasterHttpCallBack callBack;
	private ProgressDialog progressDialog;
	private static final String TAG = "Network_Request";

	/**
	 * 30 000 ms, used as the connect and read timeout.
	 */
	private static final int TIME_OUT = 1000 * 30; // 超时时间
	/**
	 * Attempts made by this instance; with MAX_RETRY_TIME at 3 the loop runs at most three times,
	 * with retryCount 0, 1 and 2.
	 */
	private int retryCount = 0;// 已请求次数
	private static final int MAX_RETRY_TIME = 3;

	private CS93GameSDKMasterAsyTask() {
	}

	/**
	 * AsyncTask allows execute only once per instance, so each request needs a fresh object from
	 * here.
	 */
	public static CS93GameSDKMasterAsyTask newInstance() {
		return new CS93GameSDKMasterAsyTask();
	}

	/**
	 * 从输入流中读取数据
	 */
	private static byte[] readStream(InputStream inputStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes the input
		// stream.
		byte[] buffer = new byte[1024];
		int len;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		byte[] data = bos.toByteArray();
		inputStream.close();
		bos.close();
		return data;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	/**
	 * 进行post请求
	 *
	 * @param url
	 *            请求url
	 * @param paramMap
	 *            post请求参数
	 * @param msgStr
	 *            请求提示（若为空则不显示dialog提示）
	 */
	public void doPost(Context context, String url, Map<String, Object> paramMap, final String msgStr, CSMasterHttpCallBack CallBack) {
		this.mContext = context;
		this.callBack = CallBack;
		// Only null suppresses the dialog; an empty string still shows one, with an empty title.
		if (msgStr != null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.show();
			progressDialog.setProgressDialogTitle(msgStr);
		}
		// A null map becomes an empty HashMap, so doInBackground always has a map to encode.
		Map<String, Object> param = (paramMap == null) ? new HashMap<String, Object>() : paramMap;
		this.execute(url, param, "POST");
	}

	public void doGet(Context context, String url, Map<String, Object> paramMap, CSMasterHttpCallBack CallBack) {
		this.mContext = context;
		this.callBack = CallBack;
		Map<String, Object> param = (paramMap == null) ? new HashMap<String, Object>() : paramMap;
		this.execute(url, param, "GET");
	}

	@Override
	protected String doInBackground(Object... params) {
		String result = null;

		// A non-null result ends the loop. The IOException branch sets a fixed error JSON, so a
		// connection failure is not retried, while a non-200 status, a ProtocolException or any
		// other exception leaves null and tries again.
		while (result == null && retryCount < MAX_RETRY_TIME) {

			if (isCancelled()) {
				return null;
			}
			HttpURLConnection connection = null;
			try {
				String urlB = (String) params[0];
				//查询手机本地是否有保存baseHost,有就用指定的
				String cs93GameSDKUrlB = CommonUtil.initBaseHost("baseHost");
				// The host is swapped only when a stored host exists, differs from
				// Constant.BASE_URL_93_GAME, and the URL contains that default; other URLs pass
				// through unchanged.
				if (!TextUtils.isEmpty(cs93GameSDKUrlB) && !cs93GameSDKUrlB.equals(Constant.BASE_URL_93_GAME) && urlB.contains(Constant.BASE_URL_93_GAME)) {
					urlB = urlB.replace(Constant.BASE_URL_93_GAME, cs93GameSDKUrlB);
				}
				String request = "";
				//组装请求参数
				if (params[0].equals(Constant.LOGIN) || params[0].equals(Constant.REGISTER) || params[0].equals(Constant.DATA_ACTIVE)) {
					// The map is cast to HashMap, so callers pass a HashMap; any other Map type
					// fails the cast, and the generic catch turns that into a null result, which
					// is retried.
					request = HttpUtil.JSONParams((HashMap<String, Object>) params[1]);
				} else {
					request = HttpUtil.prepareParam((HashMap<String, Object>) params[1]);
				}
				LogUtil.e(TAG,"第"+retryCount+"次请求");
				LogUtil.e(TAG, "请求URL："+urlB);
				LogUtil.e(TAG, "请求参数："+request);

				connection = null;

				String method = (String) params[2];

				if ("POST".equals(method)) {

					URL url = new URL(urlB);

					connection = (HttpURLConnection) (url.openConnection());
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);

				} else if ("GET".equals(method)) {
					String path ;
					// Appends the encoded parameters as query text, using & when the URL already
					// carries a query.
					if (urlB.contains("?")) {
						path = urlB +"&"+ request;
					} else {
						path = urlB +"?"+ request;
					}

					URL url = new URL(path);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");

				}

				connection.setConnectTimeout(TIME_OUT);
				connection.setReadTimeout(TIME_OUT);
				connection.setUseCaches(false);
				connection.setInstanceFollowRedirects(true);
				//添加前台会话id
				connection.setRequestProperty("Session-Id", ReportCenterManager.getInstance().getSession_id());
				connection.setRequestProperty("Charset", "UTF-8");

				//login、reg、data/active Content-Type会改成json格式
				//其他接口 content-type默认不变
				if (params[0].equals(Constant.LOGIN) || params[0].equals(Constant.REGISTER) || params[0].equals(Constant.DATA_ACTIVE)) {
					connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					connection.setRequestProperty("Is-Encrypt", "1");
				}
				connection.connect();

				// The body is written after connect, as the UTF-8 bytes of the encoded string; GET
				// requests send no body.
				if ("POST".equals(method)) {
					DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
					dos.write(request.getBytes(StandardCharsets.UTF_8));
					dos.flush();
					dos.close();
				}

				// Only status 200 yields a body; any other code, including other 2xx codes, counts
				// as a failure and is retried.
				if (connection.getResponseCode() == 200) {
					InputStream inputStream = connection.getInputStream();
					byte[] data = readStream(inputStream);
					result = new String(data, StandardCharsets.UTF_8);
					LogUtil.e(TAG,"请求成功，返回数据如下：" + result);
				} else {
					LogUtil.e(TAG,"请求失败");
					result = null;
				}

			} catch (ProtocolException e) {
				LogUtil.e(TAG,"CS93GameSDKMasterAsyTask-ProtocolException");
				e.printStackTrace();
				result = null;
			} catch (IOException e) {
				LogUtil.e(TAG,"CS93GameSDKMasterAsyTask-IOException");
				e.printStackTrace();
				// This exact msg text is matched in onPostExecute, which routes the result to
				// onCancel.
				result = " {\"code\":-1,\"msg\":\"网络连接失败，请稍后再试\"}";
			} catch (Exception e) {
				result = null;
				LogUtil.e(TAG,"CS93GameSDKMasterAsyTask-Exception" + e.toString());
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			retryCount++;
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A cancelled task, or one whose callback is already used up, does nothing here beyond
		// dismissing the dialog.
		if (callBack != null && !isCancelled()) {
			LogUtil.i(TAG, "网络请求:onPostExecute：" + result);
			if (result != null) {
				try {
					JSONObject jsonResult = new JSONObject(result);
						String code = jsonResult.optString("code");
						// Code 45555 shows the server message or a default text; for password
						// logins it keeps the user name but saves an empty password, then switches
						// accounts and returns without calling the callback.
						if ("45555".equals(code)) {
							String msg = jsonResult.optString("msg");
							Toast.makeText(mContext, TextUtils.isEmpty(msg) ? "您的登录信息已过期，请重新登录。" : msg, Toast.LENGTH_SHORT).show();
							if ("password".equals((String) SharedPreferenceUtil.getPreference(mContext,"login_type",""))){
								String userName = (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "userName", "");
								CommonUtil.saveLoginAccount(CSGameSDK.mContext.getApplicationContext(), userName, "", "cslogin");
								SharedPreferenceUtil.savePreference(CSGameSDK.mContext, "loginpassword", "");
							}
							LoginTools.getInstance().switchAccounts();
							return;
						}

					String errorMsg = jsonResult.optString("msg");
					if (!TextUtils.isEmpty(errorMsg)) {
						if ("网络连接失败，请稍后再试".equals(errorMsg)) {
							Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
							callBack.onCancel();
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				callBack.onResponse(result);
			} else {
				callBack.onCancel();
			}
			// Clearing the callback stops onCancelled from reporting a second time.
			callBack = null;
		}

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// 请求取消时，通知回调的调用者
		if (callBack != null) {
			LogUtil.e(TAG, "网络请求:onCancelled()");
			callBack.onCancel();
			callBack = null;
		}
	}

}

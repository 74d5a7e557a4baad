/*
 * Runs one HTTP POST or GET off the main thread through AsyncTask and hands the reply text to a
 * callback on the main thread. doPost and doGET store the callback and call execute with either
 * [url, map] or [url, map, "GET"]; doInBackground picks GET only when the third element is
 * present. Up to three attempts are made until a 200 reply body is read; a failed or cancelled run
 * ends in onCancel instead of onResponse. The callback is cleared after one delivery, so at most
 * one of the two fires per task.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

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

/**
 * 网络请求异步线程 
* @ClassName: CSMasterAsyTask 
*
 */
public class CSMasterAsyTask extends AsyncTask<Object, Void, String> {
	private static final String TAG = "task";
	private static final String SERVLET_POST = "POST";
	
	private static final int  BUFFER_SIZE = 8 * 1024; // 8 KB
	/**
	 * 10000 * 5 = 50000 ms, used only as the connect timeout; reads have no timeout set here.
	 */
	private static final int  TIME_OUT = 10000 * 5; //超时设置,10秒*5 = 50秒
	/**
	 * Counts all attempts including the first: with retryCount at 0, 1 and 2 the loop runs, so
	 * three tries in total.
	 */
	private static final int  MAX_RETRY_TIME = 3; // 网络请求重试次数

	private CSMasterHttpCallBack callBack;
	
	/**
	 * Raised after every attempt, success or not, and never reset.
	 */
	private int retryCount; // 已经重试的次数
	private Context mContext;
	
	/**
	 * 获取异步任务实例
	* @Title: newInstance 
	* @return CSMasterAsyTask  
	 */
	public static CSMasterAsyTask newInstance() {
		// An AsyncTask can be executed only once, so each request needs a fresh object from here.
		return new CSMasterAsyTask();
	}
	
	/**
	 * 处理参数
	 * @param paramMap 请求参数
	 * @return 格式如：username=aa&password=cccc
	 */
	private static String prepareParam(Map<String, Object> paramMap) {
		// Values are joined with their toString as they are; a null value throws
		// NullPointerException, which doInBackground catches and counts as a failed attempt.
		StringBuffer sb = new StringBuffer();
		if (paramMap.isEmpty()) {
			return "";
		} else {
			for (String key : paramMap.keySet()) {
				String value = paramMap.get(key).toString();
				// The first pair gets no leading "&": {username=aa, password=cccc} gives
				// "username=aa&password=cccc", in HashMap iteration order.
				if (sb.length() < 1) {
					sb.append(key).append("=").append(value);
				} else {
					sb.append("&").append(key).append("=").append(value);
				}
			}
			return sb.toString();
		}
	}

	/**
	 * 从网络输入流中读取数据
	 * @param inputStream 网络连接的输入流
	 * @return 从输入流中读取的数据
	 */
	private static byte[] readStream(InputStream inputStream) throws Exception  {

		// Reads 1 KB chunks until read returns -1, then closes the input stream.
		byte[] buffer = new byte[1024];
		int len;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		byte[] data = baos.toByteArray();
		inputStream.close();
		baos.close();
		return data;
	}
	
	/**
	 * 用Post方式执行请求
	* @Title: doPost 
	* @param url 请求地址
	* @param parameter 请求参数
	* @param callBack 
	* @return void  
	 */
	public void doPost(Context context, String url, Map<String, Object> parameter, CSMasterHttpCallBack callBack) {
		this.callBack = callBack;
		this.mContext = context;
		// A null map is replaced by an empty one so prepareParam gets a map; two arguments mark
		// the request as POST.
		this.execute(url, parameter == null ? new HashMap<String, Object>() : parameter);
	}
	
	/**
	 * 用GET方式执行请求
	* @Title: doGET 
	* @param url 请求地址
	* @param parameter 请求参数
	* @param callBack 
	* @return void  
	 */
	public void doGET(String url, Map<String, Object> parameter, CSMasterHttpCallBack callBack) {
		this.callBack = callBack;
		// The third argument is what makes doInBackground take the GET branch.
		this.execute(url, parameter == null ? new HashMap<String, Object>() : parameter, "GET");
	}
	
	/**
	 * 异步操作，耗时操作在此方法里面处理
	 */
    @Override
	protected String doInBackground(Object... params) {
		String result = null;
		// Stops at the first non-null result or after three attempts.
		while (result == null && retryCount < MAX_RETRY_TIME) {
			// Checked before each attempt; returning here lets AsyncTask call onCancelled instead
			// of onPostExecute.
			if (this.isCancelled()) {
				return null;
			}
			
			try {
				URL url = new URL((String)params[0]);
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				// The cookie header must be set before connect, since request properties cannot
				// change once the connection is open.
				setCookie((String) params[0], urlConn);
				urlConn.setConnectTimeout(TIME_OUT);
				// Only doGET passes a third element, so a length above two selects GET.
				if (params.length > 2) {
					// GET
					urlConn.setUseCaches(false);
					urlConn.setRequestMethod("GET");
					urlConn.setRequestProperty("Charset", "UTF-8");
					// 连接
					urlConn.connect();
				} else {
					// POST
					urlConn.setDoOutput(true);
					urlConn.setUseCaches(false);
					urlConn.setRequestMethod("POST");
					urlConn.setInstanceFollowRedirects(true);
					urlConn.setRequestProperty("Charset", "UTF-8");

					// 连接
					urlConn.connect();
					// The body is written after connect through the output stream, as form-style
					// text encoded in UTF-8.
					String paramStr = prepareParam((HashMap<String, Object>) params[1]);
					LogUtil.e("tag", "请求参数：" + paramStr);
					// 把参数传递给服务器
					DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
					dos.write(paramStr.getBytes(StandardCharsets.UTF_8));
					dos.flush();
					dos.close();
				}
				
				// 如果状态码为200 ok
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 读取服务器返回过来的json字符串数据
					byte[] data = readStream(urlConn.getInputStream()); 	    
					// The reply is decoded as UTF-8.
					result = new String(data, StandardCharsets.UTF_8);
					Log.e("tag", "Post请求方式成功，返回数据如下：" + result);
				} else {
					// Any status other than 200 leaves the result null, so the loop tries again
					// while attempts remain.
					result = null;
					Log.i("tag", "Post方式请求失败");
				}
				
			} catch (ProtocolException e) {
				result = null;
				Log.e("tag", "CSMasterAsyTask-" + "ProtocolException");
			} catch (IOException e) {
				result = null;
				Log.e("tag", "CSMasterAsyTask-" + "IOException");
			} catch (Exception e) {
				result = null;
				Log.e("tag", "CSMasterAsyTask-" + "Exception"+e.toString());
			}
			
			retryCount++;
		}

		// Null here means all three attempts failed or the task was cancelled.
		return result;
	}

    /**
	 * 可以在此方法里面更新界面
	 */
    @Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(TextUtils.isEmpty(result)) {
			LogUtil.d("csgame", result);
		}
		// A null result goes to onCancel; an empty but non-null body still goes to onResponse.
		if (callBack != null && !isCancelled()) {
			if (result != null) {
				callBack.onResponse(result);
			} else {
				callBack.onCancel();
			}
			callBack = null;
		}
	}
	
    /**
	 * 取消异步任务
	 */
    @Override
   	protected void onCancelled() {
    	// AsyncTask calls this instead of onPostExecute after cancel, so the waiting caller still
    	// gets onCancel exactly once.
    	super.onCancelled();
    	LogUtil.e("tag", "onCancelled的callBack不为空");
    	if (callBack != null) {
    		Log.e("tag", "网络请求:onCancelled()");
    		callBack.onCancel();
			callBack = null;
    	}
   	}
    
    private void setCookie(String urlpath, HttpURLConnection urlConn){
		// Only these two endpoints, matched by exact string equality, get the stored LOGIN_COOKIE
		// value, which defaults to "".
		if (urlpath.equals(Constant.USERINFO) || urlpath.equals(Constant.REAL_NAME_AUTH)){
			urlConn.setRequestProperty("Cookie", (String)SharedPreferenceUtil.getPreference(mContext, "LOGIN_COOKIE", ""));
		}
	}
}

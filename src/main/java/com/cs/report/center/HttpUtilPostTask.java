/*
 * Runs one report upload as a pool task. It opens a connection to the full URL and sets an
 * encrypted key header with a matching timestamp header, JSON content headers, and the same 20 s
 * connect and 10 s read timeouts as GET. It then writes the body from HttpUtil.buildSignedParams,
 * adding any non-empty signature as a Sign header unless the URL contains getKey. A 200 response
 * that parses as JSON goes to onSuccess; other statuses, unparsable bodies and I/O failures go to
 * onFailure.
 */
package com.cs.report.center;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtilPostTask
implements Runnable
{
  /**
   * Supplies buildSignedParams; all fields are fixed at construction and read only in run.
   */
  public final HttpUtil util;
  public final String url;
  public final Map params;
  /**
   * Key passed to buildSignedParams; an empty or null value means no signature and an empty body.
   */
  public final String secret;
  public final HttpCallbackListener listener;

  public HttpUtilPostTask(HttpUtil util, String url, Map params, String secret, HttpCallbackListener listener) {
    this.util = util;
    this.url = url;
    this.params = params;
    this.secret = secret;
    this.listener = listener;
  }

  @Override
  public void run()
  {
    HttpURLConnection connection = null;
    BufferedInputStream in = null;
    try
    {
      connection = (HttpURLConnection) new URL(this.url).openConnection();

      // The same millisecond timestamp is sent in clear in one header and, prefixed with
      // REPORT_CENTER, encrypted by CSAes in the other.
      String timestamp = String.valueOf(System.currentTimeMillis());
      String mtsd = "REPORT_CENTER" + timestamp;

      connection.setRequestProperty("Grpc-Metadata-key", CSAes.getInstance().encrypt(mtsd));
      connection.setRequestProperty("Grpc-Metadata-timestamp", timestamp);

      connection.setRequestProperty("Accept", "application/json"); // 以JSON方式来传输数据
      connection.setRequestProperty("Content-Type", "application/json"); // 传输数据的类型，这里为JOSN类型

      connection.setRequestProperty("Connection", "Keep-Alive");
      connection.setRequestMethod("POST");

      // 设置连接超时时间
      connection.setConnectTimeout(HttpUtil.getConnectTimeout());
      connection.setReadTimeout(10000);

      connection.setDoInput(true);
      connection.setDoOutput(true);

      // A URL containing test sets the enCode flag; element [0] is the body and [1] the signature.
      String[] jsonRq = this.util.buildSignedParams(this.url.contains("test"), this.params, this.secret);


      if (!this.url.contains("getKey"))
      {
        try {
          if (!TextUtils.isEmpty(jsonRq[1])) {

            connection.setRequestProperty("Sign", jsonRq[1]);


            if (ReportCenterManager.isLogcat)
            {

              Log.e("TrackingRP", "jsonRq[1]=" + jsonRq[1]);

            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }

      if (ReportCenterManager.isLogcat)
      {
        Log.e("TrackingRP", "POSTURL=" + this.url);
      }
      if (ReportCenterManager.isLogcat)
      {
        Log.e("TrackingRP", "POSTURL=" + jsonRq[0]);
      }


      // flush pushes the body out before getResponseCode completes the request; the writer encodes
      // with the platform default charset.
      PrintWriter printWriter = new PrintWriter(connection.getOutputStream());

      printWriter.print(jsonRq[0]);
      printWriter.flush();



      if (ReportCenterManager.isLogcat) {
        Log.e("TrackingRP", "getResponseCode=" + connection.getResponseCode() +
                ",msg:" + connection.getResponseMessage());

      }

      // HttpURLConnection caches the status, so the repeated getResponseCode calls do not resend
      // the request.
      if (connection.getResponseCode() == 200) {

        InputStream is = connection.getInputStream();
        in = new BufferedInputStream(is);
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int len = -1;
        while ((len = in.read(buffer)) != -1) {
          outSteam.write(buffer, 0, len);
        }
        is.close();
        in.close();

        String result = outSteam.toString();

        try {
          JSONObject json = new JSONObject(result);
          if (this.listener != null) {
            this.listener.onSuccess(json);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          this.listener.onFailure("e");
        }
      }else{

        // Statuses other than 200 report the code and reason joined by _, e.g. 404_Not Found.
        int recode = connection.getResponseCode();
        String resmsg = connection.getResponseMessage();

        this.listener.onFailure(recode + "_" + resmsg);

      }
    } catch (SocketTimeoutException e) {
      e.printStackTrace();

      if (this.listener != null) {
        this.listener.onFailure("e");
      }

    } catch (MalformedURLException e) {

      if (this.listener != null) {
        this.listener.onFailure("e");
      }
    } catch (IOException e) {

      if (this.listener != null) {
        this.listener.onFailure("e");
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs on every path: it disconnects, then closes the buffered stream if one was opened.
      if (connection != null) {
        connection.disconnect();
      }

      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}

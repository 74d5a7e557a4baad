/*
 * Adapts one OpenHostRequest to an OkHttp call and maps the outcome back to an OpenHostResponse.
 * At construction it derives a client with the request's timeouts, wraps any body, converts the
 * headers and creates the call, so execute and cancel act on that same call. execute catches every
 * Throwable and returns code -1 with the exception instead of throwing.
 */
package com.bytedance.sdk.open.aweme.adapter.okhttp

import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders
import com.bytedance.sdk.open.aweme.core.net.OpenResponseBody
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

class OpenOkHttpNetCall(okHttpClient: OkHttpClient, private val mOpenRequest: OpenHostRequest) : IOpenHostNetCall {

    private val TAG = "OpenOkHttpNetCall"

    /**
     * newBuilder keeps the given client's pools and interceptors and overrides only the three
     * timeouts, which are read as milliseconds.
     */
    private val mClient = okHttpClient
            .newBuilder()
            .connectTimeout(mOpenRequest.connectTimeOut.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(mOpenRequest.readTimeOut.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(mOpenRequest.writeTimeOut.toLong(), TimeUnit.MILLISECONDS)
            .build()
    private val mOkRequestBody: OpenOkHttpRequestBodyWrapper? = mOpenRequest.requestBody?.let {
        OpenOkHttpRequestBodyWrapper(it)
    }
    private val mOkHttpRequest = Request.Builder()
            .url(mOpenRequest.url)
            .headers(OpenOkHttpHelper.convertHeaders(mOpenRequest.headers))
            .method(mOpenRequest.method, mOkRequestBody)
            .build()
    /**
     * Creating the call up front lets cancel() from another thread abort an execute in progress.
     * OkHttp allows one execution per call, so a second execute throws and comes back as code -1.
     */
    private val mCall = mClient.newCall(mOkHttpRequest)

    override fun execute(): OpenHostResponse {
        return try {
            val okhttpResponse = mCall.execute()
            val okBody = okhttpResponse?.body()
            val bdpResponseBody = if (okhttpResponse != null && okBody != null) {
                // The body stream is passed on unread and not closed here, so reading and closing
                // it falls to whoever consumes the response.
                OpenResponseBody(okBody.contentType().toString(), okBody.contentLength(), okBody.byteStream())
            } else {
                null
            }

            OpenHostResponse(
                    okhttpResponse.code(),
                    okhttpResponse.message(),
                    okhttpResponse.request().url().toString(),
                    OpenOkHttpHelper.convertHeaders(okhttpResponse.headers()),
                    bdpResponseBody,
                    null)

        } catch (exception: Throwable) {
            OpenHostResponse(
                    -1,
                    exception.message ?: "unknown",
                    mOkHttpRequest.url().toString(),
                    OpenNetHeaders.empty,
                    null,
                    exception)
        }
    }

    override fun getRequest(): OpenHostRequest {
        return mOpenRequest
    }

    override fun cancel() {
        mCall.cancel()
    }
}

/*
 * Converts headers both ways between the SDK's OpenNetHeaders and OkHttp's Headers.
 */
package com.bytedance.sdk.open.aweme.adapter.okhttp

import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders
import okhttp3.Headers

object OpenOkHttpHelper {

    fun convertHeaders(bdpHeaders: OpenNetHeaders): Headers {
        val builder = Headers.Builder()

        bdpHeaders.headerList.forEach {
            builder.add(it.name, it.value)
        }
        return builder.build()
    }

    fun convertHeaders(headers: Headers?): OpenNetHeaders {
        val builder = OpenNetHeaders.Builder()

        if (headers == null) {
            return builder.build()
        }

        // names() yields each distinct name once, and headers[key] returns only its last value, so
        // two Set-Cookie lines become one entry.
        for (key in headers.names()) {
            headers[key]?.let {
                builder.addHeader(key, it)
            }
        }

        return builder.build()
    }

}

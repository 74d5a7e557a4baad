// Stand-in for com.bytedance.sdk.open.aweme.adapter.okhttp.OpenOkHttpRequestBodyWrapper (Douyin
// open SDK OkHttp adapter): presents an OpenRequestBody to OkHttp.
package com.bytedance.sdk.open.aweme.adapter.okhttp;

import com.bytedance.sdk.open.aweme.core.net.OpenRequestBody;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class OpenOkHttpRequestBodyWrapper extends RequestBody {

    private final OpenRequestBody body;

    public OpenOkHttpRequestBodyWrapper(OpenRequestBody body) {
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType() == null ? null : MediaType.parse(body.contentType());
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink.outputStream());
    }
}

// Stand-in for com.bytedance.sdk.open.aweme.core.net.OpenResponseBody (Douyin open SDK network
// layer): a response body as an open stream, which the reader closes.
package com.bytedance.sdk.open.aweme.core.net;

import java.io.InputStream;

public class OpenResponseBody {

    private final String contentType;
    private final long contentLength;
    private final InputStream inputStream;

    public OpenResponseBody(String contentType, long contentLength, InputStream inputStream) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.inputStream = inputStream;
    }

    public String getContentType() {
        return contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}

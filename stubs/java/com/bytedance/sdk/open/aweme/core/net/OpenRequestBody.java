// Stand-in for the Douyin open SDK's request body type (com.bytedance.sdk.open.aweme.core.net):
// content type plus the bytes to send.
package com.bytedance.sdk.open.aweme.core.net;

import java.io.IOException;
import java.io.OutputStream;

public class OpenRequestBody {

    private final String contentType;
    private final byte[] content;

    public OpenRequestBody(String contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public String contentType() {
        return contentType;
    }

    public long contentLength() {
        return content.length;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
    }
}

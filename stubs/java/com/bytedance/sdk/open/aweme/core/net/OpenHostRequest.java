// Stand-in for com.bytedance.sdk.open.aweme.core.net.OpenHostRequest (Douyin open SDK network
// layer): one HTTP request; timeouts in milliseconds.
package com.bytedance.sdk.open.aweme.core.net;

public class OpenHostRequest {

    private final String url;
    private final String method;
    private final OpenNetHeaders headers;
    private final OpenRequestBody requestBody;
    private final int connectTimeOut;
    private final int readTimeOut;
    private final int writeTimeOut;

    public OpenHostRequest(String url, String method, OpenNetHeaders headers, OpenRequestBody requestBody,
                           int connectTimeOut, int readTimeOut, int writeTimeOut) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.requestBody = requestBody;
        this.connectTimeOut = connectTimeOut;
        this.readTimeOut = readTimeOut;
        this.writeTimeOut = writeTimeOut;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public OpenNetHeaders getHeaders() {
        return headers;
    }

    public OpenRequestBody getRequestBody() {
        return requestBody;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public int getWriteTimeOut() {
        return writeTimeOut;
    }
}

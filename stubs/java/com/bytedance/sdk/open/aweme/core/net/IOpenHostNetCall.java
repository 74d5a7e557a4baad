// Stand-in for com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall (Douyin open SDK network
// layer): one runnable HTTP call.
package com.bytedance.sdk.open.aweme.core.net;

public interface IOpenHostNetCall {

    OpenHostResponse execute();

    OpenHostRequest getRequest();

    void cancel();
}

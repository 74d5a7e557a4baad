// Stand-in for com.bytedance.sdk.open.aweme.adapter.okhttp.OpenNetworkOkHttpServiceImpl (Douyin
// open SDK OkHttp adapter): the network service handed to the SDK config. The stand-in SDK makes
// no requests of its own, so it only marks the choice.
package com.bytedance.sdk.open.aweme.adapter.okhttp;

public class OpenNetworkOkHttpServiceImpl {
}

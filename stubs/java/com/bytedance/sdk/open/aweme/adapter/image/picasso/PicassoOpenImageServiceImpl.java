// Stand-in for com.bytedance.sdk.open.aweme.adapter.image.picasso.PicassoOpenImageServiceImpl
// (Douyin open SDK Picasso adapter): the image service handed to the SDK config. The stand-in SDK
// shows no images of its own, so it has nothing to load.
package com.bytedance.sdk.open.aweme.adapter.image.picasso;

public class PicassoOpenImageServiceImpl {
}

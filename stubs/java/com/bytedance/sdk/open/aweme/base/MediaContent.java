// Stand-in for com.bytedance.sdk.open.aweme.base.MediaContent (Douyin open SDK): the media of a
// share request.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {

    public ImageObject mMediaObject;
}

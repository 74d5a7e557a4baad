// Stand-in for com.bytedance.sdk.open.aweme.base.ImageObject (Douyin open SDK): images to share,
// as file or content uri strings.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject {

    public ArrayList<String> mImagePaths;
}

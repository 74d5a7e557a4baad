// Stand-in for com.bytedance.sdk.open.douyin.ShareToContact (Douyin open SDK): sharing images or a
// link card to a Douyin contact. A successful share answers errorCode 20000.
package com.bytedance.sdk.open.douyin;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

public class ShareToContact {

    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
        public ContactHtmlObject htmlObject;
    }

    public static class Response extends BaseResp {
    }
}

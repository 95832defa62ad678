// Stand-in for the WeChat SDK: the "send a message" request.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public boolean checkArgs() {
            // Title and thumbnail go unchecked, unlike WeChat, which rejects a thumbnail over 32
            // KB.
            return message != null && message.mediaObject != null && message.mediaObject.checkArgs();
        }
    }
}

// Stand-in for the WeChat SDK: a message with a title, a thumbnail and one media object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject {
        boolean checkArgs();
    }

    public String title;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}

package com.eldevik.shareutil;

public final class R {
    public static final class drawable {
        public static final int wechat=0x7f0201d2;
        public static final int wechat_moments=0x7f0201d3;
        public static final int weibo=0x7f0201d4;
    }
    public static final class id {
        public static final int ButtonCancel=0x7f0a01a7;
        public static final int ButtonLayout=0x7f0a01a9;
        public static final int hello=0x7f0a017b;
        public static final int imagebutton_wechat_session=0x7f0a01ac;
        public static final int imagebutton_wechat_timeline=0x7f0a01aa;
        public static final int relativeLayout2=0x7f0a0024;
        public static final int textview_wechat_session=0x7f0a01ad;
        public static final int textview_wechat_timeline=0x7f0a01ab;
        public static final int topline=0x7f0a01a5;
    }
    public static final class layout {
        public static final int activity_weixin_share=0x7f03003a;
        public static final int dialog_share=0x7f030047;
        public static final int main=0x7f030070;
    }
    public static final class string {
        public static final int cancel=0x7f05003e;
        public static final int moments=0x7f050055;
        public static final int wechat_friends=0x7f0500a8;
    }
}

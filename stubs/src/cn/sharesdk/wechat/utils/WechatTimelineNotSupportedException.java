// Stand-in for the ShareSDK share service: a share failed because the WeChat client has no moments.
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Exception {
    public WechatTimelineNotSupportedException() {
        super("WeChat moments not supported");
    }
}

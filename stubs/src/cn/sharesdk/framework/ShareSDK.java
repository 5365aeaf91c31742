// Stand-in for the ShareSDK share service: hands out the platforms the app shares to. Tests can
// make every share fail with setShareError (null = shares succeed).
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static volatile Throwable shareError;

    public static Platform getPlatform(String name) {
        if (QZone.NAME.equals(name) || Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
            return new Platform(name);
        }
        return null;
    }

    public static void setShareError(Throwable error) {
        shareError = error;
    }

    static Throwable getShareError() {
        return shareError;
    }
}

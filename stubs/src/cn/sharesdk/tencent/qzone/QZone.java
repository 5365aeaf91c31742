// Stand-in for the ShareSDK share service: the QQ zone platform's name.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}

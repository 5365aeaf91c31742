/*
 * Shows a bottom-anchored share sheet that shares a fixed banner image to WeChat Moments or QQ
 * Zone through ShareSDK, then reports a completed share to the backend. builder() inflates the
 * layout and creates the dialog, so it must run before show(). A tap goes through onClick to
 * WeiXinShare or QQShare. If the chosen platform is not yet authorized, that method authorizes
 * first and calls itself again from the authorization callback. Share results reach handler as
 * message codes; handler shows toasts and, on the completion code, calls getdata() to send the
 * login token and issue number to the server.
 */
package com.example.my.car.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.example.my.car.R;
import com.example.my.car.bean.ZzBean;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SharePopUpWindows implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private View popupView;
    private TextView qqZoneTv, weixinFriTv;//分享到
    private LinearLayout shareLl;
    /**
     * Issue number sent as issue_id when a completed share is reported; it is set once by the
     * constructor.
     */
    private int book;

    private String bannerUrl;

    /**
     * Only stores the context and issue number; no view or dialog exists until builder() runs.
     */
    public SharePopUpWindows(Context context, int book) {
        mContext = context;
        this.book = book;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
    }

    /**
     * Builds the view and dialog and returns this, so calls chain as new SharePopUpWindows(ctx,
     * book).builder().show(). Only the WeChat Moments and QQ Zone entries get click listeners, and
     * both go to onClick.
     */
    @SuppressWarnings("deprecation")
    public SharePopUpWindows builder() {
        // 获取Dialog布局
        popupView = View.inflate(mContext, R.layout.ppw_share_layout, null);
        shareLl = (LinearLayout) popupView.findViewById(R.id.shareLl);
        weixinFriTv = (TextView) popupView.findViewById(R.id.weixinFriTv);
        qqZoneTv = (TextView) popupView.findViewById(R.id.qqZoneTv);
        weixinFriTv.setOnClickListener(this);
        qqZoneTv.setOnClickListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);

        // The content width is the app's pixel width from DeviceUtil, so the sheet spans the
        // screen horizontally.
        DisplayMetrics dm = DeviceUtil.getAppWidthAndHeight(mContext);
        int screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(popupView, params);
        // 获取window对象及属性
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with zero x and y offsets pins the sheet to the bottom edge, centred
        // horizontally.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * Requires builder() to have run first, because dialog is only created there and is null
     * before it.
     */
    public void show() {
        dialog.show();
    }

    /**
     * 分享完成后上报本期的分享记录
     */
    private void getdata() {
        // A stored token marks a logged-in user; it is read from the tokenDate preferences under
        // the key token.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("tokenDate", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", null);
        if (token == null) {//未登录，无人可记
            return;
        }
        //创建FormBody对象来存放我们想要传递的参数，其为键值对的形式
        FormBody body1 = new FormBody.Builder()
                .add("token", token)
                .add("issue_id", book + "")
                .build();
        // enqueue sends the request without blocking the caller, and the callbacks below run on an
        // OkHttp worker thread rather than the main thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://www.backend.example:8080/CarHome/public/index.php/app/magazine/isShare")
                .post(body1)
                .build(); //创建一个Request
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            private String string;

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed report is only logged, and the user has already seen the
                // share-completed toast.
                Log.i("onFailure", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once; here it is read whole as a string and
                // then parsed into ZzBean with Gson.
                string = response.body().string();

                Gson gson = new Gson();
                ZzBean bean = gson.fromJson(string, ZzBean.class);

            }
        });

    }


    //处理分享结果消息
    public Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates this object, so
        // the toasts below run there even when a share listener posts from elsewhere.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtil.showToast(mContext, "分享失败", false);
                    break;
                //新浪微博授权
                case 8:
                    ToastUtil.showToast(mContext, "新浪微博授权成功", false);
                    break;
                case 9:
                    ToastUtil.showToast(mContext, "新浪微博授权失败", false);
                    break;
                case 10:
                    ToastUtil.showToast(mContext, "新浪微博授权取消", false);
                    break;
                case 101:
                    // Code 101 carries the WeChat error as obj, so a missing WeChat client and an
                    // unsupported timeline each get their own toast.
                    if (msg.obj instanceof WechatClientNotExistException) {
                        ToastUtil.showToast(mContext, "没有找到客户端", false);
                    } else if (msg.obj instanceof WechatTimelineNotSupportedException) {
                        ToastUtil.showToast(mContext, "不支持", false);
                    } else {
                        // Any other WeChat error is re-posted as code 0 and shows the generic
                        // share-failed toast on the next pass through this method.
                        handler.sendEmptyMessage(0);
                    }
                    break;
                // Both platforms' onComplete send this code; besides the toast, it reports the
                // share through getdata(), which returns early when no one is logged in.
                case 1048576:
                    ToastUtil.showToast(mContext, "分享完成", false);
                    getdata();
                    break;
                case 2097152:
                    ToastUtil.showToast(mContext, "不能连续发送重复内容", false);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    private void sendHandlerMessage(Platform platform, int msg) {
        Message message = new Message();
        message.what = msg;
        message.obj = platform;
        handler.sendMessage(message);
    }


    /**
     * 分享到QQ空间
     *
     * @param context
     */
    private void QQShare(Context context) {
        ShareParams sp = new ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImageUrl("http://img.example/share_banner.jpg");

        // The first listener handles the share result: an error toasts directly, completion posts
        // the completion code to handler and closes the sheet, and cancel does nothing.
        Platform qq = ShareSDK.getPlatform(QZone.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                // 失败
                ToastUtil.showToast(mContext, "分享失败", false);

            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                handler.sendEmptyMessage(1048576);
                dialog.dismiss();
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });

        //在调用分享前判断用户是否进行了授权
        if (qq.isAuthValid()) {
            // With a valid authorization the share starts and the sheet closes at once, without
            // waiting for the result callback.
            qq.share(sp);
            dialog.dismiss();
        } else {
            // Without authorization, the share listener is swapped for an authorization listener.
            // On success QQShare runs again, which installs the share listener anew and, now
            // authorized, takes the share branch.
            qq.SSOSetting(true);
            qq.setPlatformActionListener(new PlatformActionListener() {
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                    ToastUtil.showToast(mContext, "授权失败", false);
                }

                public void onComplete(Platform arg0, int arg1,
                                       HashMap<String, Object> arg2) {
                    ToastUtil.showToast(mContext, "授权成功", false);
                    QQShare(mContext);//授权后分享
                }

                public void onCancel(Platform arg0, int arg1) {
                    ToastUtil.showToast(mContext, "授权取消", false);
                }
            });
            // Only starts authorization; nothing is shared during this call.
            qq.authorize();
        }
    }

    /**
     * 分享到微信
     *
     * @param context
     */
    private void WeiXinShare(Context context, int num) {
        ShareParams sp = new ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImageUrl("http://img.example/share_banner.jpg");

        // num selects the WeChat target: 1 for chats, 2 for Moments, which is the value onClick
        // passes.
        Platform wxCircle = null;
        if (num == 1) {//微信
            wxCircle = ShareSDK.getPlatform(Wechat.NAME);
        } else if (num == 2) {//微信朋友圈
            wxCircle = ShareSDK.getPlatform(WechatMoments.NAME);
        }
        // Errors are posted as code 101 with the Throwable as obj, so handler can tell a missing
        // client or an unsupported timeline apart from other failures.
        wxCircle.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Message msg = new Message();
                msg.obj = arg2;
                msg.what = 101;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                handler.sendEmptyMessage(1048576);
                dialog.dismiss();


            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        if (wxCircle.isAuthValid()) {
            wxCircle.share(sp);
            dialog.dismiss();
        } else {
            // Same authorize-then-retry flow as QQShare. The retry passes the same num, which the
            // anonymous class can capture because num is never reassigned.
            wxCircle.SSOSetting(true);
            wxCircle.setPlatformActionListener(new PlatformActionListener() {
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                    ToastUtil.showToast(mContext, "授权失败", false);
                }

                public void onComplete(Platform arg0, int arg1,
                                       HashMap<String, Object> arg2) {
                    WeiXinShare(mContext, num);//授权后分享
                }

                public void onCancel(Platform arg0, int arg1) {
                    ToastUtil.showToast(mContext, "授权取消", false);
                }
            });
            wxCircle.authorize();
        }
    }

    @Override
    public void onClick(View v) {
        // For example, tapping weixinFriTv calls WeiXinShare with 2, which picks WechatMoments,
        // while qqZoneTv goes to QQShare.
        switch (v.getId()) {


            case R.id.weixinFriTv:
                WeiXinShare(mContext, 2);
                break;

            case R.id.qqZoneTv:
                QQShare(mContext);
                break;

            default:
                break;
        }
    }

}

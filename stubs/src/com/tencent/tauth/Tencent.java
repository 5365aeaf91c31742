// Stand-in for the Tencent QQ sign-in SDK: signs in with the QQ account of this device. The
// account's openid is made once per process; tests set it with setAccount, and a null account
// means the user cancels the sign-in. Results reach the listener on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static volatile String account = newHex();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setAccount(String openid) {
        account = openid;
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final String user = account;
        Handler main = new Handler(Looper.getMainLooper());
        if (appId == null || appId.isEmpty()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(-1, "app id is empty", null));
                }
            });
            return;
        }
        if (user == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
            return;
        }
        final JSONObject res = new JSONObject();
        try {
            res.put("ret", 0);
            res.put("openid", user);
            res.put("access_token", newHex());
            res.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(res);
            }
        });
    }

    public void logout(Context context) {
        // The stand-in keeps no session on the device: every login asks the account again.
    }

    private static String newHex() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}

// Stand-in for the ShareSDK share service: one share platform (QZone, Wechat, ...). No user is
// signed in until authorize() signs one in (removeAccount signs out), so isAuthValid() is false until
// then; share() "sends" the share parameters and reports the result to the listener on the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private static final Set<String> signedIn = new HashSet<>();
    private final String name;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return signedIn.contains(name);
    }

    /**
     * Unlike the real ShareSDK, no authorization page or client app opens here: the platform
     * counts as signed in at once, and success is always reported.
     */
    public void removeAccount(boolean removeCookie) {
        signedIn.remove(name);
    }

    /**
     * Here this only changes the sso entry that authorize reports; in ShareSDK, true makes
     * authorization skip the installed client and use the web page.
     */
    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public void share(ShareParams sp) {
        Throwable error = ShareSDK.getShareError();
        HashMap<String, Object> shared = sp == null ? new HashMap<String, Object>() : sp.toMap();
        if (error == null && !shared.containsKey("title") && !shared.containsKey("text")
                && !shared.containsKey("imageUrl") && !shared.containsKey("url")
                && !shared.containsKey("titleUrl")) {
            error = new IllegalArgumentException("nothing to share");
        }
        report(ACTION_SHARE, shared, error);
    }

    public void authorize() {
        HashMap<String, Object> res = new HashMap<>();
        res.put("platform", name);
        res.put("sso", !ssoDisabled);
        signedIn.add(name);
        report(ACTION_AUTHORIZING, res, null);
    }

    private void report(final int action, final HashMap<String, Object> res, final Throwable error) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    l.onError(Platform.this, action, error);
                } else {
                    l.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setShareType(int type) {
            params.put("shareType", type);
        }

        public void setTitle(String title) {
            put("title", title);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }

        public void setTitleUrl(String titleUrl) {
            put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        private void put(String key, String value) {
            if (value == null || value.isEmpty()) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }

        HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }
    }
}

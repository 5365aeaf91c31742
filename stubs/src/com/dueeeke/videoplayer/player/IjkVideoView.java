// Stand-in for the dueeeke video player: a player view that renders no video. It keeps the url,
// title, playing and full-screen state, and hosts the controller view as a child.
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;

public class IjkVideoView extends FrameLayout implements MediaPlayerControl {
    private String url;
    private String title;
    private PlayerConfig config = new PlayerConfig.Builder().build();
    private BaseVideoController controller;
    private boolean playing;
    private boolean fullScreen;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        if (url == null ? this.url != null : !url.equals(this.url)) {
            stopPlayback();
        }
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setPlayerConfig(PlayerConfig config) {
        this.config = config;
    }

    public void setVideoController(BaseVideoController controller) {
        if (this.controller != null && this.controller != controller) {
            removeView(this.controller);
        }
        if (controller.getParent() != this) {
            if (controller.getParent() != null) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        this.controller = controller;
        controller.setMediaPlayer(this);
    }

    /**
     * Unlike the real player, nothing is loaded or decoded here: playing turns true at once, with
     * no preparing or buffering stage and no error when the url cannot be played.
     */
    @Override
    public void start() {
        if (url == null || url.isEmpty() || playing) {
            return;
        }
        playing = true;
        if (config.addToPlayerManager) {
            VideoViewManager.instance().setCurrent(this);
        }
        changed();
    }

    @Override
    public void pause() {
        if (playing) {
            playing = false;
            changed();
        }
    }

    public void stopPlayback() {
        VideoViewManager.instance().remove(this);
        if (playing) {
            playing = false;
            changed();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * The real player also moves its view into the activity's window to fill the screen; this stub
     * leaves the view where it is and only sets the window flag and, with autoRotate, the
     * orientation.
     */
    @Override
    public void startFullScreen() {
        if (fullScreen) {
            return;
        }
        fullScreen = true;
        Activity activity = activity();
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (config.autoRotate) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        changed();
    }

    @Override
    public void stopFullScreen() {
        if (!fullScreen) {
            return;
        }
        fullScreen = false;
        Activity activity = activity();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (config.autoRotate) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
        changed();
    }

    private void changed() {
        if (controller != null) {
            controller.onPlayStateChanged();
        }
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}

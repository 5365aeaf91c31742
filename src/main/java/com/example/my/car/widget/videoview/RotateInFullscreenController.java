/*
 * Video controller that overlays a cover image on the player and hides it while the video plays. A
 * tap goes to OnVideoClick when one is set. Otherwise it pauses a playing video, or starts a
 * stopped one and enters full screen when fullable is on and the player isn't full screen yet.
 */
package com.example.my.car.widget.videoview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * 视频控制器：未播放时显示封面；点击时交给OnVideoClick，没有设置时播放/暂停，可全屏时播放即进入全屏
 */
public class RotateInFullscreenController extends BaseVideoController {
    private final ImageView thumb;
    /**
     * Defaults to true, so a tap on a stopped video opens full screen unless setFullable(false)
     * was called.
     */
    private boolean fullable = true;
    private OnVideoClick onVideoClick;

    public RotateInFullscreenController(Context context) {
        super(context);
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A set OnVideoClick replaces the built-in play, pause and full-screen handling
                // entirely.
                if (onVideoClick != null) {
                    onVideoClick.onClick(view);
                } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else if (mediaPlayer != null) {
                    mediaPlayer.start();
                    if (fullable && !mediaPlayer.isFullScreen()) {
                        mediaPlayer.startFullScreen();
                    }
                }
            }
        });
    }

    public ImageView getThumb() {
        return thumb;
    }

    public void setFullable(boolean fullable) {
        this.fullable = fullable;
    }

    public void setOnVideoClick(OnVideoClick onVideoClick) {
        this.onVideoClick = onVideoClick;
    }

    @Override
    public void onPlayStateChanged() {
        // With no player attached, the cover stays visible.
        thumb.setVisibility(mediaPlayer != null && mediaPlayer.isPlaying() ? GONE : VISIBLE);
    }

    public interface OnVideoClick {
        void onClick(View view);
    }
}

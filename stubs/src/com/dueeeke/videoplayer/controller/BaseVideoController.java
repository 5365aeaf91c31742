// Stand-in for the dueeeke video player: base of the controller views laid over a player. The
// player sets itself as mediaPlayer and calls onPlayStateChanged when it starts, pauses, stops,
// or enters or leaves full screen.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseVideoController extends FrameLayout {
    protected MediaPlayerControl mediaPlayer;

    public BaseVideoController(Context context) {
        super(context);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        onPlayStateChanged();
    }

    public void onPlayStateChanged() {
    }
}

// Stand-in for the dueeeke video player: remembers the player that plays now (those started with a
// PlayerConfig built with addToPlayerManager) so it can be stopped from anywhere.
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private IjkVideoView current;

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    void setCurrent(IjkVideoView player) {
        if (current != null && current != player) {
            current.stopPlayback();
        }
        current = player;
    }

    void remove(IjkVideoView player) {
        if (current == player) {
            current = null;
        }
    }

    public void stopPlayback() {
        if (current != null) {
            current.stopPlayback();
        }
    }

    public void releaseVideoPlayer() {
        IjkVideoView player = current;
        current = null;
        if (player != null) {
            player.stopPlayback();
        }
    }
}

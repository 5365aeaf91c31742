// Stand-in for the dueeeke video player: what a controller may ask of the player it drives.
package com.dueeeke.videoplayer.controller;

public interface MediaPlayerControl {
    void start();

    void pause();

    boolean isPlaying();

    boolean isFullScreen();

    void startFullScreen();

    void stopFullScreen();

    String getTitle();
}

/*
 * Plays one video full screen, taking its url and title from the launching intent and driving it
 * with a RotateInFullscreenController. Playback pauses when the activity goes to the background
 * and resumes on return only if it had been playing; back and destruction stop it.
 */
package com.example.my.car.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.example.my.car.R;
import com.example.my.car.widget.videoview.RotateInFullscreenController;

public class HomeViedoActivity extends AppCompatActivity {

    private IjkVideoView videoPlayer;
    //控制器
    private RotateInFullscreenController controller;
    //配置类
    private PlayerConfig mPlayerConfig;
    //视频地址
    private String url;
    //视频标题
    private String title;
    //离开页面时是否正在播放，回来时接着播
    private boolean playingOnPause;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_video_layout);
        videoPlayer = (IjkVideoView) findViewById(R.id.videoPlayer);
        controller = new RotateInFullscreenController(this);
        //获取视频跳转传递过来的数据
        url=getIntent().getStringExtra("url");
        title=getIntent().getStringExtra("title");
        //配置类
        mPlayerConfig=new PlayerConfig.Builder()
                .autoRotate()
                .addToPlayerManager()
                .build();
        // The url, config, title and controller are all set before startFullScreen and start, so
        // playback begins with them in place.
        videoPlayer.setUrl(url);
        videoPlayer.setPlayerConfig(mPlayerConfig);
        videoPlayer.setTitle(title);
        videoPlayer.setVideoController(controller);
        videoPlayer.startFullScreen();//默认全屏
        videoPlayer.start();
    }

    @Override
    public void onBackPressed() {
        videoPlayer.pause();
        VideoViewManager.instance().stopPlayback();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The playing state must be read before pause(); read afterwards it would report not
        // playing, and the video would never resume.
        playingOnPause = videoPlayer.isPlaying();
        videoPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A video the user had paused stays paused when the activity returns.
        if (playingOnPause) {
            videoPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayer.stopPlayback();
    }
}

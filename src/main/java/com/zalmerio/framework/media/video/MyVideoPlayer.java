/*
 * Static helpers that build, start and release a MediaPlayer that plays video onto a surface.
 * initPlayer() attaches listeners and a data source, using a local file descriptor when the path
 * exists and the URL otherwise, and returns null on failure. startPlay() then prepares
 * asynchronously, and the shared preparedListener starts playback and notifies the registered
 * IVideoPlayer. That IVideoPlayer sits in one static field, so each initPlayer() call replaces the
 * callback target for every player built here. stopPlay() stops and releases; pause() and resume()
 * have empty bodies.
 */
package com.zalmerio.framework.media.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.view.SurfaceHolder;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.utils.MyFileHelper;
import com.zalmerio.framework.utils.MyUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * 视频播放器的类
 * 提供了播放视频文件的方法
 */
public class MyVideoPlayer {

    /**
     * May be null; both listeners check before calling it.
     */
    private static IVideoPlayer iVideoPlayer;

    private static OnBufferingUpdateListener bufferingUpdateListener = new OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Exceptions from the callback are caught and logged, so they never propagate into the
            // player's callback.
            try {
                if (iVideoPlayer != null) {
                    iVideoPlayer.onVideoBufferingUpdate(percent);
                }
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
        }
    };

    private static OnPreparedListener preparedListener = new OnPreparedListener() {
        public void onPrepared(MediaPlayer player) {
            // Playback starts before onVideoPlay() is called, so the callback sees a playing
            // player.
            player.start();

            if (iVideoPlayer != null) {
                iVideoPlayer.onVideoPlay();
            }
        }
    };

    /**
     * 初始化视频播放器，之后通过startPlay异步装载并播放
     * 如果文件存在，则优先从本地读取
     *
     * @param Url                     URL视频地址
     * @param filePath                本地视频文件的绝对路径
     * @param surfaceHolder
     * @param completeListener
     * @param errorListener
     * @param infoListener
     * @param videoSizeChangedListener
     * @param iVideoPlayer             播放回调事件
     * @return
     */
    public static MediaPlayer initPlayer(String Url, String filePath, SurfaceHolder surfaceHolder,
                                         OnCompletionListener completeListener,
                                         OnErrorListener errorListener,
                                         OnInfoListener infoListener,
                                         OnVideoSizeChangedListener videoSizeChangedListener,
                                         IVideoPlayer iVideoPlayer) {
        // Assigned before the player is built, so even a failed init replaces the previous target.
        MyVideoPlayer.iVideoPlayer = iVideoPlayer;

        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnBufferingUpdateListener(bufferingUpdateListener);
        player.setOnCompletionListener(completeListener);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        player.setOnVideoSizeChangedListener(videoSizeChangedListener);

        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置音频流
            // The local file wins only when the path is non-blank and exists; otherwise the URL is
            // used, and a null URL fails inside the try.
            if (!MyUtils.isBlank(filePath) && MyFileHelper.isFileExist(filePath)) {
                File file = new File(filePath);
                FileInputStream fis = new FileInputStream(file);
                try {
                    player.setDataSource(fis.getFD());
                } finally {
                    // Closing the stream right after setDataSource is fine because the player
                    // keeps its own reference to the descriptor.
                    fis.close();
                }
            } else {
                player.setDataSource(Url);// 设置数据源
            }
            // The display is bound before preparation, so the first frames go to this surface.
            player.setDisplay(surfaceHolder);
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
            // The player is released and null is returned; startPlay() and stopPlay() both ignore
            // null.
            player.release();
            player = null;
        }

        return player;
    }

    public static void startPlay(MediaPlayer player) {
        if (player != null) {
            // Returns at once; the preparedListener starts playback when ready. Preparing again
            // while a preparation is still running throws IllegalStateException.
            player.prepareAsync();
        }
    }

    /**
     * 停止视频播放，并会释放资源
     *
     * @param player
     */
    public static void stopPlay(MediaPlayer player) {
        if (player != null) {
            // The player cannot be reused after this; a new one needs initPlayer(). A player that
            // never prepared or failed cannot stop, and is released all the same.
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // Only IllegalStateException from stop() is caught here.
                MyExceptionHelper.printStackTrace(e);
            } finally {
                player.release();
            }
        }
    }

    /**
     * 暂停播放视频
     *
     * @param player
     */
    public static void pause(MediaPlayer player) {

    }

    /**
     * 恢复播放视频
     *
     * @param player
     */
    public static void resume(MediaPlayer player) {

    }

}

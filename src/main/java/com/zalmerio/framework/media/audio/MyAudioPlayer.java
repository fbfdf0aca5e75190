package com.zalmerio.framework.media.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.utils.MyFileHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * 音频播放器的类
 * 提供了播放音频文件的方法
 */
public class MyAudioPlayer {

    /**
     * 本机播放音乐播放器
     * 播放过程中如果想停止播放，将return值传给stopPlay()即可实现
     * <p>例如：
     *
     * <pre>
     * MediaPlayer player = MyAudioPlayer.startPlay(Url, filePath, updateListener, errorListener, infoListener, completeListener);
     *
     * MyAudioPlayer.stopPlay(player); //停止播放，可以在需要停止播放的地方调用
     * </pre>
     *
     * @param Url                      URL地址
     * @param filePath                 本地文件地址，绝对路径。如果文件找不到，才从URL加载
     * @param bufferingUpdateListener  播放进度的回调，不为null时每1000ms刷新一次
     * @param errorListener            播放错误事件
     * @param infoListener             播放信息事件
     * @param completeListener         播放完成事件
     * @return MediaPlayer
     */
    public static MediaPlayer startPlay(final String Url, final String filePath,
                                        OnBufferingUpdateListener bufferingUpdateListener,
                                        OnErrorListener errorListener,
                                        OnInfoListener infoListener,
                                        final OnCompletionListener completeListener) {
        // Each call builds its own player; the caller owns it and must pass it to stopPlay() to
        // release it.
        MediaPlayer player = new MediaPlayer();

        if (bufferingUpdateListener != null) {
            // The update thread polls this set; the player must be in it before the thread
            // starts, or the thread exits after its first sleep.
            synchronized (updatingPlayers) {
                updatingPlayers.add(player);
            }
            startUpdateThread(player, bufferingUpdateListener);
        }

        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        player.setOnCompletionListener(completeListener);
        // Set before prepare() so playback starts as soon as preparation completes.
        player.setOnPreparedListener(new OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });

        try {
            // The local file wins whenever it exists; Url is used only otherwise.
            if (MyFileHelper.isFileExist(filePath)) {
                // reset() leaves the player idle, the state setDataSource() requires.
                player.reset();
                player.setDataSource(filePath);
                player.prepare();
            } else {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置音频流
                player.reset();
                player.setDataSource(Url);// 设置数据源
                player.prepare();// 准备
            }
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
            // On a failure, the player is released and null is returned; callers must
            // null-check.
            stopPlay(player);
            player = null;
        }

        return player;
    }

    /**
     * 停止播放音乐
     *
     * @param player
     *         要停止的音频播放器
     */
    public static void stopPlay(MediaPlayer player) {
        try {
            // Removing the player ends its update thread within about one sleep interval.
            synchronized (updatingPlayers) {
                updatingPlayers.remove(player);
            }
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }

        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            } finally {
                // After release() this player must not be used again; it is released even when
                // stop() fails on a player that never prepared.
                player.release();
            }
        }
    }

    private static final Set<MediaPlayer> updatingPlayers = new HashSet<MediaPlayer>();

    public static void startUpdateThread(final MediaPlayer player,
                                         final OnBufferingUpdateListener bufferingUpdateListener) {
        // new出的Thread实例，并启动它
        new Thread() {
            public void run() {
                while (true) {
                    try {
                        // The wait comes first, so the first report arrives about 1000 ms after
                        // start.
                        sleep(1000);
                        synchronized (updatingPlayers) {
                            if (!updatingPlayers.contains(player)) {
                                break;
                            } else if (player != null && player.isPlaying()) {
                                // The second argument is the playback position in milliseconds,
                                // not a buffering percentage.
                                bufferingUpdateListener.onBufferingUpdate(player,
                                        player.getCurrentPosition());
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt does not end the loop; only stopPlay() does.
                        MyExceptionHelper.printStackTrace(e);
                    }
                }
            }
        }.start();
    }

}

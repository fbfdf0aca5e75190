/*
 * Full-screen activity that shows a video on a SurfaceView, with a play/pause checkbox, a seek bar
 * and a control panel that a tap on the video shows or hides. It reads a file name, local path and
 * URL from the launching intent, and calls playVideo() once the surface exists. The player itself
 * arrives through refresh() with MEDIA_PLAY and is dropped with MEDIA_STOP, after which the
 * activity either finishes or, if an error was flagged, stays open and shows a failure toast. The
 * back key, the back button, playback completion and onPause all go through onBackClick() to
 * stopVideo(). Player callbacks change the UI by posting codes 0 to 3 to msgHandler: position,
 * show, hide and buffering.
 */
package com.zalmerio.framework.media.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.service.ServiceTaskDefineBase;
import com.zalmerio.framework.ui.MyUIHelper;
import com.zalmerio.framework.ui.activity.IActivity;

import java.util.Map;

/**
 * 视频播放
 */
public class MyVideoActivity extends Activity implements IActivity, OnClickListener,
        OnSeekBarChangeListener, SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener, IVideoPlayer {

    /**
     * Used both as the log tag and as the wake lock tag.
     */
    protected static String TAG = ".MyVideoActivity";
    /**
     * Read once from MyLogger.DEBUG when the class loads; it gates most log calls here.
     */
    private static boolean DEBUG = MyLogger.DEBUG;

    /**
     * Its max scales the playback position; its secondary progress holds the buffering percent.
     */
    protected SeekBar skbProgress = null;
    protected PowerManager.WakeLock mWakeLock = null; // 电源锁

    /**
     * Stays null until refresh() receives MEDIA_PLAY with a Result of 0, so every use checks for
     * null.
     */
    protected MediaPlayer mediaPlayer = null;
    protected String fileName, filePath, url;
    /**
     * Static, so one flag is shared by all instances; onError sets it, and refresh() reads it and
     * resets it on MEDIA_STOP.
     */
    private static boolean bErrorOccure = false;

    protected SurfaceHolder surfaceHolder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for full-screen playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videoplayer_activity);

        // 创建一个PowerManager.WakeLock对象，该对象可以在你的应用activity休眠时管理设备的休眠状态
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT keeps the screen on and bright while the lock is held; ON_AFTER_RELEASE
        // resets the user activity timer when it is released.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);

        // No player exists yet; refresh() is the only place that sets one.
        mediaPlayer = null;

        // Each extra may be null if the intent lacks it; the file name becomes the title text.
        fileName = getIntent().getStringExtra("FileName");
        MyLogger.d(DEBUG, TAG, "getIntent, FileName=" + fileName);
        filePath = getIntent().getStringExtra("FilePath");
        MyLogger.d(DEBUG, TAG, "getIntent, FilePath=" + filePath);
        url = getIntent().getStringExtra("Url");
        MyLogger.d(DEBUG, TAG, "getIntent, Url=" + url);

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
        surfaceView.setOnClickListener(this);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers are what MediaPlayer output needs on older Android releases; newer ones set
        // the type on their own.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        TextView txtTitle = (TextView) findViewById(android.R.id.title);
        txtTitle.setText(fileName);

        CheckBox ckbPlay = (CheckBox) findViewById(R.id.btn_play);
        // The checkbox is inverted: checked means paused and unchecked means playing.
        ckbPlay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Pauses only a player that is playing.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }
            }
        });

        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        skbProgress.setOnSeekBarChangeListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        MyLogger.d(DEBUG, TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();

        MyLogger.d(DEBUG, TAG, "onPause");
        if (mediaPlayer != null) {
            // Leaving the activity stops playback at once, with no confirmation dialog.
            onBackClick(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void playVideo() {
    }

    protected void stopVideo() {
    }

    @Override
    public void init(int taskId, Object args) {
    }

    @Override
    public void refresh(int taskId, Object args) {
        if (taskId == ServiceTaskDefineBase.MEDIA_PLAY) {// 初始化mediaPlayer
            // args must be a Map holding an Integer under "Result" and the player under
            // "MediaPlayer".
            Map<String, Object> result = (Map<String, Object>) args;
            int res = (Integer) result.get("Result");
            // Only a Result of 0 installs the player; any other value leaves mediaPlayer as it
            // was.
            if (res == 0) {
                mediaPlayer = (MediaPlayer) result.get("MediaPlayer");
            }
        } else if (taskId == ServiceTaskDefineBase.MEDIA_STOP) {// 释放资源
            // With no error flagged the activity closes. Otherwise it stays open, hides the
            // loading panel and shows a toast, and clears the flag so the next stop finishes.
            mediaPlayer = null;
            if (!bErrorOccure) {
                finish();
            } else {
                bErrorOccure = false;
                findViewById(R.id.field_loading).setVisibility(View.INVISIBLE);
                MyUIHelper.showShortToast(getApplicationContext(), "视频播放失败");
            }
        }
    }

    /**
     * Target position in milliseconds, worked out while the bar moves and applied only when the
     * touch ends.
     */
    protected int progress;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mediaPlayer != null) {
            // This runs for programmatic setProgress calls too, but only a finished touch seeks.
            // Example: duration 200000 ms, max 100, progress 25 gives 200000 * 25 / 100 = 50000
            // ms.
            this.progress = mediaPlayer.getDuration() * progress / seekBar.getMax();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MyLogger.d(DEBUG, TAG, "surfaceCreated called");
        // Playback starts from here, so a surface exists before any display is attached.
        playVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        MyLogger.d(DEBUG, TAG, "surfaceChanged called");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MyLogger.d(DEBUG, TAG, "surfaceDestroyed called");
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        MyLogger.d(DEBUG, TAG, "onVideoSizeChanged called");
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        MyLogger.d(DEBUG, TAG, "onPrepared called");
        // Playback starts as soon as preparation completes.
        player.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        MyLogger.d(DEBUG, TAG, "onCompletion called");
        // Completion stops the video without asking, as on pause.
        onBackClick(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Set before logging so that the MEDIA_STOP refresh shows a toast instead of finishing.
        bErrorOccure = true;
        MyLogger.e(DEBUG, TAG, "OnErrorListener(" + what + "," + extra + ")");
        if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
            MyLogger.e(DEBUG, TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
        } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            MyLogger.e(DEBUG, TAG, "MEDIA_ERROR_SERVER_DIED");
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            MyLogger.e(DEBUG, TAG, "MEDIA_ERROR_UNKNOWN");
        }
        // Returning false makes MediaPlayer call the OnCompletionListener, so an error ends in
        // onCompletion and stopVideo().
        return false;//交给OnCompletionListener去处理吧
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        MyLogger.e(DEBUG, TAG, "OnInfoListener(" + what + "," + extra + ")");
        if (what == MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING) {
            // This case logs even when DEBUG is off.
            MyLogger.e(true, TAG, "音频和视频数据不正确地交错");
        } else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
            MyLogger.e(DEBUG, TAG, "媒体不能正确定位");
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
            MyLogger.e(DEBUG, TAG, "设备无法播放视频");
        } else if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
            MyLogger.e(DEBUG, TAG, "新的元数据可用");
        } else if (what == MediaPlayer.MEDIA_INFO_UNKNOWN) {
            MyLogger.e(DEBUG, TAG, "未知提示信息");
        }
        return false;
    }

    @Override
    public void onVideoPlay() {
        // Code 2 hides both the control and the loading panels once playback starts.
        msgHandler.sendEmptyMessage(2);
    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoBufferingUpdate(int percent) {
        // Code 3 carries the buffering percent in arg1.
        Message msg = msgHandler.obtainMessage();
        msg.what = 3;
        msg.arg1 = percent;
        msgHandler.sendMessage(msg);
        // Each buffering update also refreshes the playback position.
        msgHandler.sendEmptyMessage(0);
    }

    /**
     * Bound to the looper of the thread that builds the activity, so UI work posted from player
     * callbacks runs there.
     */
    protected Handler msgHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) { //播放进度
                if (mediaPlayer == null) {
                    return;
                }
                int currentPosition = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                // Skips when the duration is not yet positive, which also avoids dividing by zero.
                if (duration > 0) {
                    // Example: max 1000, position 30000 ms, duration 120000 ms gives 1000 * 30000
                    // / 120000 = 250.
                    long pos = skbProgress.getMax() * currentPosition / duration;
                    skbProgress.setProgress((int) pos);
                }
            } else if (msg.what == 1) { //show
                findViewById(R.id.field_control).setVisibility(View.VISIBLE);
                findViewById(R.id.field_loading).setVisibility(View.VISIBLE);
            } else if (msg.what == 2) { //hide
                findViewById(R.id.field_control).setVisibility(View.INVISIBLE);
                findViewById(R.id.field_loading).setVisibility(View.INVISIBLE);
            } else if (msg.what == 3) { //缓冲进度
                int percent = msg.arg1;
                // The percent is used unscaled, so it fills the bar only when the seek bar's max
                // is 100.
                skbProgress.setSecondaryProgress(percent);
            }
        }
    };

    /**
     * Back键，停止播放
     */
    private void onBackClick(boolean needConfirm) {
        if (needConfirm) {
            // Confirm calls stopVideo(); cancel only dismisses the dialog.
            MyUIHelper.showConfirmDialog(
                    this,
                    getString(R.string.app_name),
                    "是否退出播放？",
                    "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            stopVideo();
                        }
                    },
                    "取消", MyUIHelper.DismissClick);
        } else {
            stopVideo();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // A tap toggles the control panel between VISIBLE and INVISIBLE; a GONE panel is left as
        // it is.
        if (vId == R.id.surfaceView1) { //点击
            View vField = findViewById(R.id.field_control);
            int vVisibility = vField.getVisibility();
            if (vVisibility == View.VISIBLE) {
                vField.setVisibility(View.INVISIBLE);
            } else if (vVisibility == View.INVISIBLE) {
                vField.setVisibility(View.VISIBLE);
            }
        } else if (vId == R.id.btn_back) { //返回
            onBackClick(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Key down opens the confirm dialog and then still reaches super.
                onBackClick(true);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Consuming key up keeps the default back handling from finishing the activity
                // before the user confirms.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}

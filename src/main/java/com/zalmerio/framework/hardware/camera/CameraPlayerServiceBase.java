/*
 * Runs camera live playback as an Android service driven by a queue of CameraPlayerTask requests.
 * Callers add tasks with putToTaskList, and a background thread started in onCreate runs the first
 * queued task about once a second. PLAY_INIT stores the UI handler and screen size. PLAY_START
 * reads the camera info and a SurfaceHolder and starts an EZPlayer. PLAY_STOP stops it. Each
 * task's outcome reaches the UI handler through resultHandler with arg2 0 or 6. Player events
 * arrive on playHandler and become LOADING_UPDATE, PLAY_SUCCESS or PLAY_FAIL messages. PLAY_INIT
 * must run first, since nothing is reported until the UI handler is set.
 */
package com.zalmerio.framework.hardware.camera;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.SurfaceHolder;

import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.hardware.camera.hik.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.util.VerifySmsCodeUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnVerifyListener so that the SMS check dialog, opened for some play error codes, can
 * report back through onVerify.
 */
public class CameraPlayerServiceBase extends Service implements VerifySmsCodeUtil.OnVerifyListener {
    private static final boolean DEBUG = MyLogger.DEBUG;
    private static final String TAG = ".CameraPlayerServiceBase";
    private Handler mainUIHandler = null;//处理返回消息的handler

    /**
     * Static, so every instance shares it; all access locks on the list itself. Tasks queued
     * before the service is created wait until its worker thread starts.
     */
    private static List<CameraPlayerTask> taskList = new ArrayList<>();

    private EZOpenSDK mEZOpenSDK = null;
    private EZCameraInfo mCameraInfo = null;
    /**
     * 保存的是调用播放接口时传入的SurfaceHolder参数，该值需要在成员变量中保存
     */
    private SurfaceHolder mSurfaceHolder = null;
    private LocalInfo mLocalInfo = null;
    private EZPlayer mEZPlayer = null;
    private EZDeviceInfo mDeviceInfo = null;

    /**
     * Set to 1 by playStart (back to 0 when it fails), 2 by playStop and 3 by handlePlaySuccess;
     * PLAY_START reads it to skip duplicate starts.
     */
    private int mStatus = 0;
    private long mStreamFlow = 0;
    private long mTotalStreamFlow = 0;

    /**
     * Volatile because the worker thread reads it in its loop while the lifecycle callbacks write
     * it on the main thread.
     */
    private volatile boolean serviceIsRun = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MyLogger.d(DEBUG, TAG, "onCreate");

        // Set before the thread starts, or its loop would exit at once.
        serviceIsRun = true;

        startThreads();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MyLogger.d(DEBUG, TAG, "onDestroy");

        // The worker loop sees this only after its current sleep and then ends; the thread is not
        // interrupted.
        serviceIsRun = false;

        if (null != mEZPlayer) {
            mEZPlayer.stopRealPlay();
            mEZPlayer.release();
            mEZPlayer = null;
        }
        // Dropping queued messages keeps late player events and task results from reaching the UI
        // handler after destroy.
        playHandler.removeCallbacksAndMessages(null);
        resultHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 播放初始化
     */
    private void playInit(Map<String, Object> params) {

        MyLogger.d(DEBUG, TAG, "playInit");

        // Results go nowhere until this handler is set, and every send checks it for null.
        // ScreenWidth and ScreenHeight must be Integer; a missing one throws, which executeTask
        // catches, and the result goes out with arg2 6.
        mainUIHandler = (Handler) params.get("UIHandler");
        // 获取EZOpenSDK实例
        mEZOpenSDK = EZOpenSDK.getInstance();
        // 获取实例化的对象
        mLocalInfo = LocalInfo.getInstance();

        mLocalInfo.setScreenWidthHeight((Integer) params.get("ScreenWidth"), (Integer) params.get("ScreenHeight"));
        mLocalInfo.setNavigationBarHeight(0);
    }

    private void playStart() {

        MyLogger.d(DEBUG, TAG, "playStart");

        mStatus = 1;

        // A player from an earlier start is stopped and released before a new one replaces it, so
        // at most one stream is open.
        if (null != mEZPlayer) {
            mEZPlayer.stopRealPlay();
            mEZPlayer.release();
        }

        // Needs mCameraInfo, which a PLAY_START task sets before calling here; onVerify also calls
        // here and reuses the last camera info.
        mEZPlayer = EZOpenSDK.getInstance().createPlayer(this, mCameraInfo.getCameraId());

        if (null != mEZPlayer) {

            // Device info is fetched once and cached. On an SDK error playback does not start,
            // mStatus returns to 0 and PLAY_FAIL is sent.
            if (null == mDeviceInfo) {
                try {
                    mDeviceInfo = mEZOpenSDK.getDeviceInfoBySerial(mCameraInfo.getDeviceSerial());
                } catch (BaseException e) {
                    MyExceptionHelper.printStackTrace(e);
                    mStatus = 0;
                    if (mainUIHandler != null) {
                        Message result = mainUIHandler.obtainMessage();
                        result.arg1 = CameraPlayerTask.PLAY_FAIL;
                        result.arg2 = 0;
                        result.obj = Utils.getErrorTip(this, R.string.haikang_realplay_play_fail, e.getErrorCode());
                        mainUIHandler.sendMessage(result);
                    }
                    return;
                }
            }

            // Player events go to playHandler, and video is drawn into the holder saved from the
            // PLAY_START task.
            mEZPlayer.setHandler(playHandler);
            mEZPlayer.setSurfaceHold(mSurfaceHolder);
            mEZPlayer.startRealPlay();

        }
    }

    private void playStop() {

        MyLogger.d(DEBUG, TAG, "playStop");

        // Only stops the stream; the player object is kept until the next playStart or onDestroy
        // releases it.
        mStatus = 2;

        if (null != mEZPlayer) {
            mEZPlayer.stopRealPlay();
        }
    }

    private void handleGetCameraInfoSuccess() {

        MyLogger.d(DEBUG, TAG, "handleGetCameraInfoSuccess");
    }

    private void handlePlaySuccess(Message msg) {

        MyLogger.d(DEBUG, TAG, "handlePlaySuccess");

        mStatus = 3;

        float mRealRatio;

        // The ratio is arg2 over arg1, so 1920 and 1080 give 0.5625. A zero arg1 falls back to
        // that same 0.5625 instead of dividing by zero.
        if (msg.arg1 != 0) {
            mRealRatio = (float) msg.arg2 / msg.arg1;
        } else {
            mRealRatio = 0.5625f;
        }

        // 收到播放成功的回调，更新界面
        if (mainUIHandler != null) {

            Map<String, Object> param = new HashMap<String, Object>();

            param.put("LocalInfo", mLocalInfo);
            // The ratio goes to the UI as a String, so receivers must parse it.
            param.put("RealRatio", mRealRatio + "");

            Message result = mainUIHandler.obtainMessage();
            result.arg1 = CameraPlayerTask.PLAY_SUCCESS;
            result.arg2 = 0;
            result.obj = param;

            mainUIHandler.sendMessage(result);
        }
    }

    private void handlePlayFail(int errorCode) {

        MyLogger.e(DEBUG, TAG, "handlePlayFail, errorCode" + errorCode);

        //发生播放失败错误时停止直播
        playStop();

        String txt = null;

        // Each code picks the text for the PLAY_FAIL message. The SMS dialog codes and 400011
        // leave txt null, so the UI gets a failure with no text.
        switch (errorCode) {
            case 2003:
            case 340404:
            case 380121:
                txt = getString(R.string.haikang_realplay_fail_device_not_exist);
                break;
            case 2009:
                txt = getString(R.string.haikang_realplay_fail_connect_device);
                break;
            case 10002:
            case 10003:
            case 20004:
            case 340412:
            case 380128:
            case 380253:
                // These codes open the login page and send nothing to the UI.
                EzvizAPI.getInstance().gotoLoginPage();
                return;
            //二次登陆的异常
            case 10011:
                // When the dialog closes, onVerify restarts playback if the check returned 0.
                VerifySmsCodeUtil.openSmsVerifyDialog(1, this, this);
                break;
            case 20005:
                VerifySmsCodeUtil.openSmsVerifyDialog(2, this, this);
                break;
            case 330001:
            case 330002:
                // These codes end here without any message to the UI.
                return;
            case 330005:
            case 330426:
            case 340005:
            case 340410:
            case 380045:
                txt = getString(R.string.haikang_remoteplayback_over_link);
                break;
            case 330409:
            case 340409:
                txt = getString(R.string.haikang_realplay_set_fail_status);
                break;
            case 400003:
                txt = getString(R.string.haikang_camera_not_online);
                break;
            case 400011:
                txt = null;
                break;
            default:
                txt = Utils.getErrorTip(this, R.string.haikang_realplay_play_fail, errorCode);
                break;
        }

        if (mainUIHandler != null) {

            Message result = mainUIHandler.obtainMessage();
            result.arg1 = CameraPlayerTask.PLAY_FAIL;
            result.arg2 = 0;
            result.obj = txt;

            mainUIHandler.sendMessage(result);
        }
    }

    /**
     * 用于处理EzvizPlayer接口返回的消息
     */
    Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Codes 100, 125, 126 and 127 report fixed loading steps of 20, 40, 60 and 80 to
                // the UI; unlisted codes are ignored.
                case 100:
                    if (mainUIHandler != null) {
                        Message result = mainUIHandler.obtainMessage();
                        result.arg1 = CameraPlayerTask.LOADING_UPDATE;
                        result.arg2 = 20;

                        mainUIHandler.sendMessage(result);
                    }
                    handleGetCameraInfoSuccess();
                    break;
                //播放成功
                case 102:
                    handlePlaySuccess(msg);
                    break;
                //播放失败
                case 103:
                    handlePlayFail(msg.arg1);
                    break;
                case 125:
                    if (mainUIHandler != null) {
                        Message result = mainUIHandler.obtainMessage();
                        result.arg1 = CameraPlayerTask.LOADING_UPDATE;
                        result.arg2 = 40;

                        mainUIHandler.sendMessage(result);
                    }
                    break;
                case 126:
                    if (mainUIHandler != null) {
                        Message result = mainUIHandler.obtainMessage();
                        result.arg1 = CameraPlayerTask.LOADING_UPDATE;
                        result.arg2 = 60;

                        mainUIHandler.sendMessage(result);
                    }
                    break;
                case 127:
                    if (mainUIHandler != null) {
                        Message result = mainUIHandler.obtainMessage();
                        result.arg1 = CameraPlayerTask.LOADING_UPDATE;
                        result.arg2 = 80;

                        mainUIHandler.sendMessage(result);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * SDK二次校验操作回调
     */
    @Override
    public void onVerify(int type, int result) {

        // A non-zero result leaves playback stopped.
        if (result == 0) {
            playStart();
        }
    }

    public static void putToTaskList(CameraPlayerTask task) {
        synchronized (taskList) {
            taskList.add(task);
        }
    }

    private void startThreads() {

        // 开启监听线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass runs at most one task and then sleeps one second, so a burst of tasks
                // drains at about one per second.
                while (serviceIsRun) {

                    CameraPlayerTask task = null;

                    synchronized (taskList) {
                        if (taskList.size() > 0) {
                            task = taskList.get(0);
                            // executeTask runs while the list lock is held, so putToTaskList
                            // callers block until it returns; its own remove re-enters the same
                            // lock.
                            executeTask(task);
                        }
                    }

                    try {
                        Thread.sleep(1000L);//1秒钟监测一次
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            try {
                switch (msg.arg1) {

                    case CameraPlayerTask.PLAY_INIT:
                    case CameraPlayerTask.PLAY_START:
                    case CameraPlayerTask.PLAY_STOP: {

                        if (mainUIHandler != null) {

                            Message result = mainUIHandler.obtainMessage();
                            result.arg1 = msg.arg1;
                            result.arg2 = msg.arg2;
                            result.obj = msg.obj;

                            mainUIHandler.sendMessage(result);
                        }
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the worker thread. arg2 0 means done or already playing, and 6 means failure with
     * optional text in obj. The task is removed and its result sent in every case.
     */
    public void executeTask(CameraPlayerTask task) {

        Message msg = new Message();
        msg.arg1 = task.getId();//默认与CameraPlayerTask中定义的一致

        MyLogger.d(DEBUG, TAG, "executeTask, taskID=" + task.getId());

        try {
            switch (task.getId()) {

                case CameraPlayerTask.PLAY_INIT:
                    playInit(task.getParams());
                    msg.arg2 = 0;
                    break;
                case CameraPlayerTask.PLAY_START: {

                    // States 1 and 3 mean a start is pending or playing, so a repeated PLAY_START
                    // reports success without touching the player.
                    if (mStatus == 1 || mStatus == 3) {
                        msg.arg2 = 0;
                        break;
                    }

                    Map<String, Object> params = task.getParams();

                    // Kept in fields because playStart and onVerify read them later. A missing
                    // CameraInfo throws at the next line and is reported with arg2 6.
                    mCameraInfo = (EZCameraInfo) params.get("CameraInfo");
                    mSurfaceHolder = (SurfaceHolder) params.get("SurfaceHolder");

                    // Only online status 1 starts playback; any other value stops the stream and
                    // reports a failure with offline text.
                    if (mCameraInfo.getOnlineStatus() == 1) {
                        // 开启直播
                        if (!ConnectionDetector.isNetworkAvailable(this)) {

                            msg.arg2 = 6;
                            msg.obj = "" + getString(R.string.haikang_realplay_play_fail_becauseof_network);

                            break;
                        }

                        // Only these states start playback; a start that fails at once reports
                        // arg2 6.
                        if (mStatus == 0 || mStatus == 2 || mStatus == 4) {
                            playStart();
                            if (mStatus == 0) {
                                msg.arg2 = 6;
                            }
                        }


                    } else {

                        // Skipped when already stopped, so stopRealPlay is not called twice.
                        if (mStatus != 2) {
                            playStop();
                        }

                        msg.arg2 = 6;
                        msg.obj = "设备不在线";
                    }

                }
                break;
                case CameraPlayerTask.PLAY_STOP:
                    playStop();
                    msg.arg2 = 0;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg.arg2 = 6;
        }

        // The task leaves the queue even after a failure or exception, so it is not retried.
        synchronized (taskList) {
            taskList.remove(task);
        }

        // Sent to resultHandler, not straight to the UI handler, so forwarding happens on
        // resultHandler's thread.
        resultHandler.sendMessage(msg);
    }
}

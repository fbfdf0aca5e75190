/*
 * Android service that runs background tasks on thread pools and hands their results back through
 * a Handler. A subclass first calls initTaskServiceBase to install the callback objects, which are
 * kept in static fields shared by every caller. AddToTaskQuene runs each ServiceTask by trying
 * excuteCommonTask, then the custom executor if that gave null, and posts any non-null result with
 * the task id as Message.what. resultHandler then routes the message to the matching
 * ITaskServiceBase callback, or to onCustomizeHandler for ids it does not know.
 */
package com.zalmerio.framework.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zalmerio.framework.app.DataMgrBase;
import com.zalmerio.framework.base.MyExceptionHelper;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.net.IMyNetHelper;
import com.zalmerio.framework.net.MyNetHelper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：后台任务服务
 */
public class TaskServiceBase extends Service {

    // 打印Log时的TAG名
    private static final String TAG = ".TaskServiceBase";

    /**
     * True from onStartCommand until onDestroy.
     */
    protected static boolean serviceIsRun = false;
    /**
     * Static, so these callbacks stay set across service instances and are reachable from the
     * static task and handler code; each is null until initTaskServiceBase runs, and every use
     * below is guarded, so tasks queued before that produce no result.
     */
    private static ITaskService iTaskService = null;
    private static ITaskServiceBase iTaskServiceBase = null;
    private static DataMgrBase dataMgrBase = null;
    private static IMyNetHelper iMyNetHelper = null;

    /**
     * Must be called by the subclass before tasks are queued. Besides storing the callbacks, it
     * gets the MyNetHelper instance with a handler that forwards each network message's what value
     * to iMyNetHelper.onNetworkChange, starts its detection and registers it for
     * connectivity-change broadcasts on this service's context.
     */
    protected void initTaskServiceBase(ITaskService _iTaskService, ITaskServiceBase _iTaskServiceBase, IMyNetHelper _iMyNetHelper, DataMgrBase _dataMgrBase) {
        iTaskService = _iTaskService;
        iTaskServiceBase = _iTaskServiceBase;
        iMyNetHelper = _iMyNetHelper;
        dataMgrBase = _dataMgrBase;
        MyNetHelper base = MyNetHelper.getInstance(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int flag = msg.what;
                if (iMyNetHelper != null) {
                    iMyNetHelper.onNetworkChange(flag);
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        base.startDetect();
        registerReceiver(base, filter);
    }

    /**
     * Started-only service: returning null refuses binding, so callers use the static
     * AddToTaskQuene and the installed callbacks instead.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Every start command marks the service running and posts SERVICE_READY straight to
     * resultHandler, so onServiceReady fires with a null obj on each start, not once per process.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLogger.e(MyLogger.DEBUG, TAG, "onStartCommand");
        serviceIsRun = true;
        resultHandler.sendEmptyMessage(ServiceTaskDefineBase.SERVICE_READY);
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        serviceIsRun = false;
        super.onDestroy();
    }

    /**
     * isOrder true gives a single-thread executor, so tasks run one at a time in list order; false
     * gives a cached pool where they run concurrently and results may arrive in any order. A new
     * pool is made per call and shut down right after submission, which lets the submitted tasks
     * finish but accepts no more.
     */
    public static void AddToTaskQuene(boolean isOrder, List<ServiceTask> taskList) {
        ExecutorService pool = null;
        if (isOrder) {
            pool = Executors.newSingleThreadExecutor();
        } else {
            pool = Executors.newCachedThreadPool();
        }
        // Iterates a copy because worker threads remove finished tasks from taskList while this
        // loop may still be submitting.
        for (final ServiceTask task : new java.util.ArrayList<ServiceTask>(taskList)) {
            pool.execute(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each task waits 10 ms first; an interrupt during the wait is logged and
                        // the task is neither run nor removed from taskList.
                        Thread.sleep(10);
                        Message msg = new Message();
                        msg.what = task.getId();
                        // Common ids are tried first; a null result, whether from an id with no
                        // call, an unset callback, a callback returning null or a caught
                        // exception, falls through to the app's custom executor.
                        msg.obj = excuteCommonTask(task);
                        if (msg.obj == null && iTaskService != null) {
                            msg.obj = iTaskService.excuteCustomizeTask(task);
                        }
                        taskList.remove(task);
                        // When both paths return null no message is sent, so no callback fires for
                        // that task.
                        if (msg.obj != null) {
                            resultHandler.sendMessage(msg);
                        }
                    } catch (InterruptedException e) {
                        MyExceptionHelper.printStackTrace(e);
                    }
                }
            }));
        }
        pool.shutdown();
    }

    /**
     * Maps a task id to a base-callback call and returns its result, or null when no call is made
     * for the id, the needed callback is unset, or the call throws (the exception is logged, not
     * rethrown). SERVICE_READY returns its own id 0, so it is never null. LOGIN calls Login with
     * isAuto set to true.
     */
    protected static Object excuteCommonTask(ServiceTask task) {
        Object result = null;
        try {
            switch (task.getId()) {
                case ServiceTaskDefineBase.SERVICE_READY:
                    result = ServiceTaskDefineBase.SERVICE_READY;
                    break;
                case ServiceTaskDefineBase.CHECK_UPGRADE:
                    if (iTaskServiceBase != null) {
                        result = iTaskServiceBase.CheckUpgrade(task);
                    }
                    break;
                // The three media ids share one null check on dataMgrBase and then pick the call
                // by id; MEDIA_PAUSE matches no inner case, returns null here and so goes on to
                // the custom executor.
                case ServiceTaskDefineBase.MEDIA_PLAY:
                case ServiceTaskDefineBase.MEDIA_PAUSE:
                case ServiceTaskDefineBase.MEDIA_STOP:
                    if (dataMgrBase != null) {
                        switch (task.getId()) {
                            case ServiceTaskDefineBase.MEDIA_PLAY:
                                result = dataMgrBase.PlayMedia(task.getParams());
                                break;
                            case ServiceTaskDefineBase.MEDIA_STOP:
                                result = dataMgrBase.StopMedia(task.getParams());
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case ServiceTaskDefineBase.LOGIN:
                    if (iTaskServiceBase != null) {
                        result = iTaskServiceBase.Login(task.getParams(), true);
                    }
                    break;
                case ServiceTaskDefineBase.INIT_DATA:
                    if (iTaskServiceBase != null) {
                        result = iTaskServiceBase.DataInit(task);
                    }
                    break;
                case ServiceTaskDefineBase.QUIT_LOGIN:
                    if (iTaskServiceBase != null) {
                        result = iTaskServiceBase.QuitLogin(task);
                    }
                    break;
                case ServiceTaskDefineBase.GET_VALIDATE_CODE:
                    if (iTaskServiceBase != null) {
                        result = iTaskServiceBase.GetValidateCode(task);
                    }
                    break;
                case ServiceTaskDefineBase.RESET_PASSWORD:
                    if (iTaskServiceBase != null) {
                        result = iTaskServiceBase.ResetPassword(task);
                    }
                    break;
                case ServiceTaskDefineBase.CHANGE_PASSWORD:
                    if (iTaskServiceBase != null) {
                        result = iTaskServiceBase.ChangePassword(task);
                    }
                    break;
                case ServiceTaskDefineBase.CLEAR_CACHE:
                    if (iTaskServiceBase != null) {
                        result = iTaskServiceBase.ClearCache(task);
                    }
                    break;
                case ServiceTaskDefineBase.AUTOLOGIN:
                    if (iTaskServiceBase != null) {
                        result = iTaskServiceBase.AutoLogin(task.getParams());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MyExceptionHelper.printStackTrace(e);
        }
        return result;
    }

    /**
     * Created with the no-argument constructor, so it is tied to the Looper of the thread that
     * first loads this class; worker threads post results here and callbacks run on that thread.
     * LOGIN through CLEAR_CACHE all share onLogin, which must read msg.what to tell them apart;
     * exceptions thrown by callbacks are logged and swallowed.
     */
    protected static Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case ServiceTaskDefineBase.SERVICE_READY:
                        if (iTaskServiceBase != null) {
                            iTaskServiceBase.onServiceReady(msg);
                        }
                        break;
                    case ServiceTaskDefineBase.CHECK_UPGRADE:
                        if (iTaskServiceBase != null) {
                            iTaskServiceBase.onCheckUpgrade(msg);
                        }
                        break;
                    case ServiceTaskDefineBase.MEDIA_PLAY:
                    case ServiceTaskDefineBase.MEDIA_PAUSE:
                    case ServiceTaskDefineBase.MEDIA_STOP:
                        if (iTaskServiceBase != null) {
                            iTaskServiceBase.onMediaControl(msg);
                        }
                        break;
                    case ServiceTaskDefineBase.LOGIN:
                    case ServiceTaskDefineBase.INIT_DATA:
                    case ServiceTaskDefineBase.QUIT_LOGIN:
                    case ServiceTaskDefineBase.GET_VALIDATE_CODE:
                    case ServiceTaskDefineBase.RESET_PASSWORD:
                    case ServiceTaskDefineBase.CHANGE_PASSWORD:
                    case ServiceTaskDefineBase.CLEAR_CACHE:
                        if (iTaskServiceBase != null) {
                            iTaskServiceBase.onLogin(msg);
                        }
                        break;
                    case ServiceTaskDefineBase.AUTOLOGIN:
                        if (iTaskServiceBase != null) {
                            iTaskServiceBase.onAutoLogin(msg);
                        }
                        break;
                    default:
                        if (iTaskServiceBase != null) {
                            iTaskServiceBase.onCustomizeHandler(msg);
                        }
                        break;
                }
            } catch (Exception e) {
                MyExceptionHelper.printStackTrace(e);
            }
        }
    };
}

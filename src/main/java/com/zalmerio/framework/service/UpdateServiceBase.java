/*
 * Downloads an APK to a given path on a background thread while showing progress in one
 * notification, then either opens the package installer or turns the notification into an install
 * prompt. onStartCommand reads the URL, save path and install flag from the Intent extras and
 * builds the notification; updateRunnable calls downloadUpdateFile and posts a complete or fail
 * message to updateHandler, which runs on the main thread and stops the service afterwards. Every
 * notify and cancel uses id 0, so each update replaces the same notification.
 */
package com.zalmerio.framework.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.zalmerio.framework.R;
import com.zalmerio.framework.base.MyLogger;
import com.zalmerio.framework.utils.MyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述：Apk下载服务
 */
public class UpdateServiceBase extends Service {
    private boolean DEBUG = MyLogger.DEBUG;
    /**
     * Both come from the apkSave extra; the runnable creates them if absent before downloading.
     */
    private File updateDir = null;
    private File updateFile = null;
    private String apkUrl;
    private String apkSave;
    // 下载完成后是否立即安装
    private boolean startImmediately;
    // 通知
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    // 通知栏跳转Intent
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    private RemoteViews view = null;

    /**
     * A null intent skips all setup, starts no download and leaves the service running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 获取传值
        if (intent != null) {
            view = new RemoteViews(getPackageName(), R.layout.notification_upgrade);
            apkUrl = intent.getStringExtra("apkURL");
            // apkSave must contain a '/': the directory is the text before the last one, so
            // /sdcard/app/new.apk gives /sdcard/app.
            apkSave = intent.getStringExtra("apkSave");
            // Extra keys are case-sensitive; a missing StartImmediately means prompting through
            // the notification instead of installing at once.
            startImmediately = intent.getBooleanExtra("StartImmediately", false);

            // 创建文件
            updateDir = new File(apkSave.substring(0, apkSave.lastIndexOf("/")));
            updateFile = new File(apkSave);

            MyLogger.i(DEBUG, ".onStartCommand", "updateDir=" + updateDir);
            MyLogger.i(DEBUG, ".onStartCommand", "updateFile=" + updateFile);
            MyLogger.i(DEBUG, ".onStartCommand", "updateDir.getPath()=" + updateDir.getPath());

            // 创建通知
            updateNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            updateNotification = new Notification();
            // 设置跳转
            updateIntent = new Intent();
            // Placeholder target with an empty Intent; on completion without immediate install it
            // is replaced by the installer intent.
            updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
            // 设置通知显示参数
            updateNotification.icon = R.drawable.ic_launcher;
            updateNotification.tickerText = "开始下载";
            // Starts at 0%; later progress switches the notification to the custom RemoteViews
            // layout in downloadUpdateFile.
            updateNotification.setLatestEventInfo(this, getString(R.string.app_name), 0 + "%", updatePendingIntent);
            updateNotificationManager.notify(0, updateNotification);

            // 开启一个新的线程下载，如果使用Service同步下载，会导致ANR问题
            new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The message is obtained once when the runnable is built and sent once on every path:
     * complete if more than zero bytes were written, fail on zero bytes or any exception.
     */
    class updateRunnable implements Runnable {
        Message message = updateHandler.obtainMessage();

        @Override
        public void run() {
            message.what = DOWNLOAD_COMPLETE;
            try {
                // 创建目录和文件
                if (!updateDir.exists()) {
                    updateDir.mkdirs();
                }

                if (!updateFile.exists()) {
                    updateFile.createNewFile();
                }

                if (downloadUpdateFile(apkUrl, updateFile) > 0) {
                    updateHandler.sendMessage(message);
                } else {
                    message.what = DOWNLOAD_FAIL;
                    updateHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * Streams the URL body into saveFile, overwriting it, in 4096-byte reads and returns the total
     * bytes written. A 404 throws; other status codes still try to read the stream. Connect
     * timeout is 10 s and read timeout 20 s. The connection and streams are closed in finally even
     * on failure, and any exception goes on to updateRunnable.
     */
    public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
        int downloadCount = 0;
        int currentSize = 0;
        long totalSize = 0;
        int updateTotalSize = 0;

        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // getContentLength gives -1 when the server sends no length; then no progress updates
            // are shown.
            updateTotalSize = httpConnection.getContentLength();
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            fos = new FileOutputStream(saveFile, false);
            byte buffer[] = new byte[4096];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                // 为了防止频繁的通知导致应用吃紧，百分比增加10才通知一次
                if (updateTotalSize > 0 && (downloadCount == 0 || (int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount)) {
                    downloadCount += 10;

                    view.setProgressBar(R.id.progress, 100, (int) (totalSize * 100 / updateTotalSize), false);
                    view.setTextViewText(R.id.percent, "正在下载  " + getString(R.string.app_name) + " " + (int) (totalSize * 100 / updateTotalSize) + "%");
                    updateNotification.contentView = view;
                    updateNotification.contentIntent = updatePendingIntent;

                    updateNotificationManager.notify(0, updateNotification);
                }
            }
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // Zero here, an empty body, is treated as failure by updateRunnable.
        return totalSize;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Message codes used only between updateRunnable and updateHandler.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;

    /**
     * On completion stores NeedRelogon as true and APKSave in shared preferences, then either
     * cancels the notification and opens the installer at once, or points the notification at the
     * installer with sound, vibration and auto-cancel. Both paths stop the service.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    SharedPreferences reference = MyUtils.getSharedPreference(getApplicationContext());
                    reference.edit().putBoolean("NeedRelogon", true).commit();
                    reference.edit().putString("APKSave", apkSave).commit();
                    Uri uri = Uri.fromFile(updateFile);
                    if (startImmediately) {
                        // 销毁通知栏
                        updateNotificationManager.cancel(0);
                        // 安装
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        startActivity(installIntent);
                    } else {
                        // 通知安装
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        updatePendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, installIntent, 0);
                        updateNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;// 铃声及振动提醒
                        updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                        updateNotification.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), "下载完成,点击安装", updatePendingIntent);
                        updateNotificationManager.notify(0, updateNotification);
                    }
                    // 停止服务
                    stopSelf();
                    break;
                // Failure updates the notification text and then falls through to default, which
                // stops the service; the tap target is still the placeholder intent from
                // onStartCommand.
                case DOWNLOAD_FAIL:
                    // 下载失败
                    updateNotification.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), "下载失败,点击进入", updatePendingIntent);
                    updateNotificationManager.notify(0, updateNotification);
                default:
                    stopSelf();
                    break;
            }
        }
    };
}

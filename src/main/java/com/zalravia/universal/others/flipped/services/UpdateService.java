/*
 * Downloads an APK from the URL in the start intent, shows progress in a notification and opens
 * the package installer on the finished file. onCreate registers the notification channel on
 * Android 8.0+. Each onStartCommand puts the service in the foreground and reads the URL and fail
 * count. It derives the target file from the last URL segment, posts the progress notification and
 * starts downloadApk unless a download is already running. The DownloadUtil callbacks share the
 * progress, started and downloading fields with onStartCommand. Success and error both cancel the
 * notification and stop the service; on error the fail count decides between a toast and the
 * market page.
 */
package com.zalravia.universal.others.flipped.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.zalravia.universal.R;
import com.zalravia.universal.ui.activity.LogoActivity;

import java.io.File;

import unnamed.BitmapFileHelper;
import unnamed.DownloadUtil;
import unnamed.FileStorage;
import unnamed.IntentExtrasKt;
import unnamed.MutedLog;
import unnamed.MarketLauncher;
import unnamed.ToastUtils;

public class UpdateService extends Service {

    public String downloadUrl = "";    // app下载链接
    public File apkFile = null;     // apk文件
    public int progress = 0;      // 下载进度
    public NotificationManager notificationManager = null; // 通知管理器
    public Notification.Builder notificationBuilder = null;    // 通知构造器
    public Intent logoIntent = null;   // 点击跳转的目标，点击通知时跳转
    public PendingIntent pendingIntent = null;     // 点击通知
    public RemoteViews remoteViews = null; // 自定义进度条，用于刷新进度
    public UpdateBinder binder = new UpdateBinder(); // 绑定服务使用

    public String channelId = "UpdateApp_01";  // for 8.0 通知渠道id
    public String channelName = "UpdateApp";    // for 8.0 通知渠道名称
    /**
     * The same id is passed to startForeground, notify and cancel, so progress updates replace the
     * foreground notification and one cancel removes it.
     */
    public int notificationId = 10005;  // 通知id
    public String downloadingTitle = "应用下载中";  // 下载中通知标题

    /**
     * Any other value, including the default 0 used when the extra is missing, opens the market
     * details page on failure.
     */
    public int failCount = 0;  // 由启动方传入，为3时下载失败只提示错误
    /**
     * Set before a download starts and cleared in both the success and error callbacks.
     * onStartCommand checks it so that a second start does not begin a parallel download.
     */
    public Boolean downloading = false;    // app下载中
    public Boolean started = false;    // 标记是否已经Toast提示"开始下载..."

    // 截取文件名
    public final String getFileName(String url) {
        String[] strs = url.split("/");
        return strs[strs.length - 1];
    }

    // 在子线程中下载，下载更新回调
    public final void downloadApk() {
        downloading = true;
        // Captured so that onFileReady opens the file this download was started with, even if a
        // later onStartCommand reassigns apkFile.
        final File saveFile = apkFile;
        DownloadUtil.getInstance().download(downloadUrl, apkFile.getPath(), new DownloadUtil.DownloadListener() {
            @Override
            public void onProgress(int percent) {
                // The toast appears once per download, on the first positive percent. Both
                // callbacks reset started, so the next download toasts again.
                if (!started && percent > 0) {
                    started = true;
                    ToastUtils.showToast(getApplication(), "开始下载...", 0);
                }
                // Repeated callbacks with the same percent, for example 42 then 42, post only one
                // notification update.
                if (progress != percent) {
                    progress = percent;
                    // This uses the builder created in the latest onStartCommand, with a maximum
                    // of 100.
                    notificationBuilder.setProgress(100, progress, false);
                    //# 2,此处可更改文字
                    notificationBuilder.setContentText("已下载" + progress + "%");
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }
            }
            @Override
            public void onFileReady(File apkSaveFile) {
                downloading = false;
                started = false;
                MutedLog.INSTANCE.error("onDownloadSuccess");
                MutedLog.INSTANCE.error("apkSaveFile:" + saveFile.getAbsolutePath());
                // Two URIs are built. The plain file URI is used below Android 7.0, and the
                // FileProvider content URI is used from 7.0 on, where file URIs may not be handed
                // to other apps. The authority must match a provider the app declares.
                Uri apkUri = Uri.fromFile(saveFile);
                Uri outputApkUri= FileProvider.getUriForFile(UpdateService.this, BitmapFileHelper.getAuthority(UpdateService.this), saveFile);

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setDataAndType(outputApkUri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The installer needs this grant to read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, which both
                    // branches set.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                // The installer is launched before the progress notification is removed and the
                // service stops.
                notificationManager.cancel(notificationId);
                UpdateService.this.stopSelf();
            }
            @Override
            public void onError(Exception e) {
                MutedLog.INSTANCE.error("onDownloadFailed");
                downloading = false;
                started = false;

                // Only a fail count of exactly 3 shows the exception message; every other value
                // sends the user to the app market instead.
                if (3 == failCount) {
                    ToastUtils.showToast(getApplication(), e.getMessage(), 0);
                } else {
                    MarketLauncher.INSTANCE.openMarketDetails(getApplicationContext());
                }
                notificationManager.cancel(notificationId);
                UpdateService.this.stopSelf();
            }
        });
    }

    // 系统版本大于8.0，设置前台服务通知，不然5秒后会抛出异常并停止服务
    public final void showForegroundNotification() {
        // Below Android 8.0 nothing is posted here, and the service does not enter the foreground.
        // The notification uses the same channel and id that the progress notification uses later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder foregroundNotificationBuilder = new Notification.Builder(this)
                    .setChannelId(channelId)  // 通道id
                    .setContentTitle(downloadingTitle)    // 标题
                    .setContentText("")    // 描述
                    .setSmallIcon(R.drawable.icon_logo)     // 应用图标
                    .setProgress(100, 0, false);    // 进度条
            startForeground(notificationId, foregroundNotificationBuilder.build());
        }
    }

    // 绑定服务
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // 服务创建时，初始化notificationManager，根据版本需求创建渠道
    @Override
    public void onCreate() {
        super.onCreate();
        // This runs once per service instance, before the first onStartCommand, so the channel
        // exists before the foreground notification is posted to it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 8.0以上渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance, together with the disabled lights, vibration and sound below, keeps
            // progress updates silent.
            int importance = NotificationManager.IMPORTANCE_LOW;   // 通道的重要程度
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setShowBadge(true);
            notificationChannel.setBypassDnd(true);

            notificationManager.createNotificationChannel(notificationChannel);  // 在系统中注册通道
        }
    }

    // 绑定服务使用
    public class UpdateBinder extends Binder {

    }

    // Service重写startService，Service 已经运行的情况下，如果再次通过 startService 方法启动该服务，则只会调用其 onStartCommand 方法
    @Override
    public ComponentName startService(Intent service) {
        // This only delegates and adds nothing to the inherited behavior.
        return super.startService(service);
    }

    //onStartCommand方法是服务每次启动都会调用的
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 系统版本大于8.0，设置前台服务通知，不然5秒后会抛出异常并停止服务
        showForegroundNotification();

        // 截取文件名
        downloadUrl = intent.getStringExtra(IntentExtrasKt.UPDATE_DOWNLOAD_URL_KEY);
        // When the extra is missing this defaults to 0, which leads the error path to open the
        // market page.
        failCount = intent.getIntExtra(IntentExtrasKt.UPDATE_DOWNLOAD_STATUS_KEY, 0);
        // The file is placed in the external app directory under the name taken from the URL, for
        // example ".../app.apk".
        apkFile = new File(FileStorage.INSTANCE.getExternalAppDir() + "/" + getFileName(downloadUrl));

        // 点击跳转的目标，点击通知时跳转
        logoIntent = new Intent(this, LogoActivity.class);

        // 为了version>=12，需要添加PendingIntent.FLAG_MUTABLE参数, 否则针对11以上的版本会crash
        // PendingIntent含义：
        //PendingIntent从名字来看，是等待的Intent的意思，我们通常打开一个Activity,其实是调用的Context#startActivity，立即执行；
        // 但是PendingIntent不会立即执行Intent，而是在某一个合适的时机再触发这个延期的Intent,
        // 打开一个activity跟发送广播就是两种不同的触发时机，可能是在一定的时间方式或者是一定的条件满足时触发，
        // 这里我们通过NotificationManager#notify马上触发它去完成一个启动activity的调用方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ requires a mutability flag on PendingIntent, and FLAG_MUTABLE is given
            // here; older versions use no flags.
            pendingIntent = PendingIntent.getActivity(this, 0, logoIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, logoIntent, 0);
        }

        // 自定义进度条，用于刷新进度
        remoteViews = new RemoteViews(getPackageName(), R.layout.update_notification_layout);
        remoteViews.setTextViewText(R.id.notificationTitle, downloadingTitle);   // 此处可更改文字// # 1
        remoteViews.setTextViewText(R.id.notificationPercent, String.valueOf(progress)+"%");
        remoteViews.setProgressBar(R.id.notificationProgress,100,progress, false);

        // 系统版本大于8.0使用通道id
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The bar starts at 1 of 100 until the first onProgress call with a different percent
            // replaces it.
            notificationBuilder = new Notification.Builder(this)
                    .setChannelId(channelId)  // 通道id
                    .setContentTitle(downloadingTitle)    // 标题
                    .setContentText("")    // 描述
                    .setSmallIcon(R.drawable.icon_logo)     // 应用图标
                    .setProgress(100, 1, false)    // 进度条
                    .setContentIntent(pendingIntent)    // 点击通知时跳转，可设置带有参数的跳转目标
                            ;
        } else {
            // Before Android 8.0 no channel is needed. The notification is marked ongoing so the
            // user cannot swipe it away during the download.
            notificationBuilder = new Notification.Builder(this)
                    .setContentTitle(downloadingTitle)    // 标题
                    .setContentText("")    // 描述
                    .setSmallIcon(R.drawable.icon_logo)     // 应用图标
                    .setOngoing(true)   // 设置此通知是持续的（即进行中的通知，而不是已完成的通知）
                    .setProgress(100, 1, false)    // 进度条
                    .setContentIntent(pendingIntent)    // 点击通知时跳转，可设置带有参数的跳转目标
                    ;
        }
        // 通过NotificationManager#notify(int, Notification)来触发通知
        // 注意id用来标识通知消息，确保在通过NotificationManager#notify(int, Notification)使用它们时，拿上对的id是及其重要的
        notificationManager.notify(notificationId, notificationBuilder.build());

        // 在子线程中下载，下载更新回调
        if (!downloading) {
            // On a repeat start during a download, the notification reposted above shows the 1%
            // bar until the next callback whose percent differs from the stored progress.
            downloadApk();
        }

        // @return 返回的常量表示系统杀死服务之后的重启意图，取值如下:
        //        START_STICKY_COMPATIBILITY：兼容版本，不保证一定被重启；
        //        START_STICKY：被系统杀死后重启，但不再发送上一次的intent，会发送一个空intent ；
        //        START_NOT_STICKY：不进行重启；
        //        START_REDELIVER_INTENT：重启，并发出上一次的intent ；
        return START_NOT_STICKY;
    }


}

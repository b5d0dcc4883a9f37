/*
 * Downloads an APK from a URL passed in the start intent, shows its progress in a notification,
 * then hands the file to the system package installer and stops. onCreate registers the
 * notification channel, and onStartCommand goes foreground, picks the target file and posts the
 * progress notification. It then runs DownloadTask on a new thread. That thread calls
 * downloadFile, which streams the body to disk and posts what-codes to the main-looper handler.
 * The handler owns every notification update, the installer launch and stopSelf, so the fields
 * progress, notificationBuilder and notificationManager are read and changed there, after
 * onStartCommand has set them.
 */
package com.zalravia.fanzhuan.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.zalravia.fanzhuan.R;
import com.zalravia.fanzhuan.ui.activity.FlipMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.DurationParser;
import unnamed.FileStorage;
import unnamed.IntentExtras;
import unnamed.MutedLog;

/**
 * 在后台下载更新并安装APK
 */
public class FlipUpdateService extends Service {
    /**
     * Its last path segment, from getFileName, becomes the local APK file name.
     */
    public String downloadUrl = "";
    /**
     * Raised by 10 per what=2 message, so ten progress messages fill the bar to 100.
     */
    public int progress = 0;
    public File saveDir = null;
    /**
     * Set only when external storage is mounted; otherwise both stay null, saveDir.exists() throws
     * in DownloadTask, and its catch turns that into a what=1 message that stops the service.
     */
    public File apkFile = null;
    public NotificationManager notificationManager = null;
    public Notification.Builder notificationBuilder = null;
    public Intent activityIntent = null;
    public PendingIntent pendingIntent = null;
    public RemoteViews remoteViews = null;
    public LocalBinder binder = new LocalBinder();
    public String channelId = "UpdateApp_01";
    public String channelName = "UpdateApp";
    /**
     * One id shared by startForeground, every progress notify and cancel, so all of them act on a
     * single notification entry.
     */
    public int notificationId = 10005;

    /**
     * Bound to the main looper, so notification updates and startActivity run off the download
     * thread. Codes: 0 means done with the File in obj, 1 means failure, 2 means another tenth
     * downloaded.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    File apkFile = (File) msg.obj;
                    MutedLog.INSTANCE.error("updateFile:" + apkFile.getAbsolutePath());

                    Uri uri = Uri.fromFile(apkFile);

                    String authorities = DurationParser.getAuthority(FlipUpdateService.this);
                    Uri apkUri = FileProvider.getUriForFile(FlipUpdateService.this, authorities, apkFile);

                    Intent intent = new Intent();
                    // 执行动作
                    intent.setAction(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        // 设置intent的数据类型是应用程序application
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        // NEW_TASK is needed because the activity is started from a Service
                        // context, not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // 授予安装程序读取该文件的权限
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        //执行的数据类型
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startActivity(intent);

                    // The service does not wait for installation to finish; once the installer is
                    // launched it clears the progress notification and stops itself.
                    notificationManager.cancel(notificationId);
                    stopSelf();
                    break;
                case 1:
                    notificationManager.cancel(notificationId);
                    stopSelf();
                    break;
                case 2:
                    progress += 10;
                    notificationBuilder.setProgress(100, progress, false);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    break;
            }
        }
    };

    /**
     * 通过一个链接地址返回文件的具体名称
     */
    public final String getFileName(String urlStr) {
        // Splits on every slash, so "a/b/c.apk" gives "c.apk"; any query string stays in the name.
        String[] strTemp = urlStr.split("/");
        return strTemp[strTemp.length - 1];
    }

    /**
     * Returns 0 on success; a non-200 status or an I/O error throws to the caller, and progress
     * and completion are reported only through handler messages.
     */
    public long downloadFile(String urlStr, File file) throws Exception {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;

        URL url = new URL(urlStr);
        try {
            //Open a connection to that URL.
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            conn.setConnectTimeout(10 * 1000); // 超时10s
            conn.setReadTimeout(20 * 1000); // 超时20s
            //Get File Size
            final int fileLength = conn.getContentLength();

            // Reading the response code is what sends the request; the content length was taken
            // from the same connection just before.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                // false truncates any earlier partial file instead of appending to it.
                fos = new FileOutputStream(file, false);
                byte[] _buff = new byte[2048];
                int readed = 0;
                int currentSize = 0;
                int delta = 0;
                while ((readed = is.read(_buff)) > 0) {
                    fos.write(_buff, 0, readed);
                    currentSize += readed;
                    // delta counts tenths already reported and rises by at most one per read. For
                    // example, with fileLength 1000, one read of 1000 bytes gives 10 > 0 but posts
                    // only a single message, so the bar shows 10 and not 100 before the install
                    // step.
                    if (((currentSize * 10) / fileLength) > delta) {
                        ++delta;
                        Message completeMsg = handler.obtainMessage();
                        completeMsg.what = 2;
                        handler.sendMessage(completeMsg);
                    }
                }

                // Sent only after the whole stream is written; the handler uses obj as the file to
                // install.
                Message completeMsg = handler.obtainMessage();
                completeMsg.what = 0;
                completeMsg.obj = file;
                handler.sendMessage(completeMsg);
            } else {
                throw new Exception("fail!");
            }
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    public class LocalBinder extends Binder {
    }

    public class DownloadTask implements Runnable {
        public Message message = null;

        public DownloadTask() {
            // Obtained when the task is built and sent only on failure; on success, downloadFile
            // posts its own messages.
            message = handler.obtainMessage();
        }

        @Override
        public void run() {
            message.what = 0;
            try {
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                if (!apkFile.exists()) {
                    // The file is created empty up front; downloadFile then overwrites it.
                    apkFile.createNewFile();
                }
                downloadFile(downloadUrl, apkFile);

            } catch (Exception e) {
                e.printStackTrace();
                // Code 1 makes the handler cancel the notification and stop the service without
                // installing.
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(service);
    }

    /**
     * 设备android 8.0+ 启动前台通知，提高应用的优先级
     */
    public final void showForegroundNotification() {
        // Below Android 8.0 there is no startForeground call; the notification from onStartCommand
        // is marked ongoing instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(this)
                    .setChannelId(channelId)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("应用更新")
                    .setContentText("")
                    .setProgress(100, 0, false);
            Notification notification = builder.build();
            // The later notify in onStartCommand reuses this id, so it replaces this content with
            // a builder that has the content intent.
            startForeground(notificationId, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //实例化notificationManager
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //根据SDK版本适配通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created in onCreate so the channel exists before onStartCommand posts on it; LOW
            // importance, along with no lights, vibration or sound, keeps the progress updates
            // quiet.
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW);
            //关闭指示灯
            channel.enableLights(false);
            //是否有震动提示
            channel.enableVibration(false);
            //关闭通知声音
            channel.setSound(null, null);
            //设置锁屏可见性
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            //是否在桌面角标展示
            channel.setShowBadge(true);
            //允许绕过免打扰模式
            channel.setBypassDnd(true);
            // 注册通道
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 启动前台通知，创建下载进度通知并在后台线程开始下载
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotification();
        // The key comes from IntentExtras.getStudyDate, and the caller must put the download URL
        // under it.
        downloadUrl = intent.getStringExtra(IntentExtras.getStudyDate());

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            saveDir = new File(FileStorage.INSTANCE.getExternalAppDir());
            apkFile = new File(saveDir.getPath(), getFileName(downloadUrl));
        }

        activityIntent = new Intent(FlipUpdateService.this, FlipMainActivity.class);
        //在Android12.0及其以上版本为了安全考虑要在PendingIntent内增加  PendingIntent.FLAG_MUTABLE/PendingIntent.FLAG_IMMUTABLE
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(FlipUpdateService.this, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            // Flags of 0 leave the PendingIntent mutable, which releases before Android 12 accept.
            pendingIntent = PendingIntent.getActivity(FlipUpdateService.this, 0, activityIntent, 0);
        }

        remoteViews = new RemoteViews(getPackageName(), R.layout.flip_update_notification_layout);
        remoteViews.setTextViewText(R.id.notificationTitle, "应用更新");
        remoteViews.setTextViewText(R.id.notificationPercent, String.valueOf(progress) + "%");
        remoteViews.setProgressBar(R.id.notificationProgress, 100, progress, false);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            notificationBuilder = new Notification.Builder(FlipUpdateService.this)
                    .setChannelId(channelId)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("应用更新")
                    .setContentText("")
                    .setProgress(100, 1, false)
                    .setContentIntent(pendingIntent);
        }else {
            notificationBuilder = new Notification.Builder(FlipUpdateService.this)
                    .setContentTitle("应用更新")
                    .setContentText("")
                    .setOngoing(true)
                    .setProgress(100, 1, false)
                    .setContentIntent(pendingIntent);
        }

        // This notify shows the bar before any bytes arrive, and the handler later updates it
        // through the same builder.
        notificationManager.notify(notificationId, notificationBuilder.build());

        // The network work must leave the main thread, where Android throws
        // NetworkOnMainThreadException; results come back through the handler.
        new Thread(new DownloadTask()).start();

        //服务被系统终止后不自动重建
        return START_NOT_STICKY;
    }

}

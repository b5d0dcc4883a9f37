/*
 * Shows a full-width overlay window holding a FloatView that the user can drag up and down or lock
 * in place. setup() must run first: it fills windowManager, layoutParams and floatView, and
 * checkState() requires all three before attach(), show(), hide() and detach(). Touches on the
 * view go to onTouch(), which either shifts layoutParams.y through moveBy() or, for a tap with no
 * drag, toggles the view's controls. Locking makes the window ignore touches and posts a
 * notification whose tap starts AudioService. Unlocking restores touch, and detach() cancels that
 * notification.
 */
package com.zalravia.universal.view;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.zalravia.universal.R;
import com.zalravia.universal.service.AudioService;

import unnamed.AppInfo;

/**
 * 桌面字幕悬浮窗控制器
 */
public class FloatLockController {
    /**
     * ------------成员变量------------
     */
    // 上下文
    public Context context;
    // 悬浮视图
    public FloatView floatView;
    // 窗口布局参数
    public WindowManager.LayoutParams layoutParams;
    // 窗口管理器
    public WindowManager windowManager;
    // 上次记录的屏幕y坐标
    public int lastRawY;
    // 是否移动标记
    public boolean moved = false;
    // 通知栏id
    public int NOTIFICATION_ID = 1314;
    /**
     * ------------构造函数------------
     */
    public FloatLockController(@NonNull Context context) {
        this.context = context;
    }

    /**
     * ------------供外界调用方法------------
     * 插入添加
     */
    public void attach() {
        // Throws before addView if setup() has not run, so a half-built window is never added.
        checkState("attach()");
        this.windowManager.addView(this.floatView, this.layoutParams);
        this.floatView.lockIfNeeded();
    }
    /**
     * 状态检查
     */
    public final void checkState(@NonNull String message) {
        // Prefixes the message with the runtime class name and the caller, e.g.
        // "FloatLockController.show(): View should not be null.". The first null field, checked in
        // the order view, window manager, params, decides the text.
        message = getClass().getSimpleName() + "." + message + ": ";

        if (this.floatView == null) {
            throw new RuntimeException(message + "View should not be null.");
        } else if (this.windowManager == null) {
            throw new RuntimeException(message + "WindowManager should not be null.");
        } else if (this.layoutParams == null) {
            throw new RuntimeException(message + "WindowManager.LayoutParams should not be null.");
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public final void createNotificationChannel(NotificationManager notificationManager) {
        // The channel id is the application id plus ".notice". showNotification() builds with the
        // same string, so the two must stay in step.
        NotificationChannel notificationChannel = new NotificationChannel(AppInfo.getApplicationId(context) + ".notice","解锁通知栏", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(false);//如果使用中的设备支持通知灯，则说明此通知通道是否应显示灯
        notificationChannel.enableVibration(false);//是否应该为此渠道的通知震动
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);//设置是否应在锁定屏幕上显示此频道的通知
        notificationChannel.setShowBadge(true);//设置是否应在此渠道的应用程序图标徽章中显示通知
        notificationChannel.setBypassDnd(true);//设置此渠道的通知是否可以绕过免打扰模式
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * 分离移除
     */
    public void detach() {
        checkState("detach()");

        // The listeners are released and the lock notification cancelled before the view leaves
        // the window. removeView throws if the view is not attached, so detach() must follow
        // attach().
        this.floatView.releaseListeners();
        cancelNotification();
        this.windowManager.removeView(this.floatView);
    }

    /**
     * 创建窗口布局参数
     */
    @NonNull
    public final WindowManager.LayoutParams createLayoutParams() {
        this.layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );

        // The overlay type depends on the API level: 26 and above use TYPE_APPLICATION_OVERLAY, 24
        // and 25 use TYPE_PHONE, and older versions use TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        this.layoutParams.format = PixelFormat.TRANSPARENT;
        // Not focusable, so keys and the soft keyboard stay with the app below. Not touch-modal,
        // so touches outside the window's bounds pass to the windows behind it.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        this.layoutParams.gravity = Gravity.START | Gravity.TOP;
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With gravity START|TOP, y is the distance in pixels from the top of the screen, and
        // moveBy() changes it from this starting value.
        this.layoutParams.y = 500;
        return this.layoutParams;
    }

    /**
     * 向上级获取窗口管理器
     */
    @NonNull
    public final WindowManager getWindowManager(@NonNull Context context) {
        // Fetched once and cached, so later calls return the same instance whatever context is
        // passed.
        if (this.windowManager == null)
            this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        return this.windowManager;
    }

    /**
     * 隐藏
     */
    public void hide() {
        checkState("hide()");

        // Checked first so that repeated hide() calls do not set the visibility again.
        if (this.floatView.getVisibility() != View.GONE) {
            this.floatView.setVisibility(View.GONE);
        }
    }

    /**
     * 取消通知栏
     */
    public final void cancelNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Returns false so that the view's own touch handling still runs after this listener.
     */
    private boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.moved = false;
                // Screen coordinates are used rather than view ones because the view itself moves
                // during a drag, and a view-relative Y would shift under the finger.
                this.lastRawY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A gesture with no step of 5 pixels or more counts as a tap and toggles the
                // controls.
                if (!this.moved) {
                    this.floatView.toggleControls();
                }
                this.moved = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int rawY = (int) event.getRawY();
                int offsetY = rawY - this.lastRawY;

                // Steps under 5 pixels are ignored without updating lastRawY, so slow drags build
                // up. From lastRawY 500, rawY 503 gives 3 and is skipped; rawY 506 then gives 6
                // and moves the window by 6.
                if (offsetY != 0 && Math.abs(offsetY) >= 5) {
                    moveBy(offsetY);
                    this.lastRawY = rawY;
                    this.moved = true;
                }
                break;
            }
        }

        return false;
    }

    @NonNull
    public final FloatLockController moveBy(int offset) {
        // Requires setup(). updateViewLayout also reapplies any changed flags, which is why the
        // lock listener calls moveBy(0).
        this.layoutParams.y += offset;
        this.windowManager.updateViewLayout(this.floatView, this.layoutParams);
        return this;
    }

    /**
     * 安装
     */
    public FloatLockController setup() {
        this.windowManager = getWindowManager(context);
        this.layoutParams = createLayoutParams();
        this.floatView = new FloatView(this.context);
        this.floatView
                .setOnLockListener(new FloatView.OnLockListener() {
                    @Override
                    public void onLock() {
                        // Adding FLAG_NOT_TOUCHABLE lets touches fall through to the windows
                        // below, so the overlay cannot be dragged or tapped while it is locked.
                        FloatLockController.this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        FloatLockController.this.moveBy(0);
                        showNotification();
                        Toast.makeText(FloatLockController.this.context,"桌面字幕已锁定~", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUnlock() {
                        // Restores the flags from createLayoutParams() by dropping
                        // FLAG_NOT_TOUCHABLE. The lock notification is not cancelled here.
                        FloatLockController.this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                        FloatLockController.this.moveBy(0);
                        Toast.makeText(FloatLockController.this.context,"桌面字幕已解锁~", Toast.LENGTH_SHORT).show();
                    }
                });
        // The touch listener is attached last, once floatView exists.
        setupTouchListener();
        return this;
    }

    public final void setupTouchListener() {
        this.floatView.setOnTouchListener((view, event) -> onTouch(view, event));
    }

    /**
     * 显示
     */
    public void show() {
        checkState("show()");
        if (this.floatView.getVisibility() != View.VISIBLE) {
            this.floatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示通知栏
     */
    public final void showNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(manager);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppInfo.getApplicationId(context) + ".notice");
        builder.setSmallIcon(R.drawable.desktop_pic_lock);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        builder.setContentTitle("桌面字幕已经被锁定啦~");
        builder.setContentText("点击即可取消锁定");
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setShowWhen(false);

        //构建一个启动服务的Intent
        Intent serviceIntent = new Intent(context, AudioService.class);
        // Tapping the notification starts AudioService with this extra key and value.
        serviceIntent.putExtra("COMMOND", 0x111);

        //创建一个启动该服务的PendingIntent
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 and later require a mutability flag. FLAG_UPDATE_CURRENT replaces the
            // extras of an existing PendingIntent that has request code 4.
            pendingIntent = PendingIntent.getService(context, 4, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(context, 4, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        //设置启动的Pending
        builder.setContentIntent(pendingIntent);
        // Posted under NOTIFICATION_ID, the id that cancelNotification() removes, so locking again
        // replaces the notification instead of adding a second one.
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }

}

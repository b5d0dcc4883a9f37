/*
 * Application that, except in processes whose name contains "dcloud.unimp", publishes itself as a
 * static singleton and wires up the database helper, route tables, network monitor, image loader,
 * logging, RxJava error handling and WorkManager. For two specific application ids it also creates
 * the push channel and starts the ad SDK, waiting for the push registrar's device id if the policy
 * was agreed. Started activities are counted to track foreground and background, and the floating
 * lock window is hidden or shown to match. Phonetic data is loaded from assets only when initIpa
 * runs, into two parsed entities plus a flattened lesson list.
 */
package com.zalravia.universal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.routes.*;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.gu.toolargetool.TooLargeTool;
import com.stkouyu.util.httputil.TextUtils;
import com.zalravia.common.CommonApplication;
import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.library_model.iap_entitiy.CompareIpaEntity;
import com.zalravia.universal.view.FloatLockController;

import com.previewlibrary.ZoomMediaLoader;

import io.dcloud.common.util.RuningAcitvityUtil;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppInfo;
import unnamed.AppPrefs;
import unnamed.AppUpdateChecker;
import unnamed.NetworkMonitor;
import unnamed.DefaultPrefs;
import unnamed.ApiUrl;
import unnamed.BaseApplication;
import unnamed.CommonUtils;
import unnamed.DatabaseManager;
import unnamed.EnglishDatabaseHelper;
import unnamed.GlideImageLoader;
import unnamed.GuideManager;
import unnamed.JsonParser;
import unnamed.LogSettings;
import unnamed.LoggingLevel;
import unnamed.PushRegistrar;
import unnamed.TencentApi;
import unnamed.ToastMaker;

/**
 * <p>
 * 学习Application
 *
 */
public class RenrabexApplication extends BaseApplication implements Configuration.Provider {
    /**
     * Assigned only in onCreate of a non-unimp process, so it stays null before that and in unimp
     * processes.
     */
    public static RenrabexApplication instance;
    public BaseIpaEntity baseIpaEntity;
    public CompareIpaEntity compareIpaEntity;
    public TencentApi tencent;
    /**
     * Filled only by the "ipa.txt" branch of loadIpaFile, in A, B, C order. Each load appends, so
     * loading twice duplicates every lesson.
     */
    public List<BaseIpaEntity.AEntity.BEntity.CEntity> ipaList = new ArrayList<>();
    public Context context;
    public FloatLockController floatWindow;


    /**
     * Only logs the throwable with its message and never rethrows, so RxJava errors routed here do
     * not crash the app.
     */
    public static void rethrowError(Throwable e) throws Exception {
        CommonUtils.logError(e, e.getMessage());
    }

    public static RenrabexApplication getInstance() {
        return instance;
    }

    /**
     * +1 per start and -1 per stop. For example: A starts (1), B starts (2), A stops (1) stays
     * foreground, and B stops (0) marks background.
     */
    public int activityCount = 0;
    public boolean inBackground = false;

    /**
     * An empty androidId makes the controller fall back to its default getAndroidId.
     */
    public final void initTtAds(final String androidId) {
        TTAdConfig config = new TTAdConfig.Builder()
                .appId("YOUR_TT_APP_ID")
                // 开启TextureView模式
                .useTextureView(true)
                .customController(new TTCustomController() {
                    @Override
                    public boolean alist() {
                        return false;
                    }

                    // 不允许SDK获取android id
                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    // 填写授权的设备id
                    @Override
                    public String getAndroidId() {
                        return TextUtils.isEmpty(androidId) ? super.getAndroidId() : androidId;
                    }
                })
                .appName(getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
                .build();
        TTAdSdk.init(this, config);
    }

    public final void registerActivityCallbacks() {
        // Must be registered only once; a second registration counts every transition twice and
        // breaks the zero test.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) { }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                activityCount++;
                inBackground = false;
                // Every start hides the window; this does nothing until checkAndCreateFloat has
                // created one.
                hideFloat();
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) { }

            @Override
            public void onActivityPaused(@NonNull Activity activity) { }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                activityCount--;
                // Only the transition to zero counts as going to the background. That is when the
                // floating window is shown.
                if (activityCount == 0) {
                    inBackground = true;
                    showFloat();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) { }
        });
    }

    public final void initModules() {
        DatabaseManager.setDatabaseHelper(new EnglishDatabaseHelper(this));
    }

    /**
     * ARouter finds its route tables by scanning the installed dex; on a host without one (Robolectric) nothing
     * would resolve, so the tables (ARouter's own included) are loaded here, before LogoActivity's ARouter.init.
     */
    public final void registerRouteGroups() {
        IRouteGroup[] groups = {new ARouter$$Group$$arouter(), new ARouter$$Group$$app(), new ARouter$$Group$$flip(),
                new ARouter$$Group$$flutter(), new ARouter$$Group$$go(), new ARouter$$Group$$kids(),
                new ARouter$$Group$$longVideo(), new ARouter$$Group$$shortmovie(), new ARouter$$Group$$upload()};
        // Each group is added separately, so a reflective failure in one is logged and the rest
        // still load.
        for (IRouteGroup group : groups) {
            try {
                LogisticsCenter.addRouteGroupDynamic(null, group);
            } catch (ReflectiveOperationException e) {
                CommonUtils.logError(e, e.getMessage());
            }
        }
    }

    public final void loadIpaFile(Context c, String ipaFile) {
        try {
            InputStream is = c.getAssets().open(ipaFile);
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String text = new String(buffer, StandardCharsets.UTF_8);

            JsonParser jsonParser = new JsonParser();
            // 音标
            if ("ipa.txt".equals(ipaFile)) {
                baseIpaEntity = jsonParser.fromJson(text, BaseIpaEntity.class);
                // Flattens the three-level tree: every C list under every B under every A is
                // appended to ipaList.
                for (BaseIpaEntity.AEntity a : baseIpaEntity.getA()) {
                    for (BaseIpaEntity.AEntity.BEntity b : a.getB()) {
                        List<BaseIpaEntity.AEntity.BEntity.CEntity> lessons = b.getC();
                        ipaList.addAll(lessons);
                    }
                }
            }
            // 音标比较
            else if ("compare.txt".equals(ipaFile)) {
                compareIpaEntity = jsonParser.fromJson(text, CompareIpaEntity.class);
            }

        } catch (IOException ex) {
            // A missing or unreadable asset surfaces as an unchecked exception to the caller of
            // loadIpaFile or initIpa.
            throw new RuntimeException(ex);
        }
    }

    public final void initSharedPrefs() {
        // Sets up the logger tagged "renrabexEnglish" with method count 1 and level NONE.
        LogSettings settings = CommonUtils.init("renrabexEnglish");
        settings.setMethodCount(1);
        settings.setLogLevel(LoggingLevel.NONE);
    }

    public final boolean hasAgreedPolicy() {
        // Stays false until the "hasAgreePolicy" flag is written as true in the default
        // preferences.
        return DefaultPrefs.getBoolean(this, "hasAgreePolicy", false);
    }

    public final void setErrorHandler() {
        RxJavaPlugins.setErrorHandler(e -> rethrowError(e));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // In processes whose name contains "dcloud.unimp", none of the setup below runs and
        // instance stays null.
        if (!RuningAcitvityUtil.getAppName(this).contains("dcloud.unimp")) {
            instance = this;
            context = this;
            initModules();
            // Route tables are registered here so they exist before LogoActivity calls
            // ARouter.init.
            registerRouteGroups();

            registerActivityCallbacks();
            new NetworkMonitor(this, null).start();
            GuideManager.getInstance().setApplication(this);
            ApiUrl.getInstance().configure(context, AppInfo.getMetaData(context, "TD_CHANNEL_ID"));
            ZoomMediaLoader.getInstance().init(new GlideImageLoader());
            initSharedPrefs();
            setErrorHandler();
            // WorkManager is initialized explicitly with getWorkManagerConfiguration.
            // WorkManager.initialize throws IllegalStateException if WorkManager was already
            // initialized in this process.
            WorkManager.initialize(this, getWorkManagerConfiguration());
            TooLargeTool.startLogging(this);

            // Push and ad setup run only for these two application ids.
            if ("com.sample.lanrenenglish".equals(AppInfo.getApplicationId(context)) ||
                    "com.binfenyinbiao.elrivio".equals(AppInfo.getApplicationId(context))) {
                PushRegistrar.createNotificationChannel(CommonApplication.applicationContext);
                // After the policy is agreed, the ad SDK starts only when PushRegistrar calls back
                // with a device id. Before that it starts at once with an empty id, which falls
                // back to the SDK default.
                if (hasAgreedPolicy()) {
                    PushRegistrar.init(this, androidId -> initTtAds(androidId));
                } else {
                    initTtAds("");
                }
            }
        }
    }

    /**
     * From API 23, without overlay permission it opens the system permission screen (or shows a
     * toast if that fails), turns the desktop-show preference off and creates no window. With
     * permission it detaches any old window, attaches a new one, and shows or hides it to match
     * inBackground.
     */
    public void checkAndCreateFloat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            //先检查系统权限，弹窗只检查权限
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                ToastMaker.makeText(context, "请至设置中打开悬浮窗口权限哦~", Toast.LENGTH_SHORT).show();
            }
            AppPrefs.setDesktopShow(context, false);
        } else {
            if (floatWindow != null) {
                floatWindow.detach();
                floatWindow = null;
            }
            floatWindow = new FloatLockController(context).setup();
            floatWindow.attach();
            if (inBackground) {
                showFloat();
            } else {
                hideFloat();
            }
        }
    }

    /**
     * Runs the same permission request and preference reset as checkAndCreateFloat, but never
     * creates or changes the window.
     */
    public void checkFloatPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            //先检查系统权限，弹窗只检查权限
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                ToastMaker.makeText(context, "请至设置中打开悬浮窗口权限哦~", Toast.LENGTH_SHORT).show();
            }
            AppPrefs.setDesktopShow(context, false);
        }
    }

    public void showFloat() {
        if (floatWindow != null) {
            floatWindow.show();
        }
    }

    public void hideFloat() {
        if (floatWindow != null) {
            floatWindow.hide();
        }
    }

    public void destroyFloat() {
        if (floatWindow != null) {
            floatWindow.detach();
            // Clearing the reference turns later showFloat and hideFloat calls from the lifecycle
            // callbacks into no-ops.
            floatWindow = null;
        }
    }

    /**
     * Reads both assets on the calling thread, then starts the update check. Each call appends to
     * ipaList again.
     */
    public void initIpa() {
        loadIpaFile(this, "ipa.txt");
        loadIpaFile(this, "compare.txt");
        AppUpdateChecker.getInstance().checkUpdate(this);
    }

    public BaseIpaEntity getBaseIpaEntity() {
        return baseIpaEntity;
    }

    public CompareIpaEntity getCompareIpaEntity() {
        return compareIpaEntity;
    }

    public List<BaseIpaEntity.AEntity.BEntity.CEntity> getIpaList() {
        return ipaList;
    }

    public TencentApi getTencent() {
        // Created on the first call from the TENCENT_ID metadata and reused afterwards.
        if (tencent == null) tencent = TencentApi.create("" + AppInfo.getMetaData(this, "TENCENT_ID"), this);
        return tencent;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager logs only at INFO level and above.
        return new Configuration.Builder().setMinimumLoggingLevel(android.util.Log.INFO).build();
    }
}

/*
 * Settings screen that fills its switches and labels from stored preferences and writes each
 * change back to preferences, to the view model or to an event bus. onCreate runs loadTimeClose
 * first because it creates the view model that delayRefresh and the notification switch use. The
 * other loaders then fill the UI: refreshAll is deferred through a view post, and refreshDelayed
 * re-posts itself every second to refresh the sleep-timer text. Two bus subscriptions are kept in
 * fields: share events lead to a toast, a logo download and then a share call, and play-state
 * events of type 7 store the desktop floating-window flag. Row clicks all go through one onClick
 * switch keyed by view id, and onDestroy drops both subscriptions and the speed dialog.
 */
package com.zalravia.universal.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zalravia.common.CommonApplication;
import com.zalravia.library_model.renrabex_entity.MainMinePageDatas;
import com.zalravia.library_model.renrabex_entity.MessagePusgDatas;
import com.zalravia.universal.RenrabexApplication;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.base.BaseUIShare;
import com.zalravia.universal.db.XDatabase;
import com.zalravia.universal.mvvm.viewmodel.MainMineViewModel;
import com.zalravia.universal.pop.ItemSelectDialog;
import com.zalravia.universal.pop.ShareDialog;
import com.zalravia.universal.service.AudioService;
import com.zalravia.universal.view.SwitchButton;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import unnamed.ToastUtil;
import unnamed.Rx1SchedulerProvider;
import unnamed.NetworkUtils;
import unnamed.CacheCleaner;
import unnamed.TitledConfirmDialog;
import unnamed.UserSession;
import unnamed.AppInfo;
import unnamed.BitmapUtil;
import unnamed.ApiServiceProvider;
import unnamed.PackageUtil;
import unnamed.PlayStateEvent;
import unnamed.PrefsHelper;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import unnamed.ShareEvent;
import unnamed.ShareLauncher;
import unnamed.ShareUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import rx.Subscription;
import unnamed.TimeUtils;
import com.bumptech.glide.request.transition.Transition;
import unnamed.AppPrefs;
import unnamed.ApiUrl;
import unnamed.PreferenceHelper;

/**
 * 设置界面
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseUIShare implements View.OnClickListener {
    @ViewInject(R.id.rl_light)
    public RelativeLayout rl_light;
    @ViewInject(R.id.rl_cache)
    public RelativeLayout rl_cache;
    @ViewInject(R.id.tv_cache_size)
    public TextView tv_cache_size;
    @ViewInject(R.id.tb_light)
    public SwitchButton tb_light;
    @ViewInject(R.id.tb_download)
    public SwitchButton tb_download;
    @ViewInject(R.id.rl_download)
    public RelativeLayout rl_download;
    @ViewInject(R.id.rl_play)
    public RelativeLayout rl_play;
    @ViewInject(R.id.tb_play)
    public SwitchButton tb_play;
    @ViewInject(R.id.rl_desktop)
    public RelativeLayout rl_desktop;
    @ViewInject(R.id.tb_desktop)
    public SwitchButton tb_desktop;
    @ViewInject(R.id.rl_home_back)
    public RelativeLayout rl_home_back;
    @ViewInject(R.id.tb_back)
    public SwitchButton tb_back;
    @ViewInject(R.id.rl_line)
    public RelativeLayout rl_line;
    @ViewInject(R.id.tv_line)
    public TextView tv_line;
    @ViewInject(R.id.tv_line_notice)
    public TextView tv_line_notice;
    @ViewInject(R.id.personalize_recommend_sw)
    public SwitchButton personalize_recommend_sw;

    @ViewInject(R.id.switch_recommend)
    public SwitchButton switch_recommend;
    @ViewInject(R.id.speedSetView)
    public View speedSetView;
    @ViewInject(R.id.speedText)
    public TextView speedText;
    /**
     * Labels for the speed dialog; the chosen label is parsed to a float for storage and shown
     * with an x suffix, e.g. index 4 gives "1.2", stored as 1.2f and shown as "1.2x".
     */
    public final String[] checkboxSpeed = new String[]{"0.4", "0.6", "0.8", "1.0", "1.2", "1.4", "1.6", "1.8", "2.0"};

    @ViewInject(R.id.ll_play_close)
    public LinearLayout ll_play_close;
    @ViewInject(R.id.tv_close_notice)
    public TextView tv_close_notice;

    @ViewInject(R.id.tb_notification)
    public SwitchButton tb_notification;
    @ViewInject(R.id.rl_praise)
    public RelativeLayout rl_praise;
    @ViewInject(R.id.rl_recommend)
    public RelativeLayout rl_recommend;
    @ViewInject(com.zalravia.common.R.id.rl_back)
    public RelativeLayout rl_back;
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    public TextView tv_title;
    @ViewInject(R.id.rl_backdoor)
    public RelativeLayout rl_backdoor;
    @ViewInject(R.id.rl_commit)
    public RelativeLayout rl_commit;
    @ViewInject(R.id.edt_backdoor)
    public EditText edt_backdoor;
    @ViewInject(R.id.rl_version)
    public RelativeLayout rl_version;
    @ViewInject(com.renrabex.video.course.R.id.tv_version)
    public TextView tv_version;
    @ViewInject(R.id.tv_version_new)
    public TextView tv_version_new;

   //关于评分----
    @ViewInject(R.id.setting_score)
    public LinearLayout setting_score;
    @ViewInject(R.id.setting_score_text)
    public TextView setting_score_text;
    public MainMineViewModel viewModel;
    /**
     * Score-mode labels (normal, strict); the chosen index is stored as score_slack, except index
     * 1 is stored as -1, which loadTimeClose maps back to 1 before indexing.
     */
    public final String[] item = new String[]{"正常模式", "严格模式"};
    /**
     * Engine labels (default, online); index 0 is stored as "native" and index 1 as "cloud" under
     * sk_engine_type.
     */
    public final String[] engineItems = new String[]{"默认", "在线"};
    @ViewInject(R.id.setting_score_engine)
    public LinearLayout setting_score_engine;
    @ViewInject(R.id.setting_score_engine_text)
    public TextView setting_score_engine_text;

    /**
     * Kept in a field only so onDestroy can dismiss a dialog that is still open.
     */
    public QMUIDialog speedDialog;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before delayRefresh, because it creates viewModel and delayRefresh calls
        // viewModel.loadMinePage straight away; the other order would throw a
        // NullPointerException.
        loadTimeClose();

        bindListeners();

        delayRefresh();

        loadSettingValues();

        refreshDelayed();
    }

    /**
     * Fills the cache-size label; any exception is printed and the label keeps whatever text it
     * had.
     */
    public final void loadCacheSize() {
        try {
            tv_cache_size.setText(CacheCleaner.INSTANCE.getCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the sleep-timer notice from AudioService.timerMode: 773 means stop after the current
     * article, 774 means off, and any other mode shows the time left until the service's sleep
     * end, e.g. an end 90000 ms away gives formatDuration(90000) plus the suffix string. If no
     * service instance exists in that default case, the label is cleared to an empty string.
     */
    public final void showVersionName() {
        String timeStr = "";
        switch (AudioService.timerMode) {
            case 773:
                timeStr = "当前文章播放完后停止";
                break;
            case 774:
                timeStr = "关闭";
                break;
            default:
                AudioService audioService = AudioService.getInstance();
                if (audioService != null) {
                    long endTime = audioService.getSleepEndTime();
                    long left = endTime - System.currentTimeMillis();
                    timeStr = TimeUtils.formatDuration(left) + getString(R.string.time_close_notcie);
                }
        }
        tv_close_notice.setText(timeStr);
    }

    /**
     * Re-reads every preference-backed row; it reads only stored state, so it can be called again
     * at any time.
     */
    private void refreshAll() {
        loadLineState();
        loadCacheSize();
        loadLightSwitchState();
        loadDownloadSwitch();
        loadPlaySwitch();
        loadPermissionSwitch();
        showVersionName();
        loadDesktopSwitch();
    }

    public final void delayRefresh() {
        // delay update ui
        rl_back.post(SettingActivity.this::refreshAll);
        // The mine-page result arrives later through the observer set up in loadTimeClose and sets
        // tb_notification in onMainPageDataChanged.
        viewModel.loadMinePage();
    }

    /**
     * When the desktop-display flag is stored as on, the application checks the float permission
     * before the switch is synced to that flag.
     */
    public final void loadPermissionSwitch() {

        if (AppPrefs.isDesktopShow(context)) {
            RenrabexApplication.getInstance().checkFloatPermission();
        }

        tb_desktop.setChecked(AppPrefs.isDesktopShow(context));
    }

    public final void loadDesktopSwitch() {
        tb_back.setChecked(AppPrefs.isHomeBack(context));
    }

    public final void loadPlaySwitch() {
        tb_play.setChecked(AppPrefs.isOnlyWifiPlay(context));
    }

    public final void loadDownloadSwitch() {
        tb_download.setChecked(AppPrefs.isOnlyWifiDownload(context));
    }

    /**
     * Status 0 shows closed and hides the notice; 1 and 2 both show open but with different notice
     * text; any other value leaves both views unchanged.
     */
    public final void loadLineState() {
        switch (AppPrefs.getLineStatus(context)) {
            case 0:
                tv_line.setText(getString(R.string.line_close));
                tv_line_notice.setVisibility(View.GONE);
                break;
            case 1:
                tv_line.setText(getString(R.string.line_open));
                tv_line_notice.setVisibility(View.VISIBLE);
                tv_line_notice.setText(getString(R.string.line_notice_replace_programe));
                break;
            case 2:
                tv_line.setText(getString(R.string.line_open));
                tv_line_notice.setVisibility(View.VISIBLE);
                tv_line_notice.setText(getString(R.string.line_notice_replace_sentence));
                break;
        }
    }

    /**
     * Row clicks are routed to onClick, which flips the matching switch; each switch's own
     * listener does the persisting, so a row and its switch stay on one code path.
     */
    public final void bindListeners() {
        setting_score.setOnClickListener(this);
        setting_score_engine.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rl_version.setOnClickListener(this);
        rl_praise.setOnClickListener(this);
        rl_commit.setOnClickListener(this);
        ll_play_close.setOnClickListener(this);
        rl_cache.setOnClickListener(this);
        rl_line.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        speedSetView.setOnClickListener(this);
        rl_recommend.setOnClickListener(this);
        rl_light.setOnClickListener(this);

        // Stores the light flag and confirms with a toast on every change, whether from a tap or a
        // row click.
        tb_light.setOnCheckedChangeListener((button, isChecked) -> {
            AppPrefs.setMessageLight(context, isChecked);
            ToastUtil.showToast(SettingActivity.this, getString(R.string.count_light));
        });
        //个性化推荐
        personalize_recommend_sw.setOnCheckedChangeListener((button, isChecked) -> {
            // Same key that loadTimeClose reads to set this switch's starting state.
            PrefsHelper.setBoolean("sp_personalize", this, isChecked);
        });
        switch_recommend.setOnCheckedChangeListener((button, isChecked) -> {
            AppPrefs.setRecommendSwitch(this, isChecked);
        });
        // The listener is attached before this call, so any callback fired by this initial set
        // only stores the value that was just read.
        switch_recommend.setChecked(AppPrefs.isRecommendSwitch(this));
        rl_download.setOnClickListener(this);
        tb_download.setOnCheckedChangeListener((button, isChecked) -> {
            AppPrefs.setOnlyWifiDownload(context, isChecked);
        });
        rl_play.setOnClickListener(this);
        tb_play.setOnCheckedChangeListener((button, isChecked) -> {
            AppPrefs.setOnlyWifiPlay(context, isChecked);
        });
        tb_notification.setOnCheckedChangeListener((button, isChecked) -> {
            // Sends 1 or 0 to the view model; the push result comes back through
            // onMessagePushChanged, which sets the switch from the returned status.
            viewModel.loadMessagePush(isChecked ? 1 : 0);
        });
        rl_desktop.setOnClickListener(this);
        // 类型 7：桌面悬浮窗开关
        tb_desktop.setOnCheckedChangeListener((button, isChecked) -> {
            // The preference is not written here: the type-7 event is handled by
            // engineSubscription below, which stores the flag and re-syncs the switch through
            // loadPermissionSwitch.
            EventBus.getDefault().post(new PlayStateEvent(7, isChecked));
        });
        rl_home_back.setOnClickListener(this);
        tb_back.setOnCheckedChangeListener((button, isChecked) -> {
            AppPrefs.setHomeBack(context, isChecked);
        });

        // The old subscription is dropped before being replaced, so calling bindListeners again
        // does not leave two handlers on the same events.
        SubscriptionManager.unsubscribe(scoreSubscription);
        scoreSubscription = EventBus.getDefault()
                .ofType(ShareEvent.class)
                .subscribe(event -> shareApp(event));
        SubscriptionManager.add(scoreSubscription);

        SubscriptionManager.unsubscribe(engineSubscription);
        engineSubscription = EventBus.getDefault()
                .ofType(PlayStateEvent.class)
                .subscribeOn(Rx1SchedulerProvider.io())
                .subscribe((playStateEvent -> {
                    // Only type 7 carries the desktop flag; other play-state events are ignored
                    // here.
                    if (playStateEvent.getType() == 7) {
                        AppPrefs.setDesktopShow(context, playStateEvent.getValue());
                        loadPermissionSwitch();
                    }
                }));
        SubscriptionManager.add(engineSubscription);
    }

    public final void loadLightSwitchState() {
        tb_light.setChecked(AppPrefs.isMessageLight(context));
    }

    /**
     * Both subscriptions are held so that bindListeners can replace them and onDestroy can release
     * them.
     */
    public Subscription scoreSubscription;
    public Subscription engineSubscription;
    /**
     * Builds the version label and flags a newer stored version. The package name is mapped to a
     * short code, and packages not listed leave the code empty. The label is "v" + version name +
     * "." + code + "." + channel meta-data, plus an environment suffix. For example, version
     * "3.2.0", code "n" and channel "ch" in the test environment give "v3.2.0.n.ch.bate", and in
     * production give "v3.2.0.n.ch".
     */
    public final void loadSettingValues() {
        String code = "";
        String packageName = PackageUtil.getPackageName(context);
        switch (packageName) {
            case "com.example.lanrenenglish":
                code = "l";
                break;
            case "com.binfenenglish.elrivio":
                code = "b";
                break;
            case "com.binfenyingyu.speaking":
                code = "s";
                break;
            case "com.binfenenglish.kouyutong":
                code = "y";
                break;
            case "com.lanrenxue.nce":
                code = "n";
                break;
            case "com.binfenyinbiao.elrivio":
                code = "ipa";
                break;
            case "com.binfenyingyu.graduate":
                code = "g";
                break;
            case "com.binfenyingyu.voa":
                code = "voa";
                break;
            case "com.binfenyingyu.ted":
                code = "ted";
                break;
            case "com.binfenyingyu.bbc":
                code = "bbc";
                break;
            case "com.binfenyingyu.cet4":
                code = "cet4";
                break;
            case "com.binfenyingyu.cet6":
                code = "cet6";
                break;
            case "com.binfenyingyu.junior":
                code = "junior";
                break;
        }
        String versionName = PackageUtil.getVersionName(context);
        String versionNameStr = "";

        ApiServiceProvider apiServiceProvider = ApiServiceProvider.INSTANCE;
        if (apiServiceProvider.getCurrentEnv() == apiServiceProvider.getEnvLocal()) {
            versionNameStr = "v" + versionName + "." + code + "." + AppInfo.getMetaData(this,"TD_CHANNEL_ID") + ".local";
        } else if (apiServiceProvider.getCurrentEnv() == apiServiceProvider.getEnvTest()) {
            versionNameStr = "v" + versionName + "." + code + "." + AppInfo.getMetaData(this,"TD_CHANNEL_ID") + ".bate";
        } else if (apiServiceProvider.getCurrentEnv() == apiServiceProvider.getEnvUat()) {
            versionNameStr = "v" + versionName + "." + code + "." + AppInfo.getMetaData(this,"TD_CHANNEL_ID") + ".uat";
        } else {
            versionNameStr = "v" + versionName + "." + code + "." + AppInfo.getMetaData(this,"TD_CHANNEL_ID");
        }

        BaseUI.showDefaultTag("str " + versionNameStr);
        tv_version.setText(versionNameStr);
        // The first package in the mapping skips the stored-version check; every other package
        // runs checkVersion, which may tint the label and show the new-version marker.
        switch (PackageUtil.getPackageName(context)) {
            case "com.example.lanrenenglish":
                break;
            default:
                checkVersion(versionName);
                break;
        }
    }

    /**
     * Restores the speed label, score mode, engine type, personalize switch and score-row
     * visibility, then creates the view model and its observers. score_slack defaults to 0, and a
     * stored -1 becomes 1, so item[1] is shown. An empty engine type falls back on login state:
     * logged in gives "native" and shows default, logged out gives "cloud" and shows online.
     */
    public final void loadTimeClose() {
        String TD_CHANNEL_ID = AppInfo.getMetaData(CommonApplication.applicationContext, "TD_CHANNEL_ID");

        float saveSpeed = AppPrefs.getSpeed(this);
        speedText.setText(saveSpeed + "x");

        int scoreSlack = PreferenceHelper.INSTANCE.getInt("score_slack",0);
        if (scoreSlack == -1) scoreSlack = 1;
        setting_score_text.setText(item[scoreSlack]);

        String type = PreferenceHelper.INSTANCE.getString("sk_engine_type","");
        boolean isLogin = UserSession.INSTANCE.isLoggedIn();
        if (type.isEmpty()){
            type = isLogin ?  "native" : "cloud";
        }
        setting_score_engine_text.setText(type.equals("native") ? "默认":"在线");

        personalize_recommend_sw.setChecked(PrefsHelper.getBoolean("sp_personalize", this));

        // The score row is hidden when PackageUtil reports it hidden or when the channel meta-data
        // equals "google_play".
        setting_score.setVisibility(PackageUtil.isScoreHidden(context) || "google_play".equals(TD_CHANNEL_ID) ? View.GONE : View.VISIBLE);

      //消息

        viewModel = new ViewModelProvider(this).get(MainMineViewModel.class);
        // Both observers are tied to this activity's lifecycle, so LiveData delivers updates only
        // while it is at least started.
        viewModel.getMinePageData().observe(this,this::onMainPageDataChanged);
        viewModel.getMessagePushData().observe(this,this::onMessagePushChanged);
    }
    /**
     * 延迟刷新UI，每秒刷新一次定时关闭提示
     */
    public final void refreshDelayed() {
        // Each run refreshes the timer notice and then posts the next run 1000 ms later on
        // rl_back, so the text ticks roughly once a second.
        rl_back.postDelayed(() -> {
            showVersionName();
            refreshDelayed();
        }, 1000);
    }

    public long lastClickTime = 0;
    public int tapCount = 0; // 连续点击次数
    public boolean debugMode2 = false;
    /**
     * Counts title taps to toggle the debug row. A tap more than 2000 ms after the previous one
     * resets the count to 0, and each tap within 2000 ms of the previous adds one. Trace: the
     * first tap resets, taps two to six raise the count from 1 to 5, and at 5 the row visibility
     * and debugMode2 flip and the count resets. So six taps are needed, each within 2 s of the one
     * before it.
     */
    public final void onVersionTapped() {
        long currentTime = System.currentTimeMillis();
        // 2 秒内连续点击 5 次切换调试入口
        if (currentTime - lastClickTime < 2000) {
            tapCount++;
            if (tapCount >= 5) {
                if (debugMode2) {
                    rl_backdoor.setVisibility(View.GONE);
                    showToast5("调试模式已关闭");
                } else {
                    rl_backdoor.setVisibility(View.VISIBLE);
                    showToast5("调试模式已开启");
                }
                debugMode2 = !debugMode2;
                tapCount = 0; // 重置计数器
            }
            lastClickTime = System.currentTimeMillis();
        } else {
            tapCount = 0;
            lastClickTime = currentTime;
        }
    }

    /**
     * Type 1 is used for the sleep timer and 7 for the line choice; the listener reacts only to 7,
     * re-reading the line state so the label matches the new selection.
     */
    public final void showItemDialog(int type) {
        ItemSelectDialog dialog = new ItemSelectDialog();
        dialog.setSelectorType(type);
        dialog.setListener((selectedType, item) -> {
            switch (selectedType) {
                case 7:
                    loadLineState();//更新线路显示
                    break;
            }
        });
        dialog.show(getSupportFragmentManager());
    }
    /**
     * Despite its name, this picks the engine type: index 0 stores "native", 1 stores "cloud", and
     * the label is updated at once.
     */
    public final void showScoreDialog() {
        new QMUIDialog.MenuDialogBuilder(this)
        .addItems(engineItems,(dialog,i)-> {
            dialog.dismiss();
            setting_score_engine_text.setText(engineItems[i]);
            PreferenceHelper.INSTANCE.putString("sk_engine_type",i == 0 ? "native" : "cloud");
        }).show();
    }
    /**
     * Despite its name, this picks the score mode; it stores the index, but index 1 is stored as
     * -1, the value loadTimeClose maps back to 1.
     */
    public final void showEngineDialog() {
        new QMUIDialog.MenuDialogBuilder(this)
                .addItems(item,(dialog,i)-> {
                    dialog.dismiss();
                    setting_score_text.setText(item[i]);
                    PreferenceHelper.INSTANCE.putInt("score_slack",i == 1 ? -1 : i);
                }).show();
    }
    public final void showSpeedDialog() {
        speedDialog = new QMUIDialog.CheckableDialogBuilder(this)
                .setTitle("请选择播放速度")
                .addItems(checkboxSpeed, (dialog, which) -> {
                    dialog.dismiss();
                    // The label text parses directly because every entry in checkboxSpeed is a
                    // decimal number.
                    AppPrefs.setSpeed(this, Float.parseFloat(checkboxSpeed[which]));
                    speedText.setText(checkboxSpeed[which] + "x");
                })
                .show();
    }

    /**
     * Returns true when no newest version is stored or it equals the running version name, and
     * greys the label with no marker. Otherwise it returns false and shows the blue label and the
     * marker, e.g. stored "3.3.0" against running "3.2.0".
     */
    public final boolean checkVersion(String versionName) {
        String newest = AppPrefs.getNewestVersion(context);
        if (!TextUtils.isEmpty(newest) && !newest.equals(versionName)) {
            tv_version.setTextColor(ContextCompat.getColor(context, R.color.ranran_blue));
            tv_version_new.setVisibility(View.VISIBLE);
            return false;
        } else {
            tv_version.setTextColor(ContextCompat.getColor(context, R.color.ranran_textcolor_grey));
            tv_version_new.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Opens the store page only when checkVersion reports a newer version; if no app handles the
     * market URI, startActivity throws, and the catch shows a no-market toast.
     */
    public final void gotoMarket() {
        String versionName = PackageUtil.getVersionName(context);
        if (checkVersion(versionName)) {
            showToast5("当前已是最新版本!");
        } else {
            try {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                this.overridePendingTransition(R.anim.renrabex_slide_in_from_right,   R.anim.donot_move);
                ToastUtil.showToast(SettingActivity.this, "mine_comment");
            } catch (Exception e) {
                e.printStackTrace();
                showToast5("未找到对应的应用市场");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Switch rows only flip their switch here; the persisting happens in the listeners set in
        // bindListeners.
        switch (v.getId()) {
            case R.id.ll_play_close:       //定时关闭音乐
                showItemDialog(1);
                ToastUtil.showToast(SettingActivity.this, getString(R.string.count_listening_close));
                break;
            case R.id.rl_desktop:
                tb_desktop.setChecked(!tb_desktop.isChecked());
                break;
            case R.id.rl_home_back:
                tb_back.setChecked(!tb_back.isChecked());
                break;
            case R.id.rl_play:
                tb_play.setChecked(!tb_play.isChecked());//wifi播放
                break;
            case R.id.rl_download:
                tb_download.setChecked(!tb_download.isChecked());//wifi下载
                break;

            case R.id.rl_light:

                tb_light.setChecked(!tb_light.isChecked());//灯光
                break;
            case R.id.rl_cache:

                new TitledConfirmDialog.Builder(this)
                        .setMessage("确定要清除缓存吗？")
                        .setTitle("温馨提示").setMessageGravity(Gravity.CENTER)
                        .setPositiveButton("确定", (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                            CacheCleaner.INSTANCE.clearAllCache(this);
                            XDatabase.Companion.getDao().deleteAll();
                            loadCacheSize();
                        })
                        .setNegativeButton("取消", (dialogInterface, which) -> dialogInterface.dismiss())
                        .create().show();
                break;
            case R.id.rl_commit:
                // On non-debuggable builds this row does nothing; the flag test reads the
                // installed application's debuggable bit.
                if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                    break;
                }
                ApiUrl.baseUrl = "http://" + edt_backdoor.getText().toString() + "/elrivio/";
                showToast5("提交成功");
                break;
            case R.id.rl_recommend:
                ShareDialog dialog = new ShareDialog();
                dialog.show(getSupportFragmentManager());
                break;
            case com.zalravia.common.R.id.rl_back:
                finish();
                break;
            case R.id.speedSetView:
                showSpeedDialog();
                break;
            case R.id.rl_praise:
                // Unlike the version row, this opens the store page without comparing versions;
                // failures to start it are caught the same way.
                NetworkUtils.checkNetwork(SettingActivity.this);
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.renrabex_slide_in_from_right,   R.anim.donot_move);
                    ToastUtil.showToast(SettingActivity.this, "mine_comment");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast5("未找到对应的应用市场");
                }
                break;
            case R.id.rl_line:
                showItemDialog(7);
                break;
            case com.zalravia.kidcourse.R.id.tv_title:
                onVersionTapped();
                break;
            case R.id.rl_version:
                // Nothing happens on the "google_play" channel; otherwise the first mapped package
                // uses the base class's checkAppVersion, and the others go through gotoMarket.
                String TD_CHANNEL_ID = AppInfo.getMetaData(CommonApplication.applicationContext, "TD_CHANNEL_ID");
                if (!"google_play".equals(TD_CHANNEL_ID)) {
                    if ("com.example.lanrenenglish".equals(PackageUtil.getPackageName(context))) {
                        checkAppVersion(true,true,true,null);
                    } else {
                        gotoMarket();
                    }
                }
                break;
            case R.id.setting_score_engine:
                showScoreDialog();
                break;
            case R.id.setting_score:
             showEngineDialog(); //积分模式
                break;
        }
    }

    /**
     * Toasts by share type, then builds the title, link and logo, loads the logo as a bitmap and
     * shares once it is ready. Types 0 and 1 pass the logo URL, and 3 and 4 pass a bitmap
     * thumbnail, differing only in the boolean flag. Type 2 gets a toast but has no share branch
     * in the callback. If the image never loads, onResourceReady is not called and nothing is
     * shared.
     */
    public final void shareApp(ShareEvent event) {
        switch (event.getType()) {
            case 2:
                ToastUtil.showToast(this, getString(R.string.count_share_sina));
                break;
            case 0:
            case 1:
                ToastUtil.showToast(this, getString(R.string.count_share_qq));
                break;
            case 3:
            case 4:
                ToastUtil.showToast(this, getString(R.string.count_share_wx));
                break;
        }
        // Despite its name, this flag is true for a different package; it selects both the title
        // wording and the logo URL.
        boolean lanrenenglish = PackageUtil.getPackageName(SettingActivity.this).equals("com.binfenyinbiao.elrivio");
        String title = "用什么学英语，我推荐" + (lanrenenglish ? "英语音标" : "懒人英语") + "App";
        String base = "http://a.app.qq.com/o/simple.jsp?pkgname=";
        String logo = (lanrenenglish ? "https://file.market.xiaomi.com/thumbnail/PNG/l114/AppStore/0854b851a441145c110b0bd6a68c59f0c9da3a238" : "https://image.example/app/logo/180.png");
        // The share link is the fixed base followed by this app's package name.
        String url = base + PackageUtil.getPackageName(SettingActivity.this);
        String text = "海量的英语听力口语学习资源，覆盖小学、初中、高中、大学、商务、四六级、托福雅思、专四专八等，英语新闻VOA、BBC、经济学人等每日更新，趣味与实用的完美结合";



        Glide.with(SettingActivity.this)
                .asBitmap()
                .load(logo)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The copy is used only by the types 3 and 4 branches.
                        Bitmap thumbBmp = BitmapUtil.copy(resource, false);
                        String immediateImage = logo;
                        switch (event.getType()) {
                            case 0:
                                ShareUtil.shareToQq(context, title, text, url, immediateImage, "", shareListener);
                                break;
                            case 1:
                                ArrayList<String> arrayList = new ArrayList<>();
                                arrayList.add(immediateImage);
                                ShareUtil.shareToQzone(context, title, text, url, arrayList, shareListener);
                                break;
                            case 3:
                                // Both image-share branches check that the target app is installed
                                // and show a toast instead of sharing when it is not.
                                if (wxApi.isWXAppInstalled()) {
                                    ShareLauncher.shareWxImage(title, text, url, thumbBmp, false, wxApi);
                                } else {
                                    showToast5("您还未安装微信");
                                }
                                break;
                            case 4:
                                if (wxApi.isWXAppInstalled()) {
                                    ShareLauncher.shareWxImage(title, text, url, thumbBmp, true, wxApi);
                                } else {
                                    showToast5("您还未安装微信");
                                }
                                break;
                        }
                    }
                });
    }
    //--------------==========================================================================消息数据
    private void onMainPageDataChanged(MainMinePageDatas data) {
        // The mine page reports the push flag as a string, and only "1" counts as on.
        tb_notification.setChecked("1".equals(data.getOpenPushFlag()));
    }

    private void onMessagePushChanged(MessagePusgDatas data) {
        // The push-setting response uses an integer status, where 1 means on.
        tb_notification.setChecked(data.getOpenStatus() == 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the speed dialog if one was created, then releases both bus subscriptions so no
        // handler runs against this finished activity.
        if (speedDialog != null)speedDialog.dismiss();

        SubscriptionManager.unsubscribe(scoreSubscription);
        SubscriptionManager.unsubscribe(engineSubscription);
    }

    @Override
    public String getPageName() {
        return "设置";
    }
}

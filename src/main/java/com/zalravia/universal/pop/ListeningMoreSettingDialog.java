/*
 * Shows a bottom sheet of extra playback settings for the listening screen and routes each tapped
 * row to a PlayMoreListener callback, a stored switch, an ItemSelectDialog picker, a collect
 * toggle or a lesson download. bindView sets things up in a fixed order: it gets the AudioService
 * singleton, binds views, wires listeners, fills switches and icons from preferences and the
 * current program, writes the notice texts, then applies the skin and the system night colors. The
 * current program is read from AudioService each time it is needed, so refreshView and onRefresh
 * show whatever is playing at that moment. The course prefix arrives as a fragment argument, and
 * only download uses it.
 */
package com.zalravia.universal.pop;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity;
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.service.AudioService;
import com.zalravia.universal.view.SwitchButton;

import java.util.concurrent.CountDownLatch;

import me.shaohui.bottomdialog.BaseBottomDialog;

import org.xutils.http.RequestParams;

import unnamed.ModeEvent;
import unnamed.UserSession;
import unnamed.ToastUtil;
import unnamed.LessonFiles;
import unnamed.JsonParser;
import unnamed.ProgramCacheHolder;
import unnamed.DubbingStorage;
import unnamed.AnswerEvent;
import unnamed.LoginLauncher;
import unnamed.EventBus;
import unnamed.SubscribeCallback;
import unnamed.GuideManager;
import unnamed.UserProgramSync;
import unnamed.TimeUtils;
import unnamed.ToastMaker;
import unnamed.AppPrefs;
import unnamed.ApiUrl;
import unnamed.ViewUtils;
import unnamed.LoggingCallback;
import unnamed.HttpHelper;

/**
 * 听力--更多设置
 */

public class ListeningMoreSettingDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Course prefix from the "prefix" argument. It stays null when the dialog has no arguments,
     * and download rejects both null and empty values.
     */
    public String prefix;
    /**
     * Set from getActivity in bindView. showItemSelectDialog casts it to FragmentActivity.
     */
    public Context context;


    public LinearLayout llBack;//整个菜单框

    public RelativeLayout rlPlayList,rlPlayNote,rlPlayCollection,rlPlayDownload,rlExportText;//列表、笔记、收藏、下载、导出文本
    public LinearLayout llPlayLight,llWordPlay,llPlayClose,llPlaySize,llPlayCircle,llPlayCorrect,llPlayCycleTime,
            llPlayCycleIndex,llPlayDaynight,llGoReport;//点读、单词返听、关闭、字号、循环次数、报错、单曲时间、单曲序号、背景、报告
    public TextView tvCloseNotice,tvSizeNotice,tvTimeNotice,tvIndexNotice,tvCircleNotice;//关闭、字号、单曲时间、单曲序号、循环次数
    public TextView tvDownloadImg,tvCollectionImg,tvCollection;//下载图标、收藏图标、收藏文字
    public SwitchButton sbLight,sbWordPlay,sbDaynight;//点读（开关）、单词返听（开关）、背景亮度（开关）
    /**
     * Created lazily by getNoticeText and used only to build notice texts. It is never shown,
     * unlike the fresh dialog that each picker tap creates.
     */
    public ItemSelectDialog itemSelectDialog;

    /**
     * Receives the rows whose action lives outside this dialog. list and exportText check it for
     * null, while note, correct and report call it directly, so it must be set before those rows
     * are tapped.
     */
    public PlayMoreListener listener;
    public View settingContentNest;
    public LinearLayout settingDialogContent;
    /**
     * Fetched once in bindView. Every status update and click reads the current program through
     * it.
     */
    public AudioService audioService;
    public View rootView;
    public TextView tvCancel;


    @Override
    public int getLayoutRes() {
        return R.layout.pop_listening;
    }


    @Override
    public void bindView(View v) {
        // The activity becomes the context for strings, preferences, colors and pickers.
        context = getActivity();
        audioService = AudioService.getInstance();
        // Without the player service there is nothing to show, so the dialog closes before any
        // view is bound. Every view field then stays null.
        if (audioService == null) {
            dismiss();
            return;
        }
        rootView = v;
        // Views must be bound before listeners and state are applied, because each later step
        // writes to these fields.
        bindViews(rootView);
        bindClickListeners();
        initContent();
        initState();
        // The skin goes on before the system night colors, so the background colors from
        // applyNightMode are the last ones written.
        applySkin();
        if(context != null){
            // Night colors here follow the system UiModeManager setting, while the day/night
            // switch shows GuideManager's own night flag. The two can differ.
            final UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            boolean isNightMode = uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
            //判断是否是夜间模式
            applyNightMode(isNightMode);
        }
    }

    /**
     * Fills each notice line next to a picker row: close timer, font size, single index, single
     * time and loop count. Each text is built from the same type code that the matching picker
     * uses.
     */
    public final void initState() {
        setCloseNotice();
        setSizeNotice();
        setIndexNotice();
        setTimeNotice();
        setCloseNoticeText();
    }

    public final void bindViews(View contentView) {
        tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        rlPlayList = (RelativeLayout) contentView.findViewById(R.id.rl_play_list);
        rlPlayNote = (RelativeLayout) contentView.findViewById(R.id.rl_play_note);
        rlPlayCollection = (RelativeLayout) contentView.findViewById(R.id.rl_play_collection);
        rlPlayDownload = (RelativeLayout) contentView.findViewById(R.id.rl_play_download);
        rlExportText = (RelativeLayout) contentView.findViewById(R.id.rl_export_text);

        llPlayLight = (LinearLayout) contentView.findViewById(R.id.ll_play_light);
        llWordPlay = (LinearLayout) contentView.findViewById(R.id.ll_word_play);
        llPlayClose = (LinearLayout) contentView.findViewById(R.id.ll_play_close);
        llPlaySize = (LinearLayout) contentView.findViewById(R.id.ll_play_size);
        llPlayCircle = (LinearLayout) contentView.findViewById(R.id.ll_play_circle);
        llPlayCorrect = (LinearLayout) contentView.findViewById(R.id.ll_play_correct);
        llPlayCycleTime = (LinearLayout) contentView.findViewById(R.id.ll_play_cycle_time);
        llPlayCycleIndex = (LinearLayout) contentView.findViewById(R.id.ll_play_cycle_index);
        llPlayDaynight = (LinearLayout) contentView.findViewById(R.id.ll_play_daynight);
        llGoReport = (LinearLayout) contentView.findViewById(R.id.ll_go_report);

        tvCloseNotice = (TextView) contentView.findViewById(R.id.tv_close_notice);
        tvSizeNotice = (TextView) contentView.findViewById(R.id.tv_size_notice);
        tvTimeNotice = (TextView) contentView.findViewById(R.id.tv_time_notice);
        tvIndexNotice = (TextView) contentView.findViewById(R.id.tv_index_notice);
        tvCircleNotice = (TextView) contentView.findViewById(R.id.tv_circle_notice);

        tvDownloadImg = (TextView) contentView.findViewById(R.id.tv_download_img);
        tvCollectionImg = (TextView) contentView.findViewById(R.id.tv_collection_img);
        tvCollection = (TextView) contentView.findViewById(R.id.tv_collection);

        llBack = (LinearLayout) contentView.findViewById(R.id.ll_back);//底
        sbDaynight = (SwitchButton) contentView.findViewById(R.id.sb_daynight);
        // The day/night switch is set here while no change listener is attached yet.
        // bindClickListeners attaches it later.
        sbDaynight.setChecked(GuideManager.getInstance().isNightMode());
        sbLight = (SwitchButton) contentView.findViewById(R.id.sb_light);
        sbWordPlay = (SwitchButton) contentView.findViewById(R.id.sb_word_play);

        // applyNightMode recolors both containers, and the direct TextView children of
        // settingDialogContent get the button color.
        settingContentNest = contentView.findViewById(R.id.settingDialogContentNest);
        settingDialogContent = (LinearLayout) contentView.findViewById(R.id.settingDialogContent);
    }

    /**
     * Every row click goes to onClick. The three switches instead get change listeners that either
     * store the new value or broadcast it.
     */
    public final void bindClickListeners() {
        tvCancel.setOnClickListener(this);
        rlPlayList.setOnClickListener(this);
        rlPlayNote.setOnClickListener(this);
        rlPlayCollection.setOnClickListener(this);
        rlPlayDownload.setOnClickListener(this);
        rlExportText.setOnClickListener(this);//导出文本

        llPlayLight.setOnClickListener(this);//点读
        llWordPlay.setOnClickListener(this);//单词返听
        llPlayClose.setOnClickListener(this);//关闭
        llPlaySize.setOnClickListener(this);//字号
        llPlayCircle.setOnClickListener(this);//循环次数
        llPlayCorrect.setOnClickListener(this);
        llPlayCycleTime.setOnClickListener(this);//单曲时间
        llPlayCycleIndex.setOnClickListener(this);//单曲序号
        llPlayDaynight.setOnClickListener(this);//背景亮度
        llGoReport.setOnClickListener(this);//报告


        // Stores each change of this switch in AppPrefs.
        sbLight.setOnCheckedChangeListener((view, isChecked) -> onLightSwitchChanged(view, isChecked));
        sbWordPlay.setOnCheckedChangeListener((view, isChecked) -> onWordPlaySwitchChanged(view, isChecked));
        llBack.setOnClickListener(this);//底部
        // The day/night switch only posts a ModeEvent. This dialog does not recolor itself in
        // response here.
        sbDaynight.setOnCheckedChangeListener((view, isChecked) -> onDayNightSwitchChanged(view, isChecked));

    }

    /**
     * 初始化视图
     */
    public final void initContent() {
        // Switches take their state from AppPrefs. The download icon and the collect label take
        // theirs from the current program.
        updateLightSwitch();//点读
        updateWordPlaySwitch();//单词返听

        updateDownloadIcon();

        updateCollectButton();

        setCloseNotice();
    }

    /**
     * 应用主题
     */
    public final void applySkin() {
        // 夜间特殊
        if (GuideManager.getInstance().isNightMode()) {
            // The skin is applied here only in GuideManager night mode. In day mode the layout's
            // own colors stay until refreshView, which applies the skin in every case.
            GuideManager.getInstance().applySkin(rootView);
        }
    }

    public final void updateCollectButton() {

        // Returns without touching the views when nothing is playing, which leaves the layout's
        // default icon and text.
        CategoryProgramItemEntity.DatasBean audioListBean = audioService.getCurrentProgram();
        if (audioListBean == null) {
            return;
        }
        // 收藏
        if (audioListBean.getCollectFlag() != 1) {
            tvCollectionImg.setBackgroundResource(
                    GuideManager.getInstance().isNightMode() ? R.drawable.shape_svg_collect_flag_off: R.drawable.shape_svg_collect_flag_off);
            tvCollection.setText(context.getString(R.string.listening_setting_more_collect));
        } else {
            tvCollectionImg.setBackgroundResource(
                    GuideManager.getInstance().isNightMode() ? R.drawable.shape_svg_collect_flag_on: R.drawable.shape_svg_collect_flag_on);
            tvCollection.setText(context.getString(R.string.listening_setting_more_collect_has));
        }
    }

    public final void updateDownloadIcon() {
        CategoryProgramItemEntity.DatasBean audioListBean = audioService.getCurrentProgram();
        if (audioListBean == null) {
            return;
        }
        //当前未下载则需要下载
        boolean isNeedDownload = !LessonFiles.fileExists(LessonFiles.getLessonPath(
                audioListBean.getPrefix(), audioListBean.getFilename(), audioListBean.getMp3()))
                && !LessonFiles.fileExists(LessonFiles.getLessonPathAlt(
                audioListBean.getPrefix(), audioListBean.getFilename(), audioListBean.getMp3()));
        // 下载
        if (!isNeedDownload) {
            // Only the downloaded icon has a night variant.
            tvDownloadImg.setBackgroundResource(GuideManager.getInstance().isNightMode()?
                    R.drawable.play_more_btn_download_s_night: R.drawable.play_more_btn_download_s);

        } else {
            tvDownloadImg.setBackgroundResource(R.drawable.play_more_btn_download_n);
        }

    }

    public final void updateLightSwitch() {
        boolean isMsgLight = AppPrefs.isMessageLight(context);
        sbLight.setChecked(isMsgLight);
    }

    public final void updateWordPlaySwitch() {
        boolean isMsgWordPlay = AppPrefs.isMessageWordPlay(context);
        sbWordPlay.setChecked(isMsgWordPlay);
    }

    /**
     * Re-skins in every case and redraws the collect and download state from the current program.
     * It does not read the stored switch preferences again.
     */
    public void refreshView() {
        GuideManager.getInstance().applySkin(rootView);
        sbDaynight.setChecked(sbDaynight.isChecked() ? true : false);//背景（夜间）开关
        sbLight.setChecked(sbLight.isChecked() ? true : false); //点读（开关）
        updateCollectButton();//收藏按钮
        updateDownloadIcon();//下载
    }

    public void applyNightMode(boolean isNightMode) {
        // Night uses fixed dark backgrounds and gray buttons. Day uses white backgrounds and the
        // skin line color.
        int color = isNightMode ? context.getColor(R.color.color_141414) : Color.WHITE;
        int btnColor = isNightMode ? context.getColor(R.color.ranran_aaaaaa)
                : context.getColor(R.color.skin_linecolor_change);
        llBack.setBackgroundColor(color);
        settingContentNest.setBackgroundColor(color);
        tvCancel.setBackgroundColor(color);
        // The divider is looked up on each call instead of being held in a field, so it must exist
        // in the layout.
        View linePop = rootView.findViewById(R.id.ll_pop_line);
        linePop.setBackgroundColor(isNightMode ? context.getColor(R.color.color_desktop_back_normal)
                : context.getColor(R.color.skin_linecolor_change));

        //子项中的TextView依次设置背景色
        int childCount = settingDialogContent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            if (settingDialogContent.getChildAt(index) instanceof TextView) {
                ((TextView) settingDialogContent.getChildAt(index)).setBackgroundColor(btnColor);
            }
        }
    }

    public void onRefresh() {
        // Refreshes the download icon only while the fragment is added to an activity.
        if (isAdded()) {
            updateDownloadIcon();
        }
    }

    /**
     * 子字号
     */
    public final void setSizeNotice() {
        // Type 0 is the font size entry. The same code opens its picker in onClick.
        String text = getNoticeText(0);
        tvSizeNotice.setText(text);
    }

    /**
     * 单曲时间
     */
    public final void setTimeNotice() {
        // Type 2 is the single time entry, matching the picker opened from its row.
        String text = getNoticeText(2);
        tvTimeNotice.setText(text);
    }

    /**
     * 循环次数
     */
    public final void setCloseNoticeText() {
        // Writes the type-5 text into the loop-count notice. Type 5 is also the loop-count picker
        // in onClick.
        String text = getNoticeText(5);
        tvCircleNotice.setText(text);
    }

    /**
     * 单曲序号
     */
    public final void setIndexNotice() {
        // Type 3 is the single index entry, matching its picker.
        String text = getNoticeText(3);
        tvIndexNotice.setText(text);
    }

    /**
     * 关闭
     */
    public final void setCloseNotice() {
        String text;
        // Reads the timer mode from a static AudioService field, so it shows the service-wide
        // setting rather than a value held by this dialog.
        int timerMode = AudioService.timerMode;
        // Modes 773 and 774 each show a fixed text. Every other mode shows the time left until the
        // service's sleep end.
        if (timerMode == 773) {
            text = "当前文章播放完后停止";
        } else if (timerMode == 774) {
            text = "未开启";
        } else {
            // For example, a sleep end 90,000 ms after now gives leftTime 90000. TimeUtils formats
            // that value, then the notice suffix is appended. An end time already past gives a
            // negative value.
            long leftTime = audioService.getSleepEndTime() - System.currentTimeMillis();
            text = TimeUtils.formatRemain(leftTime) + context.getString(R.string.time_close_notcie);
        }
        tvCloseNotice.setText(text);
    }

    public final void showItemSelectDialog(int type) {
        // Each picker tap builds a new dialog and shows it on the activity's fragment manager, so
        // context must be a FragmentActivity. The callers in onClick dismiss this dialog first.
        ItemSelectDialog singleSelectorDialog = new ItemSelectDialog();
        singleSelectorDialog.setSelectorType(type);
        singleSelectorDialog.show(((FragmentActivity) context).getSupportFragmentManager());
    }

    public final String getNoticeText(int type) {
        // The helper dialog is created once and given the context before buildEntries is called.
        if (itemSelectDialog == null) {
            itemSelectDialog = new ItemSelectDialog();
            itemSelectDialog.setContext(context);
        }
        return itemSelectDialog.buildEntries(type);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Masking keeps only the night bits. UI_MODE_NIGHT_YES gives dark colors, while NO and
        // UNDEFINED both give light ones.
        int currentNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                //正常模式
                applyNightMode(false);
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                //暗黑模式
                applyNightMode(true);
                break;
            default:
                //正常模式
                applyNightMode(false);
                break;
        }
        super.onConfigurationChanged(newConfig);
    }

    public void setListener(PlayMoreListener listener) {
        this.listener = listener;
    }

    /**
     * 获取外部传参
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A bundle that lacks the key yields an empty prefix, which download treats the same
            // as a missing one.
            prefix = getArguments().getString("prefix", "");//课程prefix
        }
        // Set in onCreate so the style applies before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogNew);
    }

    @Override
    public float getDimAmount() {
        // The background behind the sheet is dimmed by 0.4.
        return 0.4f;
    }

    @Override
    public void onClick(View v) {

        // Without a current program the collection, download and report rows, which need it, do nothing.
        CategoryProgramItemEntity.DatasBean bean = audioService.getCurrentProgram();

        if (null == bean && (v.getId() == R.id.rl_play_collection || v.getId() == R.id.rl_play_download
                || v.getId() == R.id.ll_go_report)){return;}

        switch (v.getId()) {

            // Both ids close the dialog without notifying the listener.
            case com.zalravia.common.R.id.rl_back:
            case R.id.tv_cancel:
                dismiss();
                break;

            case R.id.rl_play_list:
                // Rows that open another screen or a picker dismiss this dialog first. The switch
                // rows, the collect and download rows, correct and report leave it open.
                dismiss();
                if (listener != null) {
                    listener.list();
                }
                // The usage event is counted after the listener call, whether or not a listener is
                // set.
                ToastUtil.countEvent(context,context.getString(R.string.count_listening_list));
                break;

            case R.id.rl_export_text:
                dismiss();
                if (listener != null) {
                    listener.exportText();
                }
                ToastUtil.countEvent(context,"导出文本");
                break;

            case R.id.rl_play_collection:
                // The request asks for the opposite of the current state. Flag 1 gives newState
                // false, and any other flag gives true.
                final boolean newState = !(1 == bean.getCollectFlag());
                UserProgramSync.getInstance().updateCollect(bean, newState,
                        new SubscribeCallback() {
                            @Override
                            public void onSuccess() {
                                // The local flag and the icon change only after the server call
                                // succeeds. On failure both keep their old values, and a toast
                                // names the action that failed.
                                bean.setCollectFlag(newState ? 1 : 0);
                                if (newState) {
                                    tvCollectionImg.setBackgroundResource(
                                            GuideManager.getInstance().isNightMode() ? R.drawable.shape_svg_collect_flag_on : R.drawable.shape_svg_collect_flag_on);

                                    tvCollection.setText(context.getString(R.string.listening_setting_more_collect_has));
                                } else {
                                    tvCollectionImg.setBackgroundResource(
                                            GuideManager.getInstance().isNightMode() ? R.drawable.shape_svg_collect_flag_off : R.drawable.shape_svg_collect_flag_off);

                                    tvCollection.setText(context.getString(R.string.listening_setting_more_collect));
                                }
                            }

                            @Override
                            public void onFailure() {
                                if (newState){
                                    ToastMaker.makeText(context, "收藏失败了 =。= ", Toast.LENGTH_SHORT).show();
                                }else{
                                    ToastMaker.makeText(context, "取消收藏失败了 =。= ", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                // Counted as soon as the request is sent, before its outcome is known.
                ToastUtil.countEvent(context,context.getString(R.string.count_listening_collection));
                break;

            case R.id.rl_play_download:
                // download does its own login and file-existence checks, so this row needs only
                // the non-null program guard at the top of onClick.
                download(bean);
                break;

            case R.id.rl_play_note:
                dismiss();
                listener.note();
                ToastUtil.countEvent(context,context.getString(R.string.count_listening_note));
                break;

            case R.id.ll_play_light:
                // The row toggles the switch as a direct tap would, then posts an AnswerEvent with
                // code 3 and counts the usage.
                sbLight.toggle();
                EventBus.getInstance().post(new AnswerEvent(3));
                ToastUtil.countEvent(context, context.getString(R.string.count_listening_light));
                break;

            //字号
            case R.id.ll_play_size:
                dismiss();
                // Type 0 picker. Its selection text is what setSizeNotice shows.
                showItemSelectDialog(0);
                break;

            //循环次数
            case R.id.ll_play_circle:
                dismiss();
                showItemSelectDialog(5);
                break;

            // Handed to the listener without dismissing the dialog or counting an event.
            case R.id.ll_play_correct:
                listener.correct();
                break;

            //单曲时间
            case R.id.ll_play_cycle_time:
                dismiss();
                showItemSelectDialog(2);
                ToastUtil.countEvent(context, context.getString(R.string.count_listening_single_time));
                break;

            //单曲序号
            case R.id.ll_play_cycle_index:
                dismiss();
                showItemSelectDialog(3);
                ToastUtil.countEvent(context, context.getString(R.string.count_listening_single_index));
                break;

            //背景
            case R.id.ll_play_daynight:
                // Unlike the point-read and word rows, this row posts no AnswerEvent.
                sbDaynight.toggle();
                ToastUtil.countEvent(context, context.getString(R.string.count_listening_skin));
                break;

            //关闭
            case R.id.ll_play_close:
                dismiss();
                showItemSelectDialog(1);
                ToastUtil.countEvent(context, context.getString(R.string.count_listening_close));
                break;

            // Posts the same AnswerEvent code and the same usage string as the point-read row.
            case R.id.ll_word_play:
                sbWordPlay.toggle();
                EventBus.getInstance().post(new AnswerEvent(3));
                ToastUtil.countEvent(context, context.getString(R.string.count_listening_light));
                break;

            //打分报告
            case R.id.ll_go_report:
                // Reached only with a current program, because of the guard at the top of onClick.
                listener.report();
                break;

            default:
                break;
        }
    }


    /**
     * Takes the current program. The server request uses the dialog's prefix argument, while the
     * file checks and asset downloads use the program's own prefix, file name and mp3.
     */
    public final void download(CategoryProgramItemEntity.DatasBean audioListBean) {
        //判断是否登录了
        if (!UserSession.CurrentUser.isLogin()) {
            LoginLauncher.launch(context);
            return;
        }
        if (UserSession.CurrentUser.getUserInfo() == null) {
            LoginLauncher.launch(context);
            return;
        }
        //判断是否已下载
        boolean isExists = LessonFiles.fileExists(LessonFiles.getLessonPath(
                audioListBean.getPrefix(), audioListBean.getFilename(), audioListBean.getMp3()))
                || LessonFiles.fileExists(LessonFiles.getLessonPathAlt(
                audioListBean.getPrefix(), audioListBean.getFilename(), audioListBean.getMp3()));
        if (isExists) {
            //已经下载好了
            ToastMaker.makeText(context, "该节目已经下载好了~", Toast.LENGTH_SHORT).show();
            return;
        }

        // The request can't be built without the course prefix, so a null or empty one ends with a
        // load-failure toast.
        if (TextUtils.isEmpty(prefix)) {
            ViewUtils.showSystemToast("节目详情加载失败，请稍后重试");
            return;
        }

        //拼接出接口地址
        String url = ApiUrl.getInstance().getFetchProgramsUrl() + prefix;
        if (TextUtils.isEmpty(url)) {
            ViewUtils.showSystemToast("节目详情加载失败，请稍后重试");
            return;
        }
        RequestParams rp = new RequestParams(url);
        // Asks for a JSON response, which onSuccess parses.
        rp.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get3(rp, new LoggingCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network error only shows a toast, and no download is started.
                ViewUtils.showSystemToast("节目详情加载失败，请稍后重试");
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CategoryProgramContentEntity contentEntity = new JsonParser().fromJson(result, CategoryProgramContentEntity.class);
                // Status 1001 is the only branch that caches the fetched program list and starts
                // downloads. Any other status shows the server message, or the generic failure
                // text when that message is empty.
                if (contentEntity.getStatus() == 1001) {

                    ProgramCacheHolder.getInstance().getCache().saveAll(contentEntity.getDatas());

                    // The latch is created with count 2, one for each of the two asset download
                    // calls that receive it.
                    CountDownLatch countDownLatch = new CountDownLatch(2);
                    DubbingStorage.getInstance().downloadLessonAssets(audioListBean, 1, countDownLatch);
                    DubbingStorage.getInstance().downloadLessonAssets(audioListBean, 0, countDownLatch);
                } else {
                    if (TextUtils.isEmpty(contentEntity.getMessage())) {
                        ViewUtils.showSystemToast("节目详情加载失败，请稍后重试");
                        return;
                    }
                    ViewUtils.showSystemToast(contentEntity.getMessage());
                }
            }
        });

    }

    private void onLightSwitchChanged(SwitchButton switchButton, boolean isChecked) {
        AppPrefs.setMessageLight(context, isChecked);
    }

    private void onWordPlaySwitchChanged(SwitchButton switchButton, boolean isChecked) {
        AppPrefs.setMessageWordPlay(context, isChecked);
    }

    public static void onDayNightSwitchChanged(SwitchButton switchButton, boolean isChecked) {
        // Checked maps to mode 2 and unchecked to mode 1 in the posted ModeEvent. The method is
        // static, so it uses no dialog state.
        EventBus.getInstance().post(new ModeEvent(isChecked ? 2 : 1));
    }

    /**
     * Implemented by the host screen. Each method handles one row whose action is carried out
     * outside this dialog.
     */
    public interface PlayMoreListener {
        void report();

        void note();

        void correct();

        void list();

        void exportText();
    }

}

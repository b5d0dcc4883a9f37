/*
 * Drives a bottom mini player bar that mirrors the current AudioService session and lets the user
 * open details, open a list dialog, toggle playback or close the bar. onViewCreated creates the
 * view model, stores the activity as context, subscribes to four EventBus event types on the main
 * thread, then builds the paused cover rotation animator. onResume re-reads the service to refresh
 * the title, progress and play state. Handlers and clicks branch on the service content type: type
 * 0 works with the program list, type 1 with the FM list. Showing and hiding use fragment
 * transactions that slide the bar in and out, and onDestroy ends the subscriptions and cancels the
 * animator.
 */
package com.zalravia.universal.ui.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.library_model.renrabex_entity.FmEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.mvvm.activity.RadioPalyActivity;
import com.zalravia.universal.mvvm.viewmodel.ProgramLatestVM;
import com.zalravia.universal.pop.AudioFmListDialog;
import com.zalravia.universal.pop.AudioListenListDialog;
import com.zalravia.universal.service.AudioService;
import com.zalravia.universal.ui.activity.ListeningActivity;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.AnswerEvent;
import unnamed.EventBus;
import unnamed.FmListEvent;
import unnamed.GlideUtils;
import unnamed.LoadingEvent;
import unnamed.MutedLog;
import unnamed.NetworkState;
import unnamed.PageTracker;
import unnamed.PlaybackFlags;
import unnamed.PlayStateEvent;
import unnamed.ProgramLauncher;
import unnamed.Rx1SchedulerProvider;
import unnamed.ShadowHelper;
import rx.Subscription;
import unnamed.SubscriptionManager;
import unnamed.TimeFormatter;
import unnamed.ToastUtil;

@ContentView(R.layout.fragment_bottom_player)
public class BottomPlayerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in onViewCreated; its program items LiveData feeds onProgramListChanged after a bar
     * click starts a lookup by filename.
     */
    public ProgramLatestVM programLatestVM;
    /**
     * The host activity, cast to FragmentActivity when hiding the bar or showing dialogs, so the
     * host must be a FragmentActivity.
     */
    public Context context;

    @ViewInject(R.id.rl_programe)
    public LinearLayout rlPrograme;
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    public TextView tvTitle;
    @ViewInject(R.id.tv_content)
    public TextView tvContent;
    @ViewInject(R.id.rl_play)
    public RelativeLayout rlPlay;
    @ViewInject(R.id.iv_fm_flag)
    public ImageView ivFmFlag;
    @ViewInject(R.id.iv_bottom_icon)
    public QMUIRadiusImageView ivBottomIcon;
    @ViewInject(R.id.tv_play)
    public ImageView tvPlay;
    @ViewInject(com.renrabex.video.course.R.id.circleProgressBar)
    public QMUIProgressBar circleProgressBar;
    @ViewInject(com.renrabex.video.course.R.id.ll_bottom_media)
    public QMUILinearLayout llBottomMedia;
    @ViewInject(R.id.iv_close_player)
    public AppCompatImageView ivClosePlayer;


    /**
     * Kept so bindObservers can drop an earlier subscription before subscribing again, and so
     * onDestroy can end all four.
     */
    public Subscription playerStateSubscription;
    public Subscription listeningChangeSubscription;
    public Subscription fmListSubscription;
    public Subscription loadingSubscription;


    /**
     * Cached service reference, re-fetched from AudioService.getInstance() in onViewCreated,
     * onResume, onClick and hasPlaylist; it is null when no instance exists.
     */
    public AudioService audioService;

    /**
     * The last dialogs opened from the bar, kept so list change events can ask an open dialog to
     * refresh.
     */
    public AudioListenListDialog listenListDialog;
    public AudioFmListDialog fmListDialog;


    /**
     * Spins the cover icon; created by startRotation and then only resumed or paused to follow the
     * play state.
     */
    public ObjectAnimator rotationAnimator;


    /**
     * Only the code -10086 hides the bar; every other code is just logged.
     */
    private void onListeningChange(AnswerEvent answerEvent) {
        MutedLog.INSTANCE.error("ListeningChangeEvent:" + JSON.toJSONString(answerEvent));
        if (answerEvent.getCode() == -10086) {
            hideFragment();
        }
    }

    /**
     * State 0 carries position, progress and play state for updatePlayerState; state 1 refreshes
     * the title from the service and refreshes an open playlist dialog; any other state is
     * ignored.
     */
    private void onPlayerState(PlayStateEvent playStateEvent) {
        int state = playStateEvent.getState();
        switch (state) {
            case 0:
                updatePlayerState(playStateEvent);
                break;
            case 1:
                refreshBottomTitle();
                resetPlayer();
                if (listenListDialog != null) {
                    listenListDialog.refreshList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 delivers a new FM list and type 2 only a playing flag, which is mirrored onto the
     * play button and the rotation.
     */
    private void onFmListChanged(FmListEvent fmListEvent) {
        int type = fmListEvent.getType();
        switch (type) {
            case 1:
                //FM列表数据更新
                List<FmEntity.DatasBean> fmList = fmListEvent.getFmList();
                // Stops at the first selected entry; if none is selected the bar text stays as it
                // was, but an open FM dialog is still refreshed.
                for (FmEntity.DatasBean item : fmList) {
                    if (!item.isSelect()) {
                        continue;
                    }
                    tvTitle.setText(item.getTitle());
                    tvContent.setText("");
                    ivFmFlag.setVisibility(View.VISIBLE);
                    GlideUtils.loadImage(getActivity(), item.getIcon_url(), ivBottomIcon);
                    break;
                }
                if (fmListDialog != null) {
                    fmListDialog.refreshList();
                }
                break;
            case 2:
                tvPlay.setSelected(fmListEvent.isPlaying());
                if (fmListEvent.isPlaying()) {
                    rotationAnimator.resume();
                } else {
                    rotationAnimator.pause();
                }
                break;
            default:
                break;
        }
    }

    /**
     * State 1 shows the current program title with a loading subtitle in place of the duration;
     * state 3 resets the player; other states are ignored.
     */
    private void onLoadingState(LoadingEvent loadingEvent) {
        switch (loadingEvent.getState()) {
            case 1:
                refreshBottomTitle();
                tvContent.setText("loading...");
                break;
            case 3:
                resetPlayer();
                break;
        }
    }

    /**
     * Receives the result of loadProgramByFileName. Only the first item's program_type picks the
     * route, e.g. 101 opens the whole list while 20 opens the first item's detail. A null or empty
     * result does nothing.
     */
    private void onProgramListChanged(List<CategoryProgramItemEntity.DatasBean> items) {
        if (items != null && !items.isEmpty()) {
            int program_type = items.get(0).getProgram_type();
            if (program_type == 1 || program_type == 101) {
                //跳转列表
                ProgramLauncher.openProgramList(context, items.get(0).getProgram_type(), items, false);
            } else {
                // 跳转播放详情
                openProgramDetail(items.get(0));
            }
        }
    }

    /**
     * Toggles only the close button, not the bar; while the injected view is still null nothing
     * happens.
     */
    public void setPlayerVisible(boolean isVisible){
        if (ivClosePlayer != null){
            if (isVisible){
                ivClosePlayer.setVisibility(View.VISIBLE);
            }else {
                ivClosePlayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses the inherited intent and maps program_type to Key_Show_Type: 0 and 100 give 0, 20 and
     * 120 give 1, 10 and 110 give 2. Any other type returns before tracking, so no activity opens.
     */
    public final void openProgramDetail(CategoryProgramItemEntity.DatasBean program) {
        this.intent.setClass(context, ListeningActivity.class);
        switch (program.getProgram_type()) {
            case 0:
                intent.putExtra("Key_Show_Type", 0);
                break;
            case 10:
                intent.putExtra("Key_Show_Type", 2);
                break;
            case 20:
            case 120:
                intent.putExtra("Key_Show_Type", 1);
                break;
            case 100:
                intent.putExtra("Key_Show_Type", 0);
                break;
            case 110:
                intent.putExtra("Key_Show_Type", 2);
                break;
            default:
                return;
        }
        PageTracker.instance.track(this.intent, "BottomPlayer -> ListeningActivity");
        openActivity(this.intent);
    }

    /**
     * Refreshes the cached audioService and reports whether the list for its content type is
     * non-empty: type 0 checks the program list, type 1 the FM list; a missing service or any
     * other type gives false. showFragment and showPlayer rely on it.
     */
    public final Boolean hasPlaylist() {
        AudioService service = AudioService.getInstance();
        audioService = service;
        if (service == null) {
            return false;
        }
        switch (audioService.getContentType()) {
            case 0:
                if (audioService.getProgramList().size() > 0) {
                    return true;
                }
                break;
            case 1:
                if (audioService.getFmList().size() > 0) {
                    return true;
                }
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Hides rather than removes, so the view and subscriptions stay alive for a later show.
     * commitAllowingStateLoss lets the hide go through even after the activity saved its state,
     * though the hide can then be lost on restore.
     */
    public void hideFragment() {
        if (!isHidden()) {
            MutedLog.INSTANCE.debug("hidFragmentBottomPlayer");
            FragmentTransaction beginTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            beginTransaction.setCustomAnimations(R.anim.renrabex_slide_in_from_bottom, R.anim.renrabex_slide_out_from_bottom);
            beginTransaction.hide(this);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Each subscription is ended before it is replaced, so calling this again leaves no duplicate
     * listeners; handlers are moved to the main thread because they touch views.
     */
    public final void bindObservers() {
        SubscriptionManager.unsubscribe(listeningChangeSubscription);
        listeningChangeSubscription = EventBus.getDefault()
                .toObservable(AnswerEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(this::onListeningChange);
        SubscriptionManager.add(listeningChangeSubscription);

        // 播放状态
        SubscriptionManager.unsubscribe(playerStateSubscription);
        // Only this subscription and the loading one pass an error callback; the other two pass
        // none.
        playerStateSubscription = EventBus.getDefault().
                toObservable(PlayStateEvent.class).
                observeOn(Rx1SchedulerProvider.mainThread()).
                subscribe(this::onPlayerState, BottomPlayerFragment::onListeningChangeError);
        SubscriptionManager.add(playerStateSubscription);
        //FM列表订阅
        SubscriptionManager.unsubscribe(fmListSubscription);
        fmListSubscription = EventBus.getDefault().
                toObservable(FmListEvent.class).
                observeOn(Rx1SchedulerProvider.mainThread()).
                subscribe(this::onFmListChanged);
        SubscriptionManager.add(fmListSubscription);

        SubscriptionManager.unsubscribe(loadingSubscription);
        loadingSubscription = EventBus.getDefault().
                toObservable(LoadingEvent.class).
                observeOn(Rx1SchedulerProvider.mainThread()).
                subscribe(this::onLoadingState, BottomPlayerFragment::onPlayerStateError);
        SubscriptionManager.add(loadingSubscription);

        // All four clickable views route to onClick, which dispatches on the view id.
        llBottomMedia.setOnClickListener(this);
        rlPrograme.setOnClickListener(this);
        rlPlay.setOnClickListener(this);
        ivClosePlayer.setOnClickListener(this);

        // Observed with the view lifecycle owner, so LiveData drops the observer when the view is
        // destroyed.
        programLatestVM.getProgramItems().observe(getViewLifecycleOwner(), this::onProgramListChanged);
        ShadowHelper.INSTANCE.setLinearShadowWithElevation(getActivity(), llBottomMedia, 0, 10, 0.6f);
    }

    /**
     * Starts and then pauses at once, so handlers only ever call resume or pause. One turn takes
     * 3000 ms, repeats forever at constant speed. Handlers use the animator without a null check,
     * so it must exist before they run.
     */
    public final void startRotation() {
        rotationAnimator = ObjectAnimator.ofFloat(ivBottomIcon, "rotation", 0f, 360f);
        // setDuration returns the same animator, so the reassignment keeps the object just
        // created.
        rotationAnimator = rotationAnimator.setDuration(3000L);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
        rotationAnimator.pause();
    }

    public final void resetPlayer() {
    }

    /**
     * Stores the position for the next play click and mirrors the playing flag. Progress is
     * divided by 100, e.g. 4500 becomes 45, and the bar is set, animated, only when that value
     * differs from its current one.
     */
    public final void updatePlayerState(PlayStateEvent event) {
        currentPosition = event.getPosition();
        tvPlay.setSelected(event.isPlaying());
        if (event.isPlaying()) {
            rotationAnimator.resume();
        } else {
            rotationAnimator.pause();
        }
        int progress = event.getProgress() / 100;
        if (progress != circleProgressBar.getProgress()){
            circleProgressBar.setProgress(progress, true);
        }

        // A seek target other than -1 is consumed here once it has been seen.
        if (-1 != event.getSeekTarget()) {
            event.consumeSeek();
        }
    }

    /**
     * Uses the cached service without re-fetching it. The FM flag is hidden first; the duration is
     * multiplied by 1000 before formatting, e.g. 90 becomes 90000. With no current program the old
     * title and subtitle remain.
     */
    public final void refreshBottomTitle() {
        if (audioService == null){
            return;
        }
        ivFmFlag.setVisibility(View.GONE);
        CategoryProgramItemEntity.DatasBean currentProgram = audioService.getCurrentProgram();
        MutedLog.INSTANCE.debug("setTitle：" + JSON.toJSON(currentProgram));
        if (currentProgram != null) {
            tvTitle.setText(currentProgram.getTitle());
            tvContent.setText(TimeFormatter.INSTANCE.format(currentProgram.getDuration() * 1000));
            GlideUtils.loadImage(this, currentProgram.getIcon_url(), ivBottomIcon, R.mipmap.ic_place_bg_player);
        }
    }

    /**
     * Error callback of the player state subscription; it ignores the throwable, and in RxJava the
     * subscription still ends after an error.
     */
    public static void onListeningChangeError(Throwable th) {
    }

    /**
     * Error callback of the loading subscription; it likewise ignores the error.
     */
    public static void onPlayerStateError(Throwable th) {
    }

    /**
     * Shows the bar only when the service has a non-empty list for its type, the bar is not
     * already visible and the fragment has an activity.
     */
    public void showFragment() {
        if (hasPlaylist() && !isVisible() && getActivity() != null) {
            MutedLog.INSTANCE.debug("showFragmentBottomPlayer");
            FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            beginTransaction.setCustomAnimations(R.anim.renrabex_slide_in_from_bottom, R.anim.renrabex_slide_out_from_bottom);
            beginTransaction.show(this);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Same show path as showFragment, but sets the close button first: true hides it and false
     * shows it, the reverse of setPlayerVisible. The Boolean is unboxed, so it must not be null.
     */
    public void showPlayer(Boolean isShowRight){
        if (ivClosePlayer != null){
            if (isShowRight){
                ivClosePlayer.setVisibility(View.GONE);
            }else {
                ivClosePlayer.setVisibility(View.VISIBLE);
            }
        }
        if (hasPlaylist() && !isVisible() && getActivity() != null) {
            MutedLog.INSTANCE.debug("showFragmentBottomPlayer");
            FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            beginTransaction.setCustomAnimations(R.anim.renrabex_slide_in_from_bottom, R.anim.renrabex_slide_out_from_bottom);
            beginTransaction.show(this);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Position from the last state 0 event; sent narrowed to int as SEEK_TIME when the play button
     * is pressed for type 0 content.
     */
    public long currentPosition;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Any click while no service instance exists only hides the bar.
        audioService = AudioService.getInstance();
        if (audioService == null) {
            hideFragment();
            return;
        }

        int id = v.getId();
        switch (id) {
            case R.id.iv_close_player:
                // Records in a shared flag that the user closed the bar before hiding it.
                PlaybackFlags.closedByUser = true;
                hideFragment();
                break;
            // For type 0, with an active network and a filename the program is reloaded through
            // the view model and routed in onProgramListChanged; otherwise its detail opens from
            // the cached program. Type 1 opens the radio screen.
            case com.renrabex.video.course.R.id.ll_bottom_media:
                ToastUtil.show(context, context.getString(R.string.count_main_discover));
                switch (audioService.getContentType()) {
                    case 0:
                        CategoryProgramItemEntity.DatasBean currentProgram = audioService.getCurrentProgram();
                        if (currentProgram != null) {
                            if (NetworkState.INSTANCE.hasActiveCapability(context) && currentProgram.getFilename() != null) {
                                programLatestVM.loadProgramByFileName(currentProgram.getFilename());
                            } else {
                                openProgramDetail(currentProgram);
                            }
                        }
                        break;
                    case 1:
                        intent.setClass(context, RadioPalyActivity.class);
                        openActivity(intent);
                        break;
                }
                break;
            // A new dialog is created each time and replaces the kept reference, so list events
            // refresh the newest one.
            case R.id.rl_programe:
                ToastUtil.show(context, context.getString(R.string.count_main_listening_list));
                switch (audioService.getContentType()) {
                    case 0:
                        //跳转至播放列表
                        listenListDialog = new AudioListenListDialog();
                        listenListDialog.show(((FragmentActivity) context).getSupportFragmentManager());
                        break;
                    case 1:
                        // 跳转至FM列表
                        fmListDialog = new AudioFmListDialog();
                        fmListDialog.show(((FragmentActivity) context).getSupportFragmentManager());
                        break;
                }
                break;
            // Both types send command 257 to the service in a fresh intent; type 0 also passes the
            // last known position as SEEK_TIME.
            case R.id.rl_play:
                ToastUtil.show(context, context.getString(R.string.count_main_listening_play));
                switch (audioService.getContentType()) {
                    case 0:
                        intent = new Intent(context, AudioService.class);
                        intent.putExtra("COMMOND", 257);
                        intent.putExtra("SEEK_TIME", (int)currentPosition);
                        ProgramLauncher.startAudioService(context, intent);
                        break;
                    case 1:
                        intent = new Intent(context, AudioService.class);
                        intent.putExtra("COMMOND", 257);
                        ProgramLauncher.startAudioService(context, intent);
                        break;
                }
                break;
        }

    }

    /**
     * xUtils inflates the ContentView layout and fills the ViewInject fields, which stay null
     * until this returns.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    /**
     * Subscriptions end here rather than when the bar is hidden, so a hidden bar keeps following
     * events.
     */
    @Override
    public void onDestroy() {
        SubscriptionManager.unsubscribe(listeningChangeSubscription);
        SubscriptionManager.unsubscribe(playerStateSubscription);
        SubscriptionManager.unsubscribe(fmListSubscription);
        SubscriptionManager.unsubscribe(loadingSubscription);
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * Re-reads the service on every resume. For type 0 a PlayStateEvent(2) is posted when nothing
     * is playing, then the title is refreshed. For type 1 the selected FM entry fills the bar,
     * progress drops to 0 and the player's playing flag drives button and rotation.
     */
    @Override
    public void onResume() {
        super.onResume();
        audioService = AudioService.getInstance();
        if (audioService == null) {
            hideFragment();
            return;
        }
        switch (audioService.getContentType()) {
            case 0:
                if (!audioService.isPlayingNow()) {
                    EventBus.getDefault().post(new PlayStateEvent(2));
                }
                refreshBottomTitle();
                resetPlayer();
                break;
            case 1:
                List<FmEntity.DatasBean> fmList = audioService.getFmList();
                for (FmEntity.DatasBean item : fmList) {
                    if (!item.isSelect()) {
                        continue;
                    }
                    tvTitle.setText(item.getTitle());
                    tvContent.setText("");
                    ivFmFlag.setVisibility(View.VISIBLE);
                    GlideUtils.loadImage(this, item.getIcon_url(), ivBottomIcon, R.mipmap.ic_place_bg_player);
                    break;
                }
                circleProgressBar.setProgress(0);
                tvPlay.setSelected(audioService.getPlayer().isPlaying());
                if (audioService.getPlayer().isPlaying()) {
                    rotationAnimator.resume();
                } else {
                    rotationAnimator.pause();
                }
                break;
        }
    }

    /**
     * bindObservers needs programLatestVM and the injected views, so the view model is created
     * first; startRotation runs last, and only from then on may handlers resume or pause the
     * animator.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.programLatestVM = new ViewModelProvider(this).get(ProgramLatestVM.class);
        this.context = getActivity();
        this.audioService = AudioService.getInstance();
        bindObservers();
        startRotation();
    }
}

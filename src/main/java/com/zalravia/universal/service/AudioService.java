/*
 * Runs lesson audio and radio playback as one Android service. Lessons play through the
 * superclass's binder player (contentType 0) and stations through a RadioPlayer (contentType 1).
 * Commands arrive as start intents keyed by the COMMOND extra, sent by notification buttons, media
 * buttons and screens; events arrive through EventBus and Rx subscriptions. Both paths act on
 * shared mutable state: currentProgram, lrcIndex, seekTime and the static playState and
 * listenMode. A 100 ms Timer samples the position, maps it to a lyric line through
 * findCurrentLrcIndex and posts PlayStateEvent updates for the screens. onCreate must run first,
 * because it sets context, mainHandler, the managers and the media session, which later methods
 * use without null checks.
 */
package com.zalravia.universal.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.alibaba.fastjson.JSON;
import com.aocate.presto.service.IOnBufferingUpdateListenerCallback_0_8;
import com.aocate.presto.service.IOnCompletionListenerCallback_0_8;
import com.aocate.presto.service.IOnErrorListenerCallback_0_8;
import com.aocate.presto.service.IOnPitchAdjustmentAvailableChangedListenerCallback_0_8;
import com.aocate.presto.service.IOnPreparedListenerCallback_0_8;
import com.aocate.presto.service.IOnSpeedAdjustmentAvailableChangedListenerCallback_0_8;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.falconware.prestissimo.SoundService;
import com.zalravia.common.base.CommonActivity;
import com.zalravia.library_model.eventbus.EventHanleBottomPlayerView;
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.library_model.renrabex_entity.FmEntity;
import com.zalravia.library_model.renrabex_entity.HistoryEntity;
import com.zalravia.library_model.renrabex_entity.LrcEntity;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.RenrabexApplication;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.mvvm.activity.RadioPalyActivity;
import com.zalravia.universal.receiver.MediaButtonIntentReceiver;
import com.zalravia.universal.ui.activity.ListeningActivity;
import com.zalravia.universal.ui.activity.ListeningMediaActivity;
import com.zalravia.universal.ui.fragment.BottomPlayerFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.Subscription;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

import unnamed.ActivityStack;
import unnamed.Rx1SchedulerProvider;
import unnamed.PlaybackFlags;
import unnamed.ObjectUtils;
import unnamed.AnalyticsTracker;
import unnamed.CenterCropTransform;
import unnamed.TimeFormatter;
import unnamed.DismissEvent;
import unnamed.DownloadEvent;
import unnamed.LoadingEvent;
import unnamed.EventBusHelper;
import unnamed.LessonFiles;
import unnamed.RadioPlayer;
import unnamed.FmListEvent;
import unnamed.CornerRadiusTransform;
import unnamed.HistoryDao;
import unnamed.HistoryDaoProvider;
import unnamed.UserDaoProvider;
import unnamed.ModeChangedEvent;
import unnamed.DubbingStorage;
import unnamed.MutedLog;
import unnamed.ErrorLogger;
import unnamed.NetworkState;
import unnamed.ThemeDetector;
import unnamed.RuntimePermissionRequester;
import unnamed.PlayStateEvent;
import unnamed.PrefsHelper;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import unnamed.StorageUtils;
import unnamed.Rx1IoScheduler;
import unnamed.SubscribeCallback;
import unnamed.UserProgramSync;
import unnamed.TimeUtils;
import unnamed.ToastMaker;
import unnamed.ToastUtil;
import unnamed.PageTracker;
import unnamed.AppPrefs;
import unnamed.ApiUrl;
import unnamed.UserSession2;
import unnamed.HttpHelper;

public class AudioService extends SoundService {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no service
     * instance is alive.
     */
    public static AudioService instance;
    /**
     * Static, so it is shared by every caller in the process. Each new program resets it to 257;
     * setSeekPoints sets 259. The values 258 and 259 change the line and seek rules in
     * findCurrentLrcIndex, startProgressTimer and seekToLrcLine.
     */
    public static int playState = 257;
    /**
     * Either 513 or 514, set by setListenModeFlag. 514 is the line-repeat mode: it widens each
     * line's start by 500 ms in findCurrentLrcIndex and drives retryCount from the circle-count
     * preference.
     */
    public static int listenMode = 513;
    /**
     * Read by applySleepTimer and onCompletion. 769 to 772 schedule a stop after 15, 30, 45 or 60
     * minutes, 773 stops when the current program ends, and 774 means no pending stop.
     */
    public static int timerMode = 774;
    /**
     * Static, and initBinder reapplies it to every new data source, so a chosen speed carries over
     * from one program to the next.
     */
    public static float playbackSpeed = 1.0F;
    /**
     * Selects the player that every command, focus change and notification branch talks to.
     * initListenMode sets it to 0 and initFmMode sets it to 1.
     */
    public int contentType;//0-课程,1-电台
    /**
     * Last known position in ms. The progress timer writes it every 100 ms and seek paths write it
     * too; pause and resume paths use it as the position to return to.
     */
    public int seekTime;
    public CategoryProgramItemEntity.DatasBean currentProgram;
    public String currentUrl;
    public FmEntity.DatasBean currentFm;
    public int fmIndex;
    public Timer progressTimer;
    public Subscription downloadSubscription;
    public Subscription playStateSubscription;
    public Subscription fmListSubscription;
    public MediaSessionCompat mediaSession;
    public Context context;
    public Handler mainHandler;
    public AudioManager audioManager;
    public BottomPlayerFragment bottomFragment;
    public CommonActivity commonActivity;
    public RadioPlayer player;
    public NotificationManager notificationManager;
    public Notification notification;
    public RemoteViews normalViews;
    public RemoteViews expandedViews;
    /**
     * Repeat counter for line-repeat mode. While it is not 1, each line end decrements it and
     * replays the line. At 1 the line may run on, which drops the count to 0, and
     * findCurrentLrcIndex then reloads it from the preference once the position enters another
     * line.
     */
    public int retryCount = 10000;
    public String logTag = "AudioServiceLog";
    /**
     * The service's own copy of the lesson queue. The element marked selected is the current
     * program; getSelectedIndex finds it, and playPrevious, playNext and onCompletion move the
     * mark.
     */
    public List<CategoryProgramItemEntity.DatasBean> programList = new ArrayList<>();
    public LrcEntity lrcEntity = null;
    /**
     * Index of the current lyric line, or -1 when there is none. It is reset to -1 for each new
     * program and on completion.
     */
    public int lrcIndex = -1;
    public List<FmEntity.DatasBean> fmList = new ArrayList<>();
    /**
     * Wall-clock time in ms at which the sleep stop fires, or 0 when no timed stop is pending.
     */
    public Long sleepEndTime = 0L;
    /**
     * Start and end of an A-B range in ms, used while playState is 259. With exactly two values,
     * playback jumps back to the first once seekTime reaches the second.
     */
    public List<Integer> seekPoints = new ArrayList<>();
    /**
     * Read from each start intent. It sends the notification tap to ListeningMediaActivity, hides
     * the subtitle button and stops initListenMode from reloading a program that is already
     * current.
     */
    public boolean videoMode = false;
    public AudioFocusListener audioFocusListener = new AudioFocusListener();
    /**
     * Makes sure startForegroundIfNeeded posts its placeholder notification only once per service
     * instance; onDestroy clears it.
     */
    public Boolean foregroundStarted = Boolean.FALSE;
    /**
     * Posted on mainHandler by applySleepTimer, which removes it before every reschedule so that
     * only one sleep stop is ever pending.
     */
    public Runnable sleepRunnable = () -> onSleepTimerFinished();
    /**
     * Read by the prepared callback to choose between autoplay and a silent start-then-pause; it
     * is cleared once autoplay has started.
     */
    public boolean playWhenPrepared = false;
    /**
     * Starts at -2 so that the first non-negative index passed to updateLrcIndex differs from it
     * and is reported as a line change.
     */
    public int lastLrcIndex = -2;
    /**
     * Resumes playback and the timer after the pause between line repeats. removeRetryCallback
     * cancels it whenever the user seeks or toggles playback.
     */
    public Runnable progressRunnable = () -> resumeAndTrack();
    /**
     * True from the pause in scheduleSeekNextLrcLine until the delayed updateLrcProgress runs.
     * During that 500 ms window, further end-of-line ticks cannot schedule a second seek.
     */
    public boolean lrcTicking = false;
    /**
     * One id is shared by startForeground, notify, cancel and the Glide notification target, so
     * each post replaces the previous notification.
     */
    public int notificationId = 5;
    public String channelId = "AudioService";

    public static AudioService getInstance() {
        return instance;
    }

    /**
     * initBinder posts this through mainHandler when there is no current program to load.
     */
    private void showErrorToast() {
        Toast.makeText(this, "出现了些错误,请重新加载音频~", Toast.LENGTH_SHORT).show();
    }

    /**
     * Acts only on events for the current program's prefix and filename, and only for the
     * subtitle file (code 1). State 3 reloads lyrics without the checksum and clears the
     * downloading flag.
     */
    private void onDownloadEvent(DownloadEvent downloadEvent) {
        // Runs on the io scheduler, as subscribed in initRxCallbacks. Events for any program other
        // than the current one are dropped by this prefix and filename match.
        if (null != this.currentProgram
                && downloadEvent.getBean().getPrefix().equals(this.currentProgram.getPrefix())
                && downloadEvent.getBean().getFilename().equals(this.currentProgram.getFilename())) {
            // Only code 1 matters here, and loadLrcFromFile requests its lyric downloads with that
            // code.
            if (downloadEvent.getCode() != 1)
                return;
            switch (downloadEvent.getState()) {
                case 1:
                    EventBus.getDefault().post(new LoadingEvent(1));
                    break;
                case 3:
                    loadLrcFromFile(true);
                    EventBus.getDefault().post(new LoadingEvent(3));
                    this.currentProgram.setDownloading(false);
                    break;
                case 4:
                    // State 4 is a failed download. The storage permission decides between
                    // reporting the error, plus a missing SD card, and asking the user to grant
                    // the permission.
                    if (RuntimePermissionRequester.isGranted(context, "android.permission-group.STORAGE")) {
                        ToastUtil.showMessage("下载失败 原因: " + DownloadEvent.errorMessage);
                        if (!StorageUtils.isSdCardAvailable()) {
                            ToastUtil.showMessage("sd卡不存在!~");
                        }
                    } else {
                        ToastUtil.showMessage("请在设置中开启读写文件的权限以便我们对音频文件的缓存和下载");
                    }
                    break;
            }
        }
    }

    /**
     * Dispatches UI requests by state: 2 republishes status, 3 jumps half a second before the
     * current line, 4 pauses and seeks back to the current line's start, 5 adopts a lyric when
     * none is loaded, and 7 applies the desktop subtitle flag. States 0 and 1, which this service
     * posts itself, fall through.
     */
    private void onPlayStateEvent(PlayStateEvent playStateEvent) {
        switch (playStateEvent.getState()) {
            case 2:
                loadPlaybackStatus();
                break;
            case 3:
                seekBeforeLrcLine();
                break;
            case 4:
                scheduleSeekNextLrcLine();
                break;
            case 5:
                onLrcPlayStatus(playStateEvent.getLrcEntity());
                break;
            case 7:
                applyNotificationToggle(playStateEvent.getValue());
                break;
        }
    }

    /**
     * Answers a type 0 request with a type 1 event carrying the station list and the current
     * station, with the playing flag set to true.
     */
    private void onFmListEvent(FmListEvent fmListEvent) {
        if (fmListEvent.getType() == 0) {
            FmListEvent eEvent = new FmListEvent();
            eEvent.setType(1);
            eEvent.setFmList(fmList);
            eEvent.setCurrentFm(currentFm);
            eEvent.setPlaying(true);
            EventBus.getDefault().post(eEvent);
        }
    }

    /**
     * progressRunnable runs this after the repeat delay. Restarting the timer is what lets
     * findCurrentLrcIndex detect the next line end.
     */
    private void resumeAndTrack() {
        startPlayback();
        startProgressTimer();
    }

    /**
     * The mode goes back to no timer before the pause. pauseIfPlaying checks only the lesson
     * player.
     */
    private void onSleepTimerFinished() {
        timerMode = 774;
        sleepEndTime = 0L;
        pauseIfPlaying();
    }

    /**
     * Runs 500 ms after scheduleSeekNextLrcLine paused playback. A middle line is re-entered 200
     * ms after its start, so a start of 12000 ms seeks to 12200; the first and last lines seek to
     * their exact start, and an index of -1 skips the seek. Clearing lrcTicking allows the next
     * line end to be scheduled, and focus is released because playback stays paused here.
     */
    private void updateLrcProgress() {
        if (lrcEntity != null && lrcEntity.getList_message() != null) {
            if (lrcIndex != 0 && lrcIndex != lrcEntity.getList_message().size() - 1) {
                if (-1 != lrcIndex) {
                    seekTo(TimeUtils.toMillis(lrcEntity.getList_message().get(lrcIndex).getTime_start()) + 200);
                }
            } else {
                seekTo(TimeUtils.toMillis(lrcEntity.getList_message().get(lrcIndex).getTime_start()));
            }
            lrcTicking = false;
            loadPlaybackStatus();
            abandonAudioFocus();
        }
    }

    /**
     * Builds a state 0 status event. The live position is read only while playing with a current
     * line above index 0; otherwise the cached seekTime is sent. Progress is scaled to 0..10000 in
     * long arithmetic to avoid int overflow: 30000 ms into a 120000 ms track gives 2500. A zero
     * duration leaves progress unset. The string argument is the value emitted by
     * loadPlaybackStatus and is not read.
     */
    private void postPlaybackStatus(String obj) {
        PlayStateEvent playStateEvent = new PlayStateEvent(0);
        if (hasLrcLineWithStart() && isPlayingNow()) {
            seekTime = getCurrentPosition();
            playStateEvent.setPosition(seekTime);
        } else
            playStateEvent.setPosition(seekTime);
        playStateEvent.setDuration(getDuration());
        playStateEvent.setLrcIndex(lrcIndex);
        if (hasValidLrcLine()) {
            playStateEvent.setCurrentMessage(lrcEntity.getList_message().get(lrcIndex));
        }
        playStateEvent.setPlaying(isPlayingNow());
        if (0L != playStateEvent.getDuration())
            playStateEvent.setProgress((int) (playStateEvent.getPosition() * 10000L / playStateEvent.getDuration()));
        EventBus.getDefault().post(playStateEvent);
    }

    /**
     * Parses the program's subtitle from its prefix, filename and lrc fields. loadLrcAsync calls
     * it on the io scheduler.
     */
    public static LrcEntity loadLrc(CategoryProgramItemEntity.DatasBean bean) {
        return LessonFiles.parseSubtitle(0, bean.getPrefix(), bean.getFilename(), bean.getLrc());
    }

    /**
     * Runs on the main thread after loadLrcAsync and posts a state 1 event that carries the new
     * lyric.
     */
    private void setLrcEntity(LrcEntity lrcEntity) {
        this.lrcEntity = lrcEntity;
        this.postCurrentPlayState();
    }

    /**
     * Passes the same listener object used by requestAudioFocus, which is how AudioManager matches
     * the release to the earlier request.
     */
    public void abandonAudioFocus() {
        try {
            audioManager.abandonAudioFocus(audioFocusListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the current item after each new program or station. For a lesson, a signed-out user
     * gets a local HistoryDao row at once, while a signed-in user gets one only after the server
     * subscription succeeds; both cases also save preferences. For radio, only signed-in users are
     * recorded, and only on the server. Requires currentProgram or currentFm to match contentType.
     */
    public final void saveHistory() {
        UserEntity.DatasBean user = UserDaoProvider.getInstance().getUserDao().getUser();
        switch (this.contentType) {
            case 0:
                if (user == null) {
                    HistoryDao historyDao = HistoryDaoProvider.getInstance().getHistoryDao();
                    HistoryEntity historyEntity = new HistoryEntity();
                    historyEntity.setFilename(currentProgram.getFilename());
                    historyEntity.setTimestamp(System.currentTimeMillis());
                    historyDao.insert(historyEntity);
                } else {
                    UserProgramSync.getInstance().subscribe("", user.getId(), 2, currentProgram.getFilename(), true, null,
                            new SubscribeCallback() {
                                @Override
                                public void onSuccess() {
                                    HistoryDao historyDao = HistoryDaoProvider.getInstance().getHistoryDao();
                                    HistoryEntity historyEntity = new HistoryEntity();
                                    historyEntity.setFilename(currentProgram.getFilename());
                                    historyEntity.setTimestamp(System.currentTimeMillis());
                                    historyDao.insert(historyEntity);
                                }

                                @Override
                                public void onFailure() {
                                }
                            });
                }
                // Keyed by prefix, so each course remembers its own last-played file; the full
                // queue is saved next.
                PrefsHelper.putString(currentProgram.getPrefix() + "_memory_filename", this, currentProgram.getFilename());
                AppPrefs.saveHistoryList(this, programList);
                break;
            case 1:
                if (user != null) {
                    String radioNo = currentFm.getRadioNo();
                    UserProgramSync.getInstance().subscribe("BROADCAST", user.getId(), 2, radioNo, true, null,
                            new SubscribeCallback() {
                                @Override
                                public void onSuccess() {
                                    MutedLog.INSTANCE.debug("历史记录新增一条电台数据" + radioNo);
                                }

                                @Override
                                public void onFailure() {
                                }
                            });
                }
                break;
        }
    }

    /**
     * Rebuilds the notification with fresh RemoteViews for both sizes. Posting is left to
     * updateNotification. It returns early for a lesson without a program because the views read
     * that program's title, and the previous notification object is then kept.
     */
    public final void showNotification() {
        if (0 == this.contentType && null == this.currentProgram) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (videoMode) {
            intent.setComponent(new ComponentName(this, ListeningMediaActivity.class));
        } else {
            // The tap opens the video screen in video mode, otherwise the radio screen or the
            // lesson screen depending on contentType.
            intent.setComponent(new ComponentName(this, 1 == contentType ? RadioPalyActivity.class : ListeningActivity.class));
        }
        PendingIntent pending;

        // Android 12 and later require every PendingIntent to declare whether it is mutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        PageTracker.trackIntent(intent, "NotificationCompat-> ListeningActivity");
        notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.icon_logo)
                .setContentIntent(pending)
                .setCustomContentView(buildNormalViews())
                .setCustomBigContentView(buildExpandedViews())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(false)
                .setOngoing(true)
                .build();
        // Artwork is requested after build() because Glide's NotificationTarget needs the built
        // notification, which it re-posts under notificationId when the bitmap arrives.
        updateNotificationImage(false, normalViews);
        updateNotificationImage(true, expandedViews);
    }

    /**
     * cancelAll also removes any other notification this app posted, and the desktop subtitle
     * window is torn down at the same time.
     */
    public final void releaseNotification() {
        this.notificationManager.cancel(notificationId);
        this.notificationManager.cancelAll();
        this.notification = null;
        RenrabexApplication.getInstance().destroyFloat();
    }

    /**
     * Creates a fresh radio player and bridges its callbacks to the notification and to
     * FmListEvent posts. Type 2 events carry the playing flag; a type 4 event is posted when the
     * player enters ExoPlayer's STATE_BUFFERING (2).
     */
    public final void initRadioPlayer() {
        player = new RadioPlayer(this);
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                updateNotification();
                FmListEvent fmListEvent = new FmListEvent();
                fmListEvent.setType(2);
                fmListEvent.setFmList(fmList);
                fmListEvent.setPlaying(player.isPlaying());
                EventBus.getDefault().post(fmListEvent);
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == 2) {
                    FmListEvent fmListEvent = new FmListEvent();
                    fmListEvent.setType(4);
                    fmListEvent.setFmList(fmList);
                    fmListEvent.setPlaying(player.isPlaying());
                    EventBus.getDefault().post(fmListEvent);
                }
            }

            // Replaces the failed player with a new one that gets this same kind of listener. No
            // data source is set on the new player here, so the event reports its current playing
            // flag.
            @Override
            public void onPlayerError(PlaybackException error) {
                releaseRadioPlayer();
                player = null;
                initRadioPlayer();
                ToastUtil.showMessage("电台播放出现异常");
                FmListEvent fmListEvent = new FmListEvent();
                fmListEvent.setType(2);
                fmListEvent.setFmList(fmList);
                fmListEvent.setPlaying(player.isPlaying());
                EventBus.getDefault().post(fmListEvent);
            }
        });
    }

    /**
     * Returns 0 when no timed stop is pending.
     */
    public long getSleepEndTime() {
        return sleepEndTime;
    }

    /**
     * Picks the expanded layout from the theme code (0, 1 or 2) and stores it in expandedViews,
     * which updateNotificationImage targets later. Any other code leaves the previous views in
     * place.
     */
    public final RemoteViews buildExpandedViews() {
        switch (ThemeDetector.getTheme(context)) {
            case 0:
                expandedViews = new RemoteViews(getPackageName(), R.layout.notification_dark_expand);
                break;
            case 1:
                expandedViews = new RemoteViews(getPackageName(), R.layout.notification_white_expand);
                break;
            case 2:
                expandedViews = new RemoteViews(getPackageName(), R.layout.notification_unknow_expand);
                break;
        }
        updateNotificationText(expandedViews);
        bindNotificationClicks(expandedViews);
        return expandedViews;
    }

    /**
     * Returns the first selected index, or 0 when nothing is selected or the list is empty, so
     * callers cannot tell "first item" from "none selected".
     */
    public int getSelectedIndex() {
        if (this.programList != null)
            for (int i = 0; i < programList.size(); i++) {
                if (programList.get(i).isSelected()) {
                    return i;
                }
            }
        return 0;
    }

    /** Index of the playing item: the station index for radio, else the selected program's. */
    public int getCurrentIndex() {
        // For radio this is the station position; for lessons it is the selected position in
        // programList.
        return contentType == 1 ? fmIndex : getSelectedIndex();
    }

    public CategoryProgramItemEntity.DatasBean getCurrentProgram() {
        return this.currentProgram;
    }

    /**
     * Any exception from the binder, including one raised before the service is bound, is logged
     * and reported as position 0. The timer then stores that 0 in seekTime.
     */
    public int getCurrentPosition() {
        try {
            return getBinder().getCurrentPosition(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns 0 on failure. Callers skip the progress calculation when the duration is 0.
     */
    public int getDuration() {
        try {
            return getBinder().getDuration(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public List<FmEntity.DatasBean> getFmList() {
        return fmList;
    }

    /**
     * Creates the radio player lazily but without the listener that initRadioPlayer attaches, so a
     * player made here posts no FmListEvent on state changes.
     */
    public RadioPlayer getPlayer() {
        if (null == player) {
            player = new RadioPlayer(this);
        }
        return player;
    }

    public List<Integer> getSeekPoints() {
        return seekPoints;
    }

    public LrcEntity getLrcEntity() {
        return lrcEntity;
    }

    public int getContentType() {
        return this.contentType;
    }

    /**
     * Called on the io scheduler for every 100 ms tick that has a lyric, with the line index
     * current at that tick, and returns the index to store. It first handles a finished repeated
     * line, or the A-B loop when playState is 259. Then, unless playState is 258, it scans every
     * line for the one that contains seekTime.
     */
    public final int findCurrentLrcIndex(LrcEntity lrcEntity, int curIndex) {
        if (playState != 259) {
            // The repeat branch runs in mode 514 (line repeat) and in playState 258 (intensive
            // listening, whose choose mode shows its answers at each line end). A line counts as
            // finished 500 ms after its end: a line ending at 8000 ms triggers once the position
            // reaches 8500. The last line instead triggers when
            // seekTime is within 500 ms of the duration.
            if (curIndex >= 0 && lrcEntity != null && lrcEntity.getList_message() != null && curIndex < lrcEntity.getList_message().size()
                    && (listenMode == 514 || playState == 258)
                    && ((curIndex == lrcEntity.getList_message().size() - 1 && seekTime >= getDuration() - 500)
                    || (curIndex != lrcEntity.getList_message().size() - 1 && getCurrentPosition() >= TimeUtils.toMillis(lrcEntity.getList_message().get(curIndex).getTime_end()) + 500))) {
                ErrorLogger.log(TimeFormatter.formatTime(getCurrentPosition()) + "::" + TimeFormatter.formatTime(TimeUtils.toMillis(lrcEntity.getList_message().get(curIndex).getTime_end())));
                // With repeats left, the count drops by one, scheduleSeekNextLrcLine pauses and
                // seeks back to the line start, and progressRunnable resumes after the circle
                // time. With a count of 3: the ends at 3 and 2 each replay the line, and the end
                // at 1 lets it run on and drops the count to 0.
                if (1 != retryCount) {
                    retryCount--;
                    scheduleSeekNextLrcLine();
                    mainHandler.postDelayed(progressRunnable, AppPrefs.getCircleTime(this));
                    if (playState == 258) {
                        EventBus.getDefault().post(new ModeChangedEvent(2));
                    }
                } else {
                    // In playState 257 the count is not decremented on the last line, so it stays
                    // at 1 there until playback completes.
                    if (playState == 257) {
                        if (curIndex != lrcEntity.getList_message().size() - 1)
                            retryCount--;
                    } else if (playState == 258) {
                        scheduleSeekNextLrcLine();
                        resetCircleIndex();
                        EventBus.getDefault().post(new ModeChangedEvent(2));
                    }
                }
            }
        } else if (seekPoints.size() == 2 && seekTime >= seekPoints.get(1)) {
            seekTo(seekPoints.get(0));
        }

        // The scan is skipped in playState 258, so the index passed in is returned unchanged apart
        // from the last-line check below.
        if (playState != 258) {
            boolean lrcIndexFlag = false;
            int findLrcIndex = -1;
            // When several lines contain seekTime, the last match wins. In mode 514 each line
            // starts 500 ms early, so for a line spanning 4000 to 7000 ms, a position of 3600
            // already matches it.
            for (int i = 0; i < lrcEntity.getList_message().size(); i++) {
                long startTime = 0;
                long endTime = 0;
                switch (listenMode) {
                    case 513:
                        startTime = TimeUtils.toMillis(lrcEntity.getList_message().get(i).getTime_start());
                        endTime = TimeUtils.toMillis(lrcEntity.getList_message().get(i).getTime_end());
                        break;
                    case 514:
                        startTime = TimeUtils.toMillis(lrcEntity.getList_message().get(i).getTime_start()) - 500;
                        endTime = TimeUtils.toMillis(lrcEntity.getList_message().get(i).getTime_end());
                        break;
                }

                if (startTime <= seekTime
                        && endTime > seekTime) {
                    findLrcIndex = i;
                    lrcIndexFlag = true;
                }
            }

            // In repeat mode, a move to another line is accepted only when the count has reached
            // 0, and accepting it also reloads the count. Until then the repeated line keeps its
            // index even after the position has left it.
            if (-1 != curIndex && findLrcIndex != curIndex && listenMode == 514) {
                if (retryCount == 0) {
                    retryCount = AppPrefs.getCircleIndex(this);
                    curIndex = findLrcIndex;
                }
            } else {
                // In repeat mode with no current line, the scan result is taken. Outside repeat
                // mode, the scan result, or -1 between lines, always replaces the index.
                if (listenMode == 514 && -1 == curIndex) {
                    curIndex = findLrcIndex;
                }
                if (listenMode != 514) {
                    if (lrcIndexFlag) {
                        curIndex = findLrcIndex;
                    } else {
                        curIndex = -1;
                    }
                }
            }
        }

        // If the last line is current while seekTime is still 0, seekTime is moved to that line's
        // start. This is the only place the method writes seekTime.
        if (-1 != curIndex) {
            if (curIndex == lrcEntity.getList_message().size() - 1 && seekTime == 0) {
                seekTime = TimeUtils.toMillis(lrcEntity.getList_message().get(curIndex).getTime_start());
            }
        }

        return curIndex;
    }

    public int getLrcIndex() {
        return this.lrcIndex;
    }

    public List<CategoryProgramItemEntity.DatasBean> getProgramList() {
        return this.programList;
    }

    /**
     * Same as buildExpandedViews, but for the collapsed layout, which is stored in normalViews.
     */
    public final RemoteViews buildNormalViews() {
        switch (ThemeDetector.getTheme(context)) {
            case 0:
                normalViews = new RemoteViews(getPackageName(), R.layout.notification_dark_normal);
                break;
            case 1:
                normalViews = new RemoteViews(getPackageName(), R.layout.notification_white_normal);
                break;
            case 2:
                normalViews = new RemoteViews(getPackageName(), R.layout.notification_unknow_normal);
                break;
        }
        updateNotificationText(normalViews);
        bindNotificationClicks(normalViews);
        return normalViews;
    }

    /**
     * Moves the selection one step back. Lessons replay through initListenMode; radio steps back
     * one station and plays it. At the first item nothing happens, because the lesson queue does
     * not wrap backwards.
     */
    public final void playPrevious() {
        switch (this.contentType) {
            case 0:
                int selectedIndex = getSelectedIndex();
                if (selectedIndex == 0)
                    return;
                if (selectedIndex > 0 && selectedIndex <= this.programList.size() - 1) {
                    this.programList.get(selectedIndex).setSelected(Boolean.FALSE);
                    this.programList.get(selectedIndex - 1).setSelected(Boolean.TRUE);
                    this.initListenMode(this.programList, true);
                }
                break;
            case 1:
                if (fmIndex <= 0 || fmIndex >= fmList.size())
                    break;
                fmIndex--;
                for (int i = 0; i < fmList.size(); i++) {
                    fmList.get(i).setSelect(i == fmIndex);
                }
                currentFm = fmList.get(fmIndex);
                playFm();
                break;
        }
    }

    public final void seekPrevLrcLine() {
        if (lrcEntity == null) {
            return;
        }
        if (lrcIndex >= 1 && lrcEntity.getList_message().get(lrcIndex - 1).getTime_start() != null) {
            this.seekToLrcLine(lrcIndex - 1, TimeUtils.toMillis(lrcEntity.getList_message().get(lrcIndex - 1).getTime_start()), true);
        }
    }

    /**
     * For lessons the last item wraps to the first, so in a three-item queue index 2 moves to 0.
     * For radio the last station is the end, and nothing happens.
     */
    public final void playNext() {
        switch (this.contentType) {
            case 0:
                int selectedIndex = getSelectedIndex();
                if (selectedIndex >= 0 && selectedIndex < this.programList.size() - 1) {
                    this.programList.get(selectedIndex).setSelected(Boolean.FALSE);
                    this.programList.get(selectedIndex + 1).setSelected(Boolean.TRUE);
                    this.initListenMode(this.programList, true);
                } else {
                    if (programList != null && programList.size() > 0 && selectedIndex == programList.size() - 1) {
                        programList.get(selectedIndex).setSelected(Boolean.FALSE);
                        programList.get(0).setSelected(Boolean.TRUE);
                        this.initListenMode(this.programList, true);
                    }
                }
                break;
            case 1:
                if (fmIndex < 0 || fmIndex >= fmList.size() - 1)
                    break;
                fmIndex++;
                for (int i = 0; i < fmList.size(); i++) {
                    fmList.get(i).setSelect(i == fmIndex);
                }
                currentFm = fmList.get(fmIndex);
                playFm();
                break;
        }
    }

    public final void seekNextLrcLine() {
        if (lrcEntity == null) {
            return;
        }
        if (lrcIndex < lrcEntity.getList_message().size() - 1 && lrcIndex >= -1 && lrcEntity.getList_message().get(lrcIndex + 1).getTime_start() != null) {
            this.seekToLrcLine(lrcIndex + 1, TimeUtils.toMillis(lrcEntity.getList_message().get(lrcIndex + 1).getTime_start()), true);
        }
    }

    /**
     * Also fetches the NotificationManager and AudioManager, so it must run before any notify or
     * focus request; updateNotification calls it again when no notification exists. The channel
     * uses IMPORTANCE_NONE with no sound, lights or vibration.
     */
    public final void createNotificationChannel() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Example Studio", NotificationManager.IMPORTANCE_NONE);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setShowBadge(true);
            notificationChannel.setBypassDnd(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Loads currentProgram into the binder player, preferring a downloaded lesson file over the
     * remote mp3 URL. The radio player is released first so that only one source plays. The binder
     * is stopped, reset and released, then callbacks are re-registered and the saved speed applied
     * before the new source is set. prepareAsync completes in onPrepared, where play chooses
     * between autoplay and start-then-pause.
     */
    @MainThread
    public final void initBinder(boolean play) {
        MutedLog.INSTANCE.debug("initBinder" + play);
        playWhenPrepared = play;
        releaseRadioPlayer();
        if (this.currentProgram == null) {
            mainHandler.post(() -> showErrorToast());
            return;
        }
        if (LessonFiles.fileExists(LessonFiles.getLessonPath(this.currentProgram.getPrefix(), this.currentProgram.getFilename(), this.currentProgram.getMp3()))) {
            currentUrl = LessonFiles.getLessonPath(this.currentProgram.getPrefix(), this.currentProgram.getFilename(), this.currentProgram.getMp3());
        } else {
            currentUrl = this.currentProgram.getMp3();
        }
        try {
            if (!TextUtils.isEmpty(currentUrl)) {
                this.stopPlayback();
                this.resetPlayer();
                this.releasePlayer();
                this.registerBinderCallbacks();
                this.setPlaybackSpeed(playbackSpeed);
                this.setDataSourceUri(Uri.parse(currentUrl));
                this.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Lyrics load even when no URL was found, so the screen can still show them.
        this.loadLrcFromFile(false);
    }

    /**
     * Reloads currentProgram from the start. onCompletion uses it for repeats and, with false, for
     * the end-of-program sleep stop.
     */
    public final void reloadBinder(boolean play) {
        initBinder(play);
    }

    /**
     * Looks up the named activity. If it is a shown CommonActivity without a bottom fragment, a
     * hidden BottomPlayerFragment is added to it; commitNow makes the fragment usable immediately
     * by onMessage's show and hide calls. commonActivity is replaced whenever the named activity
     * is a CommonActivity.
     */
    public final void registerActivity(String current) {
        if (ActivityStack.getActivity(current) instanceof CommonActivity) {
            CommonActivity activity = (CommonActivity) ActivityStack.getActivity(current);
            commonActivity = activity;
            if (activity != null && activity.getBottomFragment() == null && commonActivity.isActivityShown()) {
                bottomFragment = new BottomPlayerFragment();
                commonActivity.setBottomFragment(bottomFragment);
                commonActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(commonActivity.getBottomContainerId(), bottomFragment, null)
                        .hide(bottomFragment)
                        .commitNow();
            }
            MutedLog.INSTANCE.debug("curr:=" + commonActivity.getLocalClassName() + "==isSHow:" + commonActivity.isActivityShown());
        }
    }

    /**
     * Brings the desktop subtitle window into line with the stored preference.
     */
    public final void refreshFloatWindow() {
        if (AppPrefs.isDesktopShow(context)) {
            RenrabexApplication.getInstance().checkAndCreateFloat();
        } else {
            RenrabexApplication.getInstance().destroyFloat();
        }
    }

    /**
     * Each subscription is disposed before it is replaced, so repeated calls do not stack
     * handlers. All three deliver on the io scheduler, so the handlers run off the main thread.
     * Under Rx rules, an error ends its subscription and is passed to an empty handler.
     */
    public final void initRxCallbacks() {
        SubscriptionManager.dispose(downloadSubscription);
        SubscriptionManager.add(downloadSubscription = EventBus.getDefault().toObservable(DownloadEvent.class)
                .observeOn(Rx1SchedulerProvider.io())
                .subscribe(this::onDownloadEvent, AudioService::ignoreDownloadError));
        SubscriptionManager.dispose(playStateSubscription);
        SubscriptionManager.add(playStateSubscription = EventBus.getDefault().toObservable(PlayStateEvent.class)
                .observeOn(Rx1SchedulerProvider.io())
                .subscribe(this::onPlayStateEvent, AudioService::ignorePlayStateError));
        SubscriptionManager.dispose(fmListSubscription);
        SubscriptionManager.add(fmListSubscription = EventBus.getDefault().toObservable(FmListEvent.class)
                .observeOn(Rx1SchedulerProvider.io())
                .subscribe(this::onFmListEvent, AudioService::ignoreFmListError));
    }

    /**
     * Switches to radio only when exactly one station in the list is selected; with none or
     * several, it logs a warning and changes nothing else. The loop writes fmIndex before the
     * count is checked.
     */
    public final void initFmMode(List<FmEntity.DatasBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        MutedLog.INSTANCE.debug("initFmMode:" + JSON.toJSONString(list));
        FmEntity.DatasBean selected = null;
        int selectedCount = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                selected = list.get(i);
                fmIndex = i;
                selectedCount++;
            }
        }
        if (selectedCount != 1) {
            MutedLog.INSTANCE.println(android.util.Log.WARN, "没有选中播放任务或者播放任务不唯一，不做处理！");
            return;
        }
        lrcIndex = -1;
        contentType = 1;
        // The service keeps its own list holding the same station objects, so later edits to the
        // caller's list do not change fmList.
        fmList.clear();
        fmList.addAll(list);
        currentFm = selected;
        playFm();
    }

    /**
     * Pauses any lesson playback, loads the station URL, refreshes the notification, posts a type
     * 1 event with playing false and records history. Requires currentFm.
     */
    public final void playFm() {
        pauseIfPlaying();
        String url = currentFm.getUrl();
        if (player == null) {
            initRadioPlayer();
        }
        player.setDataSource(url);
        updateNotification();
        FmListEvent fmListEvent = new FmListEvent();
        fmListEvent.setType(1);
        fmListEvent.setFmList(fmList);
        fmListEvent.setCurrentFm(currentFm);
        fmListEvent.setPlaying(false);
        EventBus.getDefault().post(fmListEvent);
        saveHistory();
    }

    /**
     * Entry point for lesson playback from start intents, previous/next and completion. The first
     * selected item wins and every other item is deselected; if none is selected, the first item
     * becomes selected. If that program is already current and either playing or in video mode,
     * nothing reloads, so a repeated start intent does not restart the audio.
     */
    public void initListenMode(List<CategoryProgramItemEntity.DatasBean> list, boolean play) {
        if (list == null || list.size() == 0) {
            return;
        }
        contentType = 0;
        // A looping binder is stopped and reset first, because startPlayback does nothing while
        // isLooping is true.
        if (isLooping()) {
            stopPlayback();
            resetPlayer();
        }
        CategoryProgramItemEntity.DatasBean selected = null;
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected() && !found) {
                selected = list.get(i);
                found = true;
            } else {
                list.get(i).setSelected(Boolean.FALSE);
            }
        }
        if (selected == null) {
            selected = list.get(0);
            selected.setSelected(Boolean.TRUE);
        }
        // Programs match on filename and prefix; Objects.equals treats two nulls as equal.
        if (currentProgram != null && Objects.equals(selected.getFilename(), currentProgram.getFilename())
                && Objects.equals(selected.getPrefix(), currentProgram.getPrefix())) {
            if (isPlayingNow()) {
                return;
            }
            if (videoMode) {
                return;
            }
        }
        MutedLog.INSTANCE.debug("initListenMode==2");
        currentProgram = selected;
        AnalyticsTracker.INSTANCE.trackModuleEvent("1000", "BOKE",
                (String) ObjectUtils.defaultIfNull(selected.getFilename(), ""), currentProgram.getPrefix());
        // Without local files the lesson must stream, so current audio is paused and, with no
        // network, a toast is shown and loading stops.
        if (!LessonFiles.hasLessonFiles(currentProgram)) {
            pauseIfPlaying();
            if (!NetworkState.isNetworkAvailable(context)) {
                ToastMaker.makeText(context, "当前无可用的网络连接~", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        MutedLog.INSTANCE.debug("initListenMode==3");
        // A new program clears the A-B range and returns playState to 257.
        seekPoints.clear();
        playState = 257;
        // Copying through a temporary list keeps this correct when list is programList itself,
        // which is the case when playPrevious, playNext or onCompletion call in. Clearing
        // programList first would otherwise empty the source.
        List<CategoryProgramItemEntity.DatasBean> copy = new ArrayList<>();
        copy.addAll(list);
        programList.clear();
        programList.addAll(copy);
        lrcIndex = -1;
        initBinder(play);
        saveHistory();
    }

    /**
     * Clears lyrics first, so the UI holds none until loading finishes. skipChecksum true skips the
     * checksum, as used after a download completes.
     */
    public final void loadLrcFromFile(boolean skipChecksum) {
        lrcEntity = null;
        // Requires currentProgram, and the lyric path comes from the same prefix and filename as
        // the audio.
        String lrcPath = LessonFiles.getLessonPath(currentProgram.getPrefix(), currentProgram.getFilename(), currentProgram.getLrc());
        if (LessonFiles.fileExists(lrcPath)) {
            // With a network connection and a stored checksum that differs from the file's MD5,
            // the file is deleted and fetched again, and the download's completion event reloads
            // it with skipChecksum true. Offline, or with no stored checksum, the file is used as
            // it is.
            if (skipChecksum) {
                loadLrcAsync(currentProgram);
            } else {
                File file = new File(lrcPath);
                String lrcMd5 = currentProgram.getLrc_md5();
                try {
                    String fileMd5 = MD5.md5(file);
                    if (NetworkState.isNetworkAvailable(context)) {
                        if (!TextUtils.isEmpty(lrcMd5) && !lrcMd5.equals(fileMd5)) {
                            file.delete();
                            DubbingStorage.getInstance().downloadLessonAssets(currentProgram, 1, new CountDownLatch(1));
                        } else {
                            loadLrcAsync(currentProgram);
                        }
                    } else {
                        loadLrcAsync(currentProgram);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no local lyric file, a code 1 download is requested; onDownloadEvent waits for
            // that code, and lrcEntity stays null until the download finishes.
            DubbingStorage.getInstance().downloadLessonAssets(currentProgram, 1, new CountDownLatch(1));
        }
    }

    /**
     * Enables the receiver component and routes the session's media button intents to
     * MediaButtonIntentReceiver on the main thread. It also creates mainHandler, which many
     * methods post to without a null check, so onCreate calls it before any playback begins.
     */
    public final void registerMediaButton() {
        ComponentName componentName = new ComponentName(context.getPackageName(), MediaButtonIntentReceiver.class.getName());
        context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        PendingIntent pending = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE)
                : PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mainHandler = new Handler(Looper.getMainLooper());
        mediaSession = new MediaSessionCompat(context, "mbr", componentName, pending);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE).build();
        mediaSession.setPlaybackState(playbackState);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                new MediaButtonIntentReceiver().onReceive(context, mediaButtonIntent);
                return true;
            }
        }, mainHandler);
        if (!mediaSession.isActive()) {
            mediaSession.setActive(true);
        }
    }

    /**
     * Wraps a command code in an intent back to this service, which onStartCommand handles. Every
     * button needs its own requestCode, because PendingIntents that differ only in extras are
     * treated as the same intent.
     */
    public final PendingIntent buildServicePendingIntent(int requestCode, int command) {
        Intent intent = new Intent(this, AudioService.class);
        intent.putExtra("COMMOND", command);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
        return PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Loads the program or station artwork into the imgv view, and Glide re-posts the notification
     * when it arrives. big selects the large placeholder and error drawables; both corner
     * transform values are 400 for big and 420 for small. For radio with no current station
     * nothing loads.
     */
    public final void updateNotificationImage(boolean big, RemoteViews remote) {
        NotificationTarget target = new NotificationTarget(this, R.id.imgv, remote, notification, notificationId);
        switch (contentType) {
            case 0:
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(currentProgram.getIcon_url())
                        .placeholder(big ? R.drawable.notice_play_pic_logo_big : R.drawable.notice_play_pic_logo_small)
                        .error(!big ? R.drawable.notice_play_pic_logo_small : R.drawable.notice_play_pic_logo_big)
                        .transform(new CornerRadiusTransform(context, big ? 400 : 420, !big ? 420 : 400, CornerRadiusTransform.CornerPosition.TOP), new CenterCropTransform())
                        .into(target);
                break;
            case 1:
                if (currentFm != null) {
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(currentFm.getIcon_url())
                            .placeholder(big ? R.drawable.notice_play_pic_logo_big : R.drawable.notice_play_pic_logo_small)
                            .error(!big ? R.drawable.notice_play_pic_logo_small : R.drawable.notice_play_pic_logo_big)
                            .transform(new CornerRadiusTransform(context, big ? 400 : 420, !big ? 420 : 400, CornerRadiusTransform.CornerPosition.TOP), new CenterCropTransform())
                            .into(target);
                }
                break;
        }
    }

    /**
     * Maps each button to a command that onStartCommand handles: close 272, previous 259, play
     * 257, next 260, subtitle window 274 and collect 275.
     */
    public final void bindNotificationClicks(RemoteViews remote) {
        remote.setOnClickPendingIntent(R.id.rl_close, buildServicePendingIntent(0, 272));
        remote.setOnClickPendingIntent(R.id.rl_last, buildServicePendingIntent(1, 259));
        remote.setOnClickPendingIntent(R.id.rl_play, buildServicePendingIntent(2, 257));
        remote.setOnClickPendingIntent(R.id.rl_next, buildServicePendingIntent(3, 260));
        remote.setOnClickPendingIntent(R.id.rl_word, buildServicePendingIntent(5, 274));
        remote.setOnClickPendingIntent(R.id.rl_collect, buildServicePendingIntent(6, 275));
    }

    /**
     * Fills in the titles and picks icons by theme: theme 0 uses the black set, and themes 1 and 2
     * the white set. The play icon follows the binder player for lessons and the radio player for
     * stations. The subtitle icon shows its off image while the desktop window is on, and video
     * mode hides that button.
     */
    public final void updateNotificationText(RemoteViews remote) {
        remote.setViewVisibility(com.renrabex.video.course.R.id.tv_word, !videoMode ? View.VISIBLE : View.GONE);
        switch (contentType) {
            case 0:
                remote.setTextViewText(com.zalravia.kidcourse.R.id.tv_title, currentProgram.getTitle());
                remote.setTextViewText(R.id.tv_subtitle, currentProgram.getProgram_title());
                switch (ThemeDetector.getTheme(context)) {
                    case 0:
                        remote.setImageViewResource(R.id.tv_play, !isPlayingNow() ? R.drawable.notbar_black_btn_start : R.drawable.notbar_black_btn_stop);
                        remote.setImageViewResource(com.renrabex.video.course.R.id.tv_word, AppPrefs.isDesktopShow(context) ? R.drawable.notbar_black_btn_word_off : R.drawable.notbar_black_btn_word_on);
                        remote.setImageViewResource(com.renrabex.video.course.R.id.tv_collect, !isCollected() ? R.drawable.shape_svg_collect_flag_off : R.drawable.shape_svg_collect_flag_on);
                        break;
                    case 1:
                    case 2:
                        remote.setImageViewResource(R.id.tv_play, isPlayingNow() ? R.drawable.notbar_white_btn_stop : R.drawable.notbar_white_btn_start);
                        remote.setImageViewResource(com.renrabex.video.course.R.id.tv_word, AppPrefs.isDesktopShow(context) ? R.drawable.notbar_white_btn_word_off : R.drawable.notbar_white_btn_word_on);
                        remote.setImageViewResource(com.renrabex.video.course.R.id.tv_collect, !isCollected() ? R.drawable.shape_svg_collect_flag_off : R.drawable.shape_svg_collect_flag_on);
                        break;
                }
                break;
            case 1:
                // The radio branch reads player directly, so it needs the radio player to exist
                // whenever a station is current.
                if (currentFm != null) {
                    remote.setTextViewText(com.zalravia.kidcourse.R.id.tv_title, currentFm.getTitle());
                    remote.setTextViewText(R.id.tv_subtitle, currentFm.getDescription());
                    switch (ThemeDetector.getTheme(context)) {
                        case 0:
                            remote.setImageViewResource(R.id.tv_play, !player.isPlaying() ? R.drawable.notbar_black_btn_start : R.drawable.notbar_black_btn_stop);
                            remote.setImageViewResource(com.renrabex.video.course.R.id.tv_word, R.drawable.notbar_black_btn_word_on);
                            remote.setImageViewResource(com.renrabex.video.course.R.id.tv_collect, currentFm.getCollectFlag().intValue() != 1 ? R.drawable.shape_svg_collect_flag_off : R.drawable.shape_svg_collect_flag_on);
                            break;
                        case 1:
                        case 2:
                            remote.setImageViewResource(R.id.tv_play, player.isPlaying() ? R.drawable.notbar_white_btn_stop : R.drawable.notbar_white_btn_start);
                            remote.setImageViewResource(com.renrabex.video.course.R.id.tv_word, R.drawable.notbar_white_btn_word_on);
                            remote.setImageViewResource(com.renrabex.video.course.R.id.tv_collect, currentFm.getCollectFlag().intValue() != 1 ? R.drawable.shape_svg_collect_flag_off : R.drawable.shape_svg_collect_flag_on);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Attaches listeners to the binder player; initBinder calls this again after release, before
     * each new source. Only the prepared and completion callbacks act. The pitch, buffering and
     * speed listeners are empty, and onError returns false without acting.
     */
    public final void registerBinderCallbacks() {
        try {
            this.getBinder().startSession(() -> {
                return this.getBinder();
            });
            this.getBinder().registerOnPreparedCallback(0L, new IOnPreparedListenerCallback_0_8() {
                @Override
                public IBinder asBinder() {
                    return AudioService.this.getBinder();
                }

                @Override
                public void onPrepared() {
                    // Autoplay starts the timer on the main thread, starts playback, clears the
                    // flag and requests focus.
                    if (playWhenPrepared) {
                        mainHandler.post(() -> startProgressTimer());
                        startPlayback();
                        playWhenPrepared = false;
                        requestAudioFocus();
                    } else {
                        // prepared without autoplay: start then pause immediately
                        startPlayback();
                        pausePlayback();
                    }
                }
            });
            this.getBinder().registerOnCompletionCallback(0L, new IOnCompletionListenerCallback_0_8() {
                @Override
                public IBinder asBinder() {
                    return AudioService.this.getBinder();
                }

                @Override
                public void onCompletion() {
                    // Completion work is posted to the main thread because it reloads players and
                    // may reach views through initListenMode.
                    mainHandler.post(() -> {
                        cancelProgressTimer();
                        removeRetryCallback();
                        lrcIndex = -1;
                        seekTime = 0;
                        // sleep timer set to stop at the end of the current program
                        if (timerMode == 773) {
                            timerMode = 774;
                            abandonAudioFocus();
                            reloadBinder(false);
                            return;
                        }
                        if (programList == null || programList.size() == 0)
                            return;
                        int selectedIndex = getSelectedIndex();
                        // The circle-type preference decides what follows. 1025 advances in order,
                        // wraps from the last item to the first and replays a single-item queue.
                        // 1026 draws a random item and replays the current one when the draw is
                        // already selected or the queue has one item. 1027 replays the current
                        // program. Any other value stops.
                        switch (AppPrefs.getCircleType(AudioService.this)) {
                            case 1025:
                                if (selectedIndex < programList.size() - 1) {
                                    programList.get(selectedIndex).setSelected(Boolean.FALSE);
                                    programList.get(selectedIndex + 1).setSelected(Boolean.TRUE);
                                    initListenMode(programList, true);
                                    break;
                                }
                                if (1 == programList.size()) {
                                    reloadBinder(true);
                                    break;
                                }
                                if (selectedIndex == programList.size() - 1) {
                                    for (int i = 0; i < programList.size(); i++) {
                                        programList.get(i).setSelected(i == 0);
                                    }
                                    initListenMode(programList, true);
                                }
                                break;
                            case 1026:
                                Random random = new Random();
                                // nextInt(size) returns 0 to size-1, so with five programs any of
                                // the five may be drawn, including the current one.
                                int randomIndex = random.nextInt(programList.size());
                                if (!Boolean.TRUE.equals(programList.get(randomIndex).isSelected()) && programList.size() != 1) {
                                    programList.get(selectedIndex).setSelected(Boolean.FALSE);
                                    programList.get(randomIndex).setSelected(Boolean.TRUE);
                                    initListenMode(programList, true);
                                    break;
                                }
                                reloadBinder(true);
                                reloadBinder(true);
                                break;
                            case 1027:
                                reloadBinder(true);
                                startProgressTimer();
                                break;
                            default:
                                break;
                        }
                        // Status is republished after every branch; only the sleep stop and an
                        // empty queue return before this point.
                        loadPlaybackStatus();
                    });
                }
            });
            this.getBinder().registerOnPitchAdjustmentAvailableChangedCallback(0L, new IOnPitchAdjustmentAvailableChangedListenerCallback_0_8() {
                @Override
                public IBinder asBinder() {
                    return AudioService.this.getBinder();
                }

                @Override
                public void onPitchAdjustmentAvailableChanged(boolean pitchAdjustmentAvailable) {

                }
            });
            this.getBinder().registerOnBufferingUpdateCallback(0L, new IOnBufferingUpdateListenerCallback_0_8() {
                @Override
                public IBinder asBinder() {
                    return AudioService.this.getBinder();
                }

                @Override
                public void onBufferingUpdate(int percent) {

                }
            });
            this.getBinder().registerOnSpeedAdjustmentAvailableChangedCallback(0L, new IOnSpeedAdjustmentAvailableChangedListenerCallback_0_8() {
                @Override
                public IBinder asBinder() {
                    return AudioService.this.getBinder();
                }

                @Override
                public void onSpeedAdjustmentAvailableChanged(boolean speedAdjustmentAvailable) {

                }
            });
            this.getBinder().registerOnErrorCallback(0L, new IOnErrorListenerCallback_0_8() {
                @Override
                public IBinder asBinder() {
                    return AudioService.this.getBinder();
                }

                @Override
                public boolean onError(int what, int extra) {
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A collectFlag of 1 marks a collected program; a missing program counts as not collected.
     */
    public final boolean isCollected() {
        return this.currentProgram != null && 1 == this.currentProgram.getCollectFlag();
    }

    /**
     * A failure reads as not looping, which lets startPlayback proceed.
     */
    public boolean isLooping() {
        try {
            return this.getBinder().isLooping(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True for any index inside the lyric, including 0; postPlaybackStatus then attaches that
     * line's message.
     */
    public boolean hasValidLrcLine() {
        return lrcEntity != null
                && lrcEntity.getList_message() != null
                && (0 <= lrcIndex && lrcIndex < lrcEntity.getList_message().size());
    }

    /**
     * Unlike hasValidLrcLine, this excludes index 0 and needs a start time; postPlaybackStatus
     * reads the live position only when it is true.
     */
    public boolean hasLrcLineWithStart() {
        return lrcEntity != null
                && lrcEntity.getList_message() != null
                && (0 < lrcIndex && lrcIndex < lrcEntity.getList_message().size())
                && lrcEntity.getList_message().get(lrcIndex).getTime_start() != null;
    }

    /**
     * Queries only the binder player; radio state is read through player.isPlaying instead.
     */
    public boolean isPlayingNow() {
        try {
            return this.getBinder().isPlaying(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The notification refresh is posted to the main thread because this also runs from binder
     * callbacks and event handlers.
     */
    public void pausePlayback() {
        try {
            this.getBinder().pause(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mainHandler.post(() -> updateNotification());
    }

    /**
     * Pauses radio, releases focus and posts a type 2 event with the new playing flag. A null
     * player means nothing happens.
     */
    public void pauseFm() {
        if (player != null) {
            player.pause();
            abandonAudioFocus();
            updateNotification();
            FmListEvent fmListEvent = new FmListEvent();
            fmListEvent.setType(2);
            fmListEvent.setFmList(fmList);
            fmListEvent.setPlaying(player.isPlaying());
            EventBus.getDefault().post(fmListEvent);
        }
    }

    /**
     * playAt toggles, so calling it only while playing turns this into a pause that returns to the
     * last sampled position.
     */
    public void pauseIfPlaying() {
        if (isPlayingNow()) {
            playAt(seekTime);
        }
    }

    /**
     * Posts a state 0 event built from seekTime. The line index and message are attached only when
     * the index is new and not -1, so listeners see each line change once; lrcIndex and
     * lastLrcIndex are stored on every call.
     */
    public final void updateLrcIndex(Integer lrcIndexNew) {
        PlayStateEvent playStateEvent = new PlayStateEvent(0);
        playStateEvent.setDuration(getDuration());
        playStateEvent.setPosition(seekTime);
        if (0L != playStateEvent.getDuration())
            playStateEvent.setProgress((int) (playStateEvent.getPosition() * 10000L / playStateEvent.getDuration()));
        playStateEvent.setPlaying(isPlayingNow());
        if (lrcIndexNew.intValue() != lastLrcIndex && -1 != lrcIndexNew.intValue()) {
            playStateEvent.setLrcIndex(lrcIndexNew);
            if (lrcEntity != null && lrcEntity.getList_message() != null && lrcIndexNew.intValue() >= 0
                    && lrcIndexNew.intValue() < lrcEntity.getList_message().size()) {
                playStateEvent.setCurrentMessage(lrcEntity.getList_message().get(lrcIndexNew));
            }
        }
        lrcIndex = lrcIndexNew;
        lastLrcIndex = lrcIndexNew;
        EventBus.getDefault().post(playStateEvent);
    }

    public void prepareAsync() {
        try {
            this.getBinder().prepareAsync(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releasePlayer() {
        try {
            this.getBinder().release(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field still holds the released player afterwards; onPlayerError nulls it itself before
     * building a new one.
     */
    public final void releaseRadioPlayer() {
        if (null != player) {
            player.release();
        }
    }

    /**
     * Stops the lesson player only when it is playing, then stops the timer and releases radio.
     */
    public final void stopAllPlayback() {
        if (getBinder() != null && this.isPlayingNow()) {
            this.stopPlayback();
        }
        this.cancelProgressTimer();
        this.releaseRadioPlayer();
    }

    /**
     * Drops a pending repeat resume, so a user seek or toggle is not overridden by the delayed
     * restart.
     */
    public final void removeRetryCallback() {
        this.mainHandler.removeCallbacks(this.progressRunnable);
    }

    /**
     * Focus changes come back to audioFocusListener, which pauses or resumes whichever player
     * contentType selects.
     */
    public void requestAudioFocus() {
        try {
            audioManager.requestAudioFocus(audioFocusListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetPlayer() {
        try {
            this.getBinder().reset(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills the repeat count only in repeat mode, and only once the count has run down to 1.
     */
    public final void resetCircleIndex() {
        if (listenMode == 514 && retryCount == 1) {
            retryCount = AppPrefs.getCircleIndex(this);
            BaseUI.showDefaultTag("重置的次数为 " + retryCount);
        }
    }

    /**
     * Outside repeat mode the count is left alone.
     */
    public void syncCircleIndex() {
        if (listenMode == 514) {
            retryCount = AppPrefs.getCircleIndex(this);
        }
    }

    /**
     * While playing, seeks half a second before the current line's start, so a line at 3000 ms
     * restarts from 2500; in mode 514 that position still counts as the line. Nothing happens with
     * no current line or while paused.
     */
    public final void seekBeforeLrcLine() {
        if (-1 == this.lrcIndex) {
            return;
        }
        if (isPlayingNow()) {
            this.seekTo(TimeUtils.toMillis(lrcEntity.getList_message().get(lrcIndex).getTime_start()) - 500);
        }
    }

    /**
     * Pauses, stops the timer and, 500 ms later, seeks back to the start of the current line
     * through updateLrcProgress. lrcTicking blocks duplicate requests until then.
     */
    public final void scheduleSeekNextLrcLine() {
        if (-1 == this.lrcIndex) {
            return;
        }
        if (isPlayingNow() && !lrcTicking) {
            lrcTicking = true;
            pausePlayback();
            cancelProgressTimer();
            mainHandler.postDelayed(() -> updateLrcProgress(), 500L);
        }
    }

    /**
     * seekTime is not updated here; the timer or the caller updates it.
     */
    public void seekTo(int msec) {
        try {
            this.getBinder().seekTo(0L, msec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State 1 carries the lyric object itself rather than a position.
     */
    public final void postCurrentPlayState() {
        EventBus.getDefault().post(new PlayStateEvent(1, lrcEntity));
    }

    /**
     * observeOn moves the subscriber to the main scheduler, so postPlaybackStatus and its binder
     * queries run on the main thread even when called from an io handler.
     */
    public final void loadPlaybackStatus() {
        Observable.just("").observeOn(Rx1IoScheduler.main())
                .subscribeOn(Rx1SchedulerProvider.io())
                .subscribe(o -> postPlaybackStatus(o));
    }

    /**
     * Prefers the registered activity's bottom fragment and falls back to the one this service
     * created only when no activity is registered.
     */
    public final void setBottomPlayerVisible(boolean flag) {
        if (this.commonActivity != null) {
            if (this.commonActivity.getBottomFragment() != null) {
                if (this.commonActivity.getBottomFragment() instanceof BottomPlayerFragment) {
                    ((BottomPlayerFragment) this.commonActivity.getBottomFragment()).setPlayerVisible(flag);
                }
            }
        } else {
            if (this.bottomFragment != null) {
                this.bottomFragment.setPlayerVisible(flag);
            }
        }
    }

    /**
     * Lessons toggle through UserProgramSync and stations through a direct HTTP request.
     */
    public final void toggleCollectAction() {
        switch (this.contentType) {
            case 0:
                toggleCollect();
                break;
            case 1:
                toggleCollectOnServer();
                break;
        }
    }

    public void setDataSourceUri(Uri uri) {
        try {
            this.getBinder().setDataSourceUri(0L, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the desktop subtitle flag, shows or removes the floating window to match, and redraws
     * the notification icon. It is reached through state 7 events, including the one command 274
     * posts.
     */
    public final void applyNotificationToggle(boolean show) {
        AppPrefs.setDesktopShow(context, show);
        refreshFloatWindow();
        updateNotification();
    }

    /**
     * Adopts the lyric from a state 5 event only when none is loaded, so it never replaces a lyric
     * already read from file.
     */
    public final void onLrcPlayStatus(LrcEntity entity) {
        if (lrcEntity == null) {
            lrcEntity = entity;
            postCurrentPlayState();
        }
    }

    /**
     * collected is the target state: true means the station is not yet collected, so the collect
     * URL is called. Only a successful response changes collectFlag, posts a type 3 event and
     * redraws the notification; a failure only shows a toast.
     */
    public final void toggleCollectOnServer() {
        boolean collected = this.currentFm.getCollectFlag().intValue() != 1;
        String url = collected ? ApiUrl.getInstance().getCollectUrl() : ApiUrl.getInstance().getCancelCollectUrl();
        BaseUI.showDefaultTag("获取节目信息 $url");
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        params.addParameter("collection", currentFm.getRadioNo());
        params.addParameter("itemType", "BROADCAST");
        params.addParameter("usersid", UserSession2.INSTANCE.getUserId());
        HttpHelper.getInstance().get2(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (collected) {
                    ToastMaker.makeText(context, "收藏失败 ", Toast.LENGTH_SHORT).show();
                } else {
                    ToastMaker.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (collected) {
                    currentFm.setCollectFlag(1);
                    ToastMaker.makeText(context, "已收藏 ", Toast.LENGTH_SHORT).show();
                } else {
                    currentFm.setCollectFlag(0);
                    ToastMaker.makeText(context, "已取消收藏 ", Toast.LENGTH_SHORT).show();
                }
                FmListEvent fmListEvent = new FmListEvent();
                fmListEvent.setType(3);
                fmListEvent.setCurrentFm(currentFm);
                fmListEvent.setPlaying(player.isPlaying());
                EventBus.getDefault().post(fmListEvent);
                updateNotification();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Enters A-B mode with playState 259, seeks to the first point and plays with the timer
     * running. The list is stored by reference and needs at least one value; the loop engages only
     * when it holds exactly two.
     */
    public void setSeekPoints(List<Integer> seekPoints) {
        this.seekPoints = seekPoints;
        setPlayState(259);
        seekTo(seekPoints.get(0));
        startPlayback();
        startProgressTimer();
    }

    /**
     * Parses on the io scheduler and stores the result on the main thread through setLrcEntity.
     */
    public final void loadLrcAsync(CategoryProgramItemEntity.DatasBean bean) {
        Observable.just(bean).map(b -> loadLrc(b))
                .subscribeOn(Rx1SchedulerProvider.io())
                .observeOn(Rx1IoScheduler.main())
                .subscribe(entity -> setLrcEntity(entity));
    }

    /**
     * Any mode change cancels a pending sleep stop before the new one is scheduled.
     */
    public void setTimerMode(int mode) {
        timerMode = mode;
        applySleepTimer();
    }

    /**
     * For 769 to 772 the same duration feeds both the handler delay and sleepEndTime: 30 minutes
     * is 1800000 ms, so a call at time T stores T plus 1800000. Mode 773 schedules nothing here
     * and leaves sleepEndTime unchanged, because onCompletion handles it.
     */
    public final void applySleepTimer() {
        mainHandler.removeCallbacks(sleepRunnable);
        switch (timerMode) {
            case 769:
                mainHandler.postDelayed(sleepRunnable, 15 * 60 * 1000);
                sleepEndTime = System.currentTimeMillis() + 15 * 60 * 1000;
                break;
            case 770:
                mainHandler.postDelayed(sleepRunnable, 30 * 60 * 1000);
                sleepEndTime = System.currentTimeMillis() + 30 * 60 * 1000;
                break;
            case 771:
                mainHandler.postDelayed(sleepRunnable, 45 * 60 * 1000);
                sleepEndTime = System.currentTimeMillis() + 45 * 60 * 1000;
                break;
            case 772:
                mainHandler.postDelayed(sleepRunnable, 60 * 60 * 1000);
                sleepEndTime = System.currentTimeMillis() + 60 * 60 * 1000;
                break;
            case 774:
                sleepEndTime = 0L;
                break;
        }
    }

    public void setBinderPlaybackSpeed(float speed) {
        try {
            getBinder().setPlaybackSpeed(0L, speed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a successful update changes collectFlag and the notification icon; with no program
     * nothing happens.
     */
    public final void toggleCollect() {
        if (this.currentProgram != null) {
            boolean collected = 1 != this.currentProgram.getCollectFlag();
            UserProgramSync.getInstance().updateCollect(this.currentProgram, collected, new SubscribeCallback() {
                @Override
                public void onFailure() {
                    if (collected) {
                        ToastMaker.makeText(context, "收藏失败了 =。= ", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastMaker.makeText(context, "取消收藏失败了 =。= ", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess() {
                    currentProgram.setCollectFlag(collected ? 1 : 0);
                    updateNotification();
                }
            });
        }
    }

    public void setPlayState(int state) {
        playState = state;
    }

    /**
     * Stored statically so that initBinder reapplies it to the next source.
     */
    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        this.setBinderPlaybackSpeed(speed);
    }

    /**
     * Does nothing while the binder reports looping. A start analytics event for currentProgram is
     * sent with each start.
     */
    public void startPlayback() {
        if (isLooping()) {
            return;
        }
        try {
            getBinder().start(0L);
            AnalyticsTracker.INSTANCE.trackModuleEvent("1000", "BOKE",
                    (String) ObjectUtils.defaultIfNull(currentProgram.getFilename(), ""), currentProgram.getPrefix());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mainHandler.post(() -> updateNotification());
    }

    /**
     * Resumes from the saved player state when it has a positive position, posting type 2.
     * Otherwise it reloads the station URL and posts type 1 with playing false, as playFm does.
     * Focus is requested before either path.
     */
    public void resumeFm() {
        if (player != null) {
            requestAudioFocus();
            updateNotification();
            if (null != player && null != player.getCurrentState() && player.getCurrentState().getPosition() > 0) {
                player.resumeFromState();
                FmListEvent fmListEvent = new FmListEvent();
                fmListEvent.setType(2);
                fmListEvent.setFmList(fmList);
                fmListEvent.setPlaying(player.isPlaying());
                EventBus.getDefault().post(fmListEvent);
            } else {
                String url = currentFm.getUrl();
                player.setDataSource(url);
                FmListEvent fmListEvent = new FmListEvent();
                fmListEvent.setType(1);
                fmListEvent.setFmList(fmList);
                fmListEvent.setCurrentFm(currentFm);
                fmListEvent.setPlaying(false);
                EventBus.getDefault().post(fmListEvent);
            }
        }
    }

    /**
     * On Android 8 and later a started service must call startForeground promptly, so a plain
     * placeholder is posted once with the same id as the media notification, which later
     * updateNotification calls replace.
     */
    public final void startForegroundIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !this.foregroundStarted) {
            this.foregroundStarted = Boolean.TRUE;
            Notification notification = new NotificationCompat.Builder(context, this.channelId)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("使用中")
                    .setShowWhen(false)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.icon_logo)
                    .build();
            this.startForeground(this.notificationId, notification);
        }
    }

    /**
     * Starts from seekTime only when the lesson player is idle; playAt resumes because it toggles.
     */
    public void onPlaybackFinished() {
        if (!isPlayingNow())
            playAt(seekTime);
    }

    // toggles: pauses at the given position when playing, otherwise resumes
    public final void playAt(int position) {
        // A pending repeat resume is cancelled first so it cannot restart audio that is about to
        // pause. With no loaded URL nothing happens.
        this.removeRetryCallback();
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }
        if (this.isPlayingNow()) {
            if (commonActivity != null) {
                if (commonActivity.getBottomFragment() != null) {
                    if (commonActivity.getBottomFragment() instanceof BottomPlayerFragment) {
                        ((BottomPlayerFragment) commonActivity.getBottomFragment()).setPlayerVisible(true);
                    }
                }
            } else {
                if (bottomFragment != null) {
                    bottomFragment.setPlayerVisible(true);
                }
            }
            // Pausing passes true to setPlayerVisible and seeks to position after the pause, so
            // the next resume starts exactly there.
            cancelProgressTimer();
            pausePlayback();
            seekTo(position);
            loadPlaybackStatus();
            abandonAudioFocus();
        } else {
            if (commonActivity != null) {
                if (commonActivity.getBottomFragment() != null) {
                    if (commonActivity.getBottomFragment() instanceof BottomPlayerFragment) {
                        ((BottomPlayerFragment) commonActivity.getBottomFragment()).setPlayerVisible(false);
                    }
                }
            } else {
                if (bottomFragment != null) {
                    bottomFragment.setPlayerVisible(false);
                }
            }
            startPlayback();
            startProgressTimer();
            // In repeat mode with the count at 1, resuming within 50 ms of the current line's
            // start refills the count: a line at 8000 ms resumed at 8030 gets its full set of
            // repeats again.
            if (listenMode == 514 && retryCount == 1) {
                if (lrcEntity != null && -1 != lrcIndex
                        && Math.abs(TimeUtils.toMillis(lrcEntity.getList_message().get(lrcIndex).getTime_start()) - getCurrentPosition()) < 50) {
                    retryCount = AppPrefs.getCircleIndex(this);
                }
            }
            requestAudioFocus();
        }
    }

    /**
     * Replaces any running timer with one that ticks every 100 ms on its own Timer thread,
     * starting after 100 ms. A cancelled java.util.Timer cannot be rescheduled, so a new instance
     * is always created. Each tick samples seekTime; while playing, it resolves the line
     * off-thread and applies it on the main thread, or without a lyric handles the A-B loop and
     * reports index -1.
     */
    public final void startProgressTimer() {
        cancelProgressTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The index and the lyric are captured at tick time, so the off-thread lookup
                // works on one consistent pair even if a new program replaces them meanwhile.
                int currentIndex = lrcIndex;
                seekTime = getCurrentPosition();
                // seekTime keeps updating while paused, but no line work is done.
                if (!isPlayingNow()) {
                    return;
                }
                LrcEntity entity = lrcEntity;
                if (entity != null) {
                    Observable.just(currentIndex)
                            .map(index -> findCurrentLrcIndex(entity, index))
                            .subscribeOn(Rx1SchedulerProvider.io())
                            .observeOn(Rx1IoScheduler.main())
                            .subscribe(index -> {
                                if (null != index && null != lrcEntity) {
                                    updateLrcIndex(index);
                                }
                            });
                } else {
                    if (playState == 259 && seekPoints.size() == 2 && seekTime >= seekPoints.get(1)) {
                        seekTo(seekPoints.get(0));
                    }
                    // Without a lyric the screen still gets a status event on each playing tick,
                    // built by updateLrcIndex with index -1.
                    updateLrcIndex(-1);
                }
            }
        }, 100L, 100L);
    }

    /**
     * Seeks to time in ms and records line index; a time of -1 is ignored. In A-B mode, a time
     * outside the two points is refused. In repeat mode or playState 258, the line is found from
     * time itself. If play is false and the player is paused, or playState is 258, it only seeks;
     * otherwise it restarts playback at time with the timer and focus.
     */
    public final void seekToLrcLine(int index, int time, boolean play) {
        if (time == -1) {
            return;
        }

        removeRetryCallback();
        if (playState == 259) {
            if (seekPoints.size() != 2) {
                return;
            }
            if (time < seekPoints.get(0) || time > seekPoints.get(1)) {
                return;
            }
        }

        if (listenMode == 514 || playState == 258) {
            if (lrcEntity != null && lrcEntity.getList_message() != null) {
                for (int i = 0; i < lrcEntity.getList_message().size(); i++) {
                    if (TimeUtils.toMillis(lrcEntity.getList_message().get(i).getTime_start()) <= time && TimeUtils.toMillis(lrcEntity.getList_message().get(i).getTime_end()) > time) {
                        lrcIndex = i;
                        break;
                    }
                }
            }
        }

        if (!play && (playState == 258 || !isPlayingNow())) {
            if (playState == 258) {
                pausePlayback();
            }
            cancelProgressTimer();
            seekTo(time);
            seekTime = time;
            loadPlaybackStatus();
        } else {
            setBottomPlayerVisible(false);
            pausePlayback();
            cancelProgressTimer();
            seekTo(time);
            startPlayback();
            startProgressTimer();
            requestAudioFocus();
            if (-1 != index) {
                lrcIndex = index;
            }
        }
        // Every seek in repeat mode refills the count, so the line jumped to gets its full number
        // of repeats.
        if (listenMode == 514) {
            retryCount = AppPrefs.getCircleIndex(this);
        }
    }

    /** Plays from the start of lyric line index; an index outside the lyric is ignored. */
    public final void seekToIndex(int index) {
        if (lrcEntity == null || lrcEntity.getList_message() == null || index < 0 || index >= lrcEntity.getList_message().size()) {
            return;
        }
        seekToLrcLine(index, TimeUtils.toMillis(lrcEntity.getList_message().get(index).getTime_start()), true);
    }

    //广播与服务之间设置标志位
    public void setListenModeFlag(boolean repeatLine) {
        // Entering repeat mode loads the count from preferences; leaving it keeps retryCount as it
        // is.
        if (repeatLine) {
            retryCount = AppPrefs.getCircleIndex(this);
            listenMode = 514;
        } else {
            listenMode = 513;
        }
    }

    /**
     * Sends a stop analytics event for currentProgram, then stops the binder player.
     */
    public void stopPlayback() {
        try {
            AnalyticsTracker.INSTANCE.trackModuleEvent("1001", "BOKE",
                    (String) ObjectUtils.defaultIfNull(currentProgram.getFilename(), ""), currentProgram.getPrefix());
            getBinder().stop(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field stays set after cancel; startProgressTimer always builds a fresh Timer.
     */
    public void cancelProgressTimer() {
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }
    }

    /**
     * With no notification, the channel and managers are fetched first. When showNotification
     * returns early, any previous notification object is posted again unchanged; if there is none,
     * nothing is posted.
     */
    public final void updateNotification() {
        if (null == this.notification) {
            this.createNotificationChannel();
        }
        this.showNotification();
        if (null != this.notification) {
            this.notificationManager.notify(this.notificationId, this.notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding also brings the service to the foreground.
        startForegroundIfNeeded();
        return super.onBind(intent);
    }

    /**
     * context is set before registerMediaButton, which uses it to build the session and receiver
     * component. The desktop subtitles, switched on before this service ran, get their window here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        EventBusHelper.getInstance().register(this);
        this.context = this;
        instance = this;
        // Must run before registerMediaButton and any notify or focus call, because it sets
        // notificationManager and audioManager.
        this.createNotificationChannel();
        initRxCallbacks();
        registerBinderCallbacks();
        registerMediaButton();
        refreshFloatWindow();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onDestroy() {
        MutedLog.INSTANCE.debug("onDestroy");
        releaseRadioPlayer();
        releasePlayer();
        cancelProgressTimer();
        stopAllPlayback();
        try {
            if (ActivityStack.INSTANCE.getCurrentActivity() instanceof CommonActivity
                    && ((CommonActivity) ActivityStack.INSTANCE.getCurrentActivity()).getBottomFragment() != null) {
                ((BottomPlayerFragment) ((CommonActivity) ActivityStack.INSTANCE.getCurrentActivity()).getBottomFragment()).hideFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        foregroundStarted = Boolean.FALSE;
        EventBusHelper.getInstance().unregister(this);
        SubscriptionManager.dispose(playStateSubscription);
        SubscriptionManager.dispose(downloadSubscription);
        SubscriptionManager.dispose(fmListSubscription);
        this.mediaSession.release();
        this.releaseNotification();
        instance = null;
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(notificationId);
        }
    }

    /**
     * Receives bottom-player events on the main thread and registers the named activity. When
     * PlaybackFlags.hidePlayer is set, the fragment is hidden whatever the event says. Otherwise,
     * a show request on a shown activity passes the active player's playing state to showPlayer,
     * and any other event hides the fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventHanleBottomPlayerView event) {
        this.registerActivity(event.getActName());
        if (PlaybackFlags.hidePlayer) {
            ((BottomPlayerFragment) commonActivity.getBottomFragment()).hideFragment();
            return;
        }
        if (commonActivity != null && commonActivity.getBottomFragment() != null) {
            if (event.isShow() && commonActivity.isActivityShown()) {
                switch (this.contentType) {
                    case 0:
                        if (this.isPlayingNow()) {
                            ((BottomPlayerFragment) commonActivity.getBottomFragment()).showPlayer(Boolean.TRUE);
                        } else {
                            ((BottomPlayerFragment) commonActivity.getBottomFragment()).showPlayer(Boolean.FALSE);
                        }
                        break;
                    case 1:
                        if (!player.isPlaying()) {
                            ((BottomPlayerFragment) commonActivity.getBottomFragment()).showPlayer(Boolean.FALSE);
                        } else {
                            ((BottomPlayerFragment) commonActivity.getBottomFragment()).showPlayer(Boolean.TRUE);
                        }
                        break;
                }

            } else
                ((BottomPlayerFragment) commonActivity.getBottomFragment()).hideFragment();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundIfNeeded();
        switch (intent.getIntExtra("COMMOND", 0)) {
            // 153 replaces the lesson queue with the INIT_LISTEN list. PLAY defaults to true, and
            // the video flag is read again on each start.
            case 153: {
                boolean play = intent.getBooleanExtra("PLAY", true);
                ArrayList programList = intent.getParcelableArrayListExtra("INIT_LISTEN");
                videoMode = intent.getBooleanExtra("intent_listening_video_mode", false);
                initListenMode(programList, play);
                break;
            }
            // 264 only pauses. For lessons it pauses at SEEK_TIME, or at seekTime when that extra
            // is absent, matching playAt's pause branch; for radio it pauses a playing station.
            case 264:
                switch (this.contentType) {
                    case 0: {
                        int seek = intent.getIntExtra("SEEK_TIME", -1);
                        if (-1 == seek) {
                            seek = this.seekTime;
                        }
                        removeRetryCallback();
                        if (this.isPlayingNow()) {
                            if (commonActivity != null) {
                                if (commonActivity.getBottomFragment() != null) {
                                    if (commonActivity.getBottomFragment() instanceof BottomPlayerFragment) {
                                        ((BottomPlayerFragment) commonActivity.getBottomFragment()).setPlayerVisible(true);
                                    }
                                }
                            } else {
                                if (bottomFragment != null) {
                                    bottomFragment.setPlayerVisible(true);
                                }
                            }
                            cancelProgressTimer();
                            pausePlayback();
                            seekTo(seek);
                            loadPlaybackStatus();
                            abandonAudioFocus();
                        }
                        break;
                    }
                    case 1:
                        if (player.isPlaying()) {
                            pauseFm();
                        }
                        break;
                }
                break;
            // 256 starts radio with the INIT_FM station list.
            case 256:
                this.initFmMode(intent.getParcelableArrayListExtra("INIT_FM"));
                break;
            // 257 toggles play and pause for the active content; for lessons a missing SEEK_TIME
            // means the last sampled position.
            case 257:
                switch (this.contentType) {
                    case 0: {
                        int seek = intent.getIntExtra("SEEK_TIME", -1);
                        playAt(-1 == seek ? this.seekTime : seek);
                        break;
                    }
                    case 1:
                        if (player.isPlaying()) {
                            if (commonActivity != null) {
                                if (commonActivity.getBottomFragment() != null) {
                                    if (commonActivity.getBottomFragment() instanceof BottomPlayerFragment) {
                                        ((BottomPlayerFragment) commonActivity.getBottomFragment()).setPlayerVisible(true);
                                    }
                                }
                            } else {
                                if (bottomFragment != null) {
                                    bottomFragment.setPlayerVisible(true);
                                }
                            }
                            pauseFm();
                        } else {
                            if (commonActivity != null) {
                                if (commonActivity.getBottomFragment() != null) {
                                    if (commonActivity.getBottomFragment() instanceof BottomPlayerFragment) {
                                        ((BottomPlayerFragment) commonActivity.getBottomFragment()).setPlayerVisible(false);
                                    }
                                }
                            } else {
                                if (bottomFragment != null) {
                                    bottomFragment.setPlayerVisible(false);
                                }
                            }
                            resumeFm();
                        }
                        break;
                }
                break;
            // 258 seeks to SEEK_TIME and line SEEK_POSITION. The local variables shadow the
            // fields, so lrcIndex and seekTime change only inside seekToLrcLine.
            case 258: {
                int lrcIndex = intent.getIntExtra("SEEK_POSITION", -1);
                int seekTime = intent.getIntExtra("SEEK_TIME", -1);
                boolean play = intent.getBooleanExtra("PLAY", true);
                this.seekToLrcLine(lrcIndex, seekTime, play);
                break;
            }
            // 259 and 260 move between programs or stations; 261 and 262 move between lyric lines.
            case 259:
                this.playPrevious();
                break;
            case 260:
                this.playNext();
                break;
            case 261:
                this.seekPrevLrcLine();
                break;
            case 262:
                this.seekNextLrcLine();
                break;
            // 272 pauses the active player and calls stopSelf, which ends the started state;
            // onDestroy runs once no client is still bound.
            case 272:
                switch (this.contentType) {
                    case 0:
                        if (this.isPlayingNow()) {
                            try {
                                getBinder().pause(0L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        if (null != player && player.isPlaying()) {
                            player.pause();
                        }
                        break;
                }
                stopSelf();
                break;
            // 273 only posts a DismissEvent for other components to handle.
            case 273:
                EventBus.getDefault().post(new DismissEvent(0));
                break;
            // 274 posts the inverted desktop flag as a state 7 event, which onPlayStateEvent
            // passes to applyNotificationToggle.
            case 274:
                EventBus.getDefault().post(new PlayStateEvent(7, !AppPrefs.isDesktopShow(context)));
                break;
            case 275:
                toggleCollectAction();
                break;
            default:
                break;
        }

        // Intents forwarded by the media button receiver carry MEDIA_BUTTON, and completing the
        // wakeful intent releases the wake lock it was started with.
        if (intent.getBooleanExtra("MEDIA_BUTTON", false)) {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Error consumers for the three Rx subscriptions made in initRxCallbacks; they do nothing with
     * the error.
     */
    public static void ignoreDownloadError(Throwable throwable) {
    }

    public static void ignorePlayStateError(Throwable throwable) {
    }

    public static void ignoreFmListError(Throwable throwable) {
    }

    /**
     * Pauses or resumes the player that contentType selects when audio focus changes. Every change
     * other than AUDIOFOCUS_GAIN, transient losses included, is handled as a loss.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        public AudioFocusListener() {
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (AudioService.this.contentType) {
                case 0://课程
                    if (programList.isEmpty())
                        return;
                    if (AudioManager.AUDIOFOCUS_GAIN == focusChange) {//再次获取音频焦点
                        // Regaining focus resumes the lesson with its timer and requests focus
                        // again.
                        if (!isPlayingNow()) {
                            startPlayback();
                            startProgressTimer();
                            requestAudioFocus();
                        }
                    } else if (isPlayingNow()) {//失去焦点,且正在播放
                        // On loss, the lesson pauses and seeks to seekTime, keeping the position
                        // the timer last sampled, then republishes its status.
                        cancelProgressTimer();
                        pausePlayback();
                        seekTo(seekTime);
                        loadPlaybackStatus();
                    }
                    break;
                case 1://电台
                    // Radio focus changes are ignored until a radio player exists.
                    if (null == player) {
                        return;
                    }
                    if (AudioManager.AUDIOFOCUS_GAIN == focusChange) {
                        if (!player.isPlaying()) {
                            resumeFm();
                        }
                    } else {
                        if (player.isPlaying()) {
                            pauseFm();
                        }
                    }
                    break;
            }
        }
    }
}

/*
 * Runs a follow-along reading screen. Each sentence of the lyric entity held by AudioService is
 * copied into list_message and shown as a RecyclerView row, and one row is selected at a time. The
 * original track plays in mp, which seeks to a sentence's time_start, and the update Runnable
 * posted on the RecyclerView pauses it once the sentence length has passed. The learner's voice is
 * captured by mr into files under RecordAnalyzer's record directory and replayed through
 * recordPlay. Button states live on the sentence entities as codes (257/258 for the original,
 * 513/514/515 for the take), and convert redraws the rows from them whenever notifyAdapterChange
 * runs.
 */
package com.zalravia.universal.ui.activity;

import android.Manifest;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.LrcEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.service.AudioService;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import unnamed.VipChecker;
import unnamed.NetworkUtils;
import unnamed.RecordAnalyzer;
import unnamed.LessonFiles;
import unnamed.FileStorage;
import unnamed.TimeUtils;
import unnamed.ToastMaker;
import unnamed.AppPrefs;

/**
 * 精听跟读打分
 */
@ContentView(R.layout.activity_listening_record)
public class ListeningRecordActivity extends BaseUI implements View.OnClickListener {

    /**
     * 标题
     */
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.rl_title_left)
    public RelativeLayout mRlLeft;
    /**
     * initData returns early while this view is still null; the other methods rely on it being
     * injected.
     */
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    public TextView mTvTitle;

    /**
     * vip提示
     */
    @ViewInject(R.id.tv_try)
    public TextView tv_try;
    @ViewInject(R.id.rl_close)
    public RelativeLayout rl_close;
    @ViewInject(R.id.rl_vip)
    public RelativeLayout rl_vip;
    /**
     * Static, so closing the banner once keeps it hidden for every later instance of this screen
     * in the same process.
     */
    public static boolean isVipOpen = true;

    /**
     * 需要申请的权限
     */
    public String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Per-screen copies of the service's sentences and the adapter's backing list; the row
     * positions stored as view tags index straight into it.
     */
    public List<LrcEntity.BaseMessageEntity> list_message;

    @ViewInject(R.id.recy)
    public RecyclerView mRecyclerView;
    /**
     * Stays null until setupAdapter first runs; notifyAdapterChange and onDestroy check it before
     * using it.
     */
    public CommonAdapter commonAdapter;
    /**
     * Taken from the AudioService singleton; onCreate finishes the screen when none exists, so
     * later code assumes it was present at start.
     */
    public AudioService audioService;
    /**
     * Plays the whole track at currentingUrl. A sentence is played by seeking inside it. The field
     * is null after stopPlayer or after a failed initPlayer, and playOrPauseSentence rebuilds it
     * on demand.
     */
    public MediaPlayer mp;
    /**
     * Copied from the service in initData; initPlayer feeds it to setDataSource, so it must be set
     * before preparePlayer runs.
     */
    public String currentingUrl;
    /**
     * The selected sentence. playOrPauseSentence and toggleRecordPlayback also point it at the
     * tapped row, and the playback-completion callbacks reset the button state of whichever entity
     * it holds at that moment.
     */
    public LrcEntity.BaseMessageEntity currententity;
    /**
     * Checked by stopRecording and by the row click handler to tell whether a take is being
     * captured.
     */
    public MediaRecorder mr = null;
    /**
     * Millisecond position inside the track where the original was paused; 0 means the next tap
     * starts the sentence from its time_start instead of resuming.
     */
    public int pausePosition = 0;
    /**
     * Player for the current take. toggleRecordPlayback creates it lazily, and completion or
     * stopRecordPlayback releases it and sets it back to null.
     */
    public MediaPlayer recordPlay;

    /**
     * Stops and frees a player in one step; the ding player calls it from its own completion
     * callback.
     */
    public static void releasePlayer(MediaPlayer mp) {
        mp.stop();
        mp.release();
    }

    /**
     * Starting, seeking to 0 and pausing leaves the prepared player paused at the track start, so
     * playOrPauseSentence sees it as not playing and can start it later.
     */
    public static void showFirstFrame(MediaPlayer mp) {
        mp.start();
        mp.seekTo(0);
        mp.pause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class calls initData from here before the views are injected; the early return
        // in initData covers that first call.
        super.onCreate(savedInstanceState);

        audioService = AudioService.getInstance();
        // Without the service there is no sentence list or URL, so the screen closes and returns
        // before touching any of it.
        if (audioService == null) {
            finish();
            return;
        }

        //动态权限
        requestPermissions(permissions, (int) Math.random());

        // Order matters: initLeftTitle needs the injected views, initData fills list_message,
        // currentingUrl and the adapter, and preparePlayer then builds mp from that URL.
        initLeftTitle();
        initData();
        preparePlayer();

        //vip
        updateBannerState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A recording still going when the screen goes is ended by release, which lets go of the
        // microphone; its take is deleted below with the others.
        if (mr != null) {
            mr.release();
            mr = null;
        }

        //删除录音文件
        LessonFiles.deleteDir(RecordAnalyzer.getInstance().getRecordDir());

        //adapter
        if (commonAdapter != null) {
            // Runs once the adapter was set up from the sentence list; stopAllPlaybackState
            // releases the players whether or not a sentence is selected.
            stopAllPlaybackState();
        }
    }

    //跟读播放结束回调
    public Runnable update = new Runnable() {
        @Override
        public void run() {
            // Posted by playOrPauseSentence with a delay equal to what is left of the sentence; if
            // the original is still playing when it fires, it is paused at the sentence end.
            if (mp != null && mp.isPlaying()) {
                //正在播放

                //停止播放
                mp.pause();
                // Reset to 0 so that the next tap replays the sentence from its start instead of
                // resuming at the end point.
                pausePosition = 0;

                //改变播放按钮状态
                currententity.setLeft_bt_status(257);
                // Redraws the rows so the left button goes back to the play icon.
                notifyAdapterChange();
            }
        }

    };

    @Override
    public void onClick(View view) {
        // Handles the title back button and the banner's close and try buttons; row buttons get
        // their own lambdas in convert.
        int id = view.getId();
        if (id == R.id.rl_close) {
            // Clearing the static flag keeps the banner hidden for later instances of this screen
            // as well.
            isVipOpen = false;
            hideVipLayout();
        } else if (id == com.zhujiayi.lanrenenglish.R.id.rl_title_left) {
            finish();
        } else if (id == R.id.tv_try) {
            //立即试用
            intent.setClass(context, ListeningRecordVipActivity.class);
            // Flag read by the VIP screen that is opened next.
            intent.putExtra("Key_Is_Vip_Demo", true);
            openActivity(intent);
        }
    }

    public final void initData() {
        if (mTvTitle == null) return; // the base screen's start hook, before xUtils injects the views: onCreate calls it again
        mTvTitle.setText("口语录音");

        //获取传递值
        int intentPosition;
        // Row to select on entry; a missing extra and -1 both end up selecting the first sentence.
        intentPosition = getIntent().getIntExtra("Key_Intent_Position", 0);
        //如果没有传递值，默认第一条
        if (-1 == intentPosition) {
            // A position past the end of the list selects no row, which leaves currententity null.
            intentPosition = 0;
        }

        //播放器
        list_message = new ArrayList<>();
        // Without a lyric entity the list stays empty, but the adapter is still set up and shows
        // no rows.
        if (audioService != null && audioService.getLrcEntity() != null) {
            currentingUrl = audioService.currentUrl;
            List<LrcEntity.BaseMessageEntity> audioServicelist_message = audioService.getLrcEntity()
                    .getList_message();
            if (audioServicelist_message != null) {
                for (int i = 0; i < audioServicelist_message.size(); i++) {
                    LrcEntity.BaseMessageEntity entity = audioServicelist_message.get(i);
                    // Only the texts and the start and end times are copied, so selection,
                    // recording and button state on these copies never touch the service's
                    // entities.
                    LrcEntity.BaseMessageEntity m = new LrcEntity.BaseMessageEntity();
                    m.setEnglish(entity.getEnglish());
                    m.setChinese(entity.getChinese());
                    // For example, an intentPosition of 3 marks the fourth copy as selected and
                    // makes it currententity.
                    boolean isSelected = (intentPosition == i);
                    m.setIsSelected(isSelected);
                    m.setTime_start(entity.getTime_start());
                    m.setTime_end(entity.getTime_end());
                    list_message.add(m);
                    if (m.isSelected()) {
                        //获取当前句子
                        currententity = m;
                    }

                }
            }

        }

        // Builds or refreshes the adapter and scrolls to the selected row.
        setupAdapter(intentPosition);

    }

    /**
     * 播放设置
     */
    public final void initPlayer() {
        // A player that is still playing is stopped and released before the replacement is made.
        try {
            if (mp != null && mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = null;
            }
            // A fresh player for the whole track. It is prepared asynchronously, and its prepared
            // listener leaves it paused at position 0 through showFirstFrame.
            mp = new MediaPlayer();
            mp.setDataSource(currentingUrl);

            //监听
            mp.setOnPreparedListener(mp -> showFirstFrame(mp));
            // The prepared listener is registered before prepareAsync so that the preparation
            // callback cannot be missed.
            mp.prepareAsync();

            //播放完毕
            mp.setOnCompletionListener(mp -> onPlaybackComplete(mp));


        } catch (Exception e) {
            // Any failure, such as a bad or null URL, leaves mp null; playOrPauseSentence notices
            // this and tries initPlayer again on the next tap.
            e.printStackTrace();
            mp = null;
        }
    }

    /**
     * Called once from onCreate, after initData has set currentingUrl.
     */
    public final void preparePlayer() {
        initPlayer();
    }

    /**
     * 播放完毕
     *
     * @param mp
     */
    private void onPlaybackComplete(MediaPlayer mp) {
        //播放完成

        //重新填充
        initPlayer();

        //改变播放按钮状态
        currententity.setLeft_bt_status(257);
        // When the track reaches its end, initPlayer builds a fresh player so a sentence can be
        // started again, and the row redraws with the left button as play.
        notifyAdapterChange();

    }

    /**
     * The row position comes from the tag that convert set on the record button.
     */
    public final void startRecording(View view) {

        //获取选择的句子
        int position = (Integer) view.getTag();

        //检测网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Only a warning: recording still goes ahead without a network.
            showToast5("跟读打分需要网络连接哦~");
        }

        //暂停原文播放
        if (mp != null && mp.isPlaying()) {
            // Because mp is playing, this takes the pause branch, storing pausePosition so the
            // original can resume later, and also points currententity at this row.
            playOrPauseSentence(position);
        }

        //停止录音播放
        stopRecordPlayback();

        //提示音
        MediaPlayer dingPlayer = MediaPlayer.create(context, R.raw.ding);
        //播放完成后释放
        dingPlayer.setOnCompletionListener(m -> {
            // The short cue sound frees its own player as soon as it finishes.
            releasePlayer(m);
        });

        // The cue plays while the recorder is being set up below.
        dingPlayer.start();

        //开始录音
        LrcEntity.BaseMessageEntity entity = list_message.get(position);

        try {
            // MediaRecorder needs this order: audio source, then output format, then output file
            // and encoder, then prepare and start; setting the encoder before the format throws
            // IllegalStateException.
            mr = new MediaRecorder();
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mr.setOnErrorListener(null);

            //设置保存路径
            String path = RecordAnalyzer.getInstance().getRecordDir() + "/"; // where onDestroy deletes them
            File destDir = new File(path);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            // Each take gets a new file named by the current time. A new take replaces the
            // entity's path, and the older file stays until onDestroy deletes the directory.
            String pathed = path + "/" + System.currentTimeMillis();
            mr.setOutputFile(pathed);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mr.prepare();
            mr.start();

            // isRecording makes convert swap the row to the recording layout; the path is what
            // toggleRecordPlayback later replays.
            entity.setIsRecording(true);
            entity.setPath_record(pathed);

            // Redraws the rows so the recording layout appears.
            notifyAdapterChange();


        } catch (Exception e) {
            e.printStackTrace();
            // A recorder whose prepare or start failed is released: mr is non-null only while
            // recording.
            if (mr != null) {
                mr.release();
                mr = null;
            }
            // The entity is left untouched, because its flags are only set after start succeeds.
            ToastMaker.makeText(context, "录音失败", 0).show();
        }
    }

    /**
     * 停止录音
     */
    public final void stopRecording(View view) {
        //获取选择的句子
        int position = (Integer) view.getTag();

        //获取实体
        LrcEntity.BaseMessageEntity entity = list_message.get(position);

        // With no recorder running, the tap does nothing.
        if (mr != null) {
            try {
                // stop throws if no audio was captured yet; the catch then releases the recorder all
                // the same and ends the recording state without marking the sentence recorded.
                mr.stop();
                mr.release();
                mr = null;
                entity.setIsRecording(false);
                entity.setIsRecorded(true);

                //录音之后，右侧播放默认可用，直接可以播放预览
                entity.setRight_bt_status(514);

                // Redraws the row with the play and preview buttons of a recorded sentence.
                notifyAdapterChange();
            } catch (Exception e) {
                e.printStackTrace();
                mr.release();
                mr = null;
                entity.setIsRecording(false);
                // The row returns from the recording layout; isRecorded keeps its earlier value.
                notifyAdapterChange();
            }
        }

    }

    /**
     * 录音播放结束
     *
     * @param mp
     */
    private void onRecordPlaybackComplete(MediaPlayer mp) {
        //播放完成
        recordPlay.stop();
        // Clearing the field makes the next preview tap build a new player that replays the take
        // from its beginning.
        recordPlay.release();
        recordPlay = null;

        //改变播放按钮状态
        currententity.setRight_bt_status(514);
        // Redraws the rows so the preview button shows play again.
        notifyAdapterChange();

    }

    /**
     * 开启
     */
    public final void showVipLayout() {
        // Only the visibility changes; updateBannerState decides which of the two methods to call.
        rl_vip.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏
     */
    public final void hideVipLayout() {
        rl_vip.setVisibility(View.GONE);
    }

    public final void initLeftTitle() {

        // Each of these registers this activity's onClick, which branches on the view id.
        mRlLeft.setOnClickListener(this);

        tv_try.setOnClickListener(this);
        rl_close.setOnClickListener(this);
        rl_vip.setOnClickListener(this);
    }

    /**
     * The first call creates the adapter and its click handling; later calls only refresh the rows
     * from list_message.
     */
    public final void setupAdapter(int intentPosition) {
        //填充数据
        if (commonAdapter == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            // convert rebinds every view of a row from its entity on each bind, so a state change
            // only appears after notifyAdapterChange.
            commonAdapter = new CommonAdapter<LrcEntity.BaseMessageEntity>(context, R.layout.item_listening_record_listview, list_message) {
                @Override
                public void convert(ViewHolder holder, LrcEntity.BaseMessageEntity mBeanEntity, int position) {

                    //英文
                    String en = mBeanEntity.getEnglish();
                    // An empty or null text hides its TextView instead of leaving a blank line.
                    boolean hasEn = !TextUtils.isEmpty(en);
                    holder.setText(com.zalravia.common.R.id.tv_english, hasEn ? en : "")
                            .setVisible(com.zalravia.common.R.id.tv_english,
                                    hasEn);

                    TextView tvEnglish = holder.getView(com.zalravia.common.R.id.tv_english);
                    // The English size comes from the app preferences, and the Chinese line below
                    // is 2 sp smaller, so a stored 18 gives 18 sp and 16 sp.
                    tvEnglish.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getMessageTextSize(context));

                    //中文
                    String cn = mBeanEntity.getChinese();
                    boolean hasCn = !TextUtils.isEmpty(cn);
                    holder.setText(com.zalravia.common.R.id.tv_chinese,
                            hasCn ? cn : "")
                            .setVisible(com.zalravia.common.R.id.tv_chinese,
                                    hasCn);

                    TextView tvChinese = holder.getView(com.zalravia.common.R.id.tv_chinese);
                    tvChinese.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getMessageTextSize(context) - 2);

                    //判断是否选择
                    if (mBeanEntity.isSelected()) {

                        // Only the selected row loads the animated GIF into its left image; a
                        // Glide failure is caught so the rest of the row still binds.
                        try {
                            ImageView leftImage = holder.getView(R.id.img_left);
                            Glide.with(context).asGif()
                                    .load(R.drawable.gif)
                                    .into(leftImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //将英文、中文设置为加粗，背景设置为白色
                        holder.setVisible(R.id.ll_selected, true).
                                setVisible(R.id.ll_selected_2, false).
                                setVisible(R.id.rl_two, false).
                                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), com.zalravia.common.R.id.tv_english, com.zalravia.common.R.id.tv_chinese)
                                .setBackgroundColor(com.zalravia.common.R.id.rl_back, ContextCompat.getColor(context, R.color.white));

                        //录音之后
                        if (list_message.get(position).isRecorded()) {
                            //显示返回按钮，播放按钮
                            holder.setVisible(R.id.tv_play, true);

                            //左侧操作:播放
                            switch (mBeanEntity.getLeft_bt_status()) {
                                // 257 draws the play icon and 258 the playing icon; these values
                                // are set by playOrPauseSentence, pausePlayer, stopPlayer and the
                                // update Runnable.
                                case 257:
                                    //显示播放符号
                                    holder.setImageResource(R.id.tv_play, R.drawable.listening_play_green);
                                    break;
                                case 258:
                                    //播放中；
                                    holder.setImageResource(R.id.tv_play, R.drawable.listening_playgreen_p);
                                    break;

                            }

                            //显示返回按钮，播放按钮
                            holder.setVisible(R.id.tv_play_back,
                                    true);

                            //右侧:预览
                            switch (mBeanEntity.getRight_bt_status()) {
                                // 513 hides the preview button that was just made visible, 514
                                // shows the take's play icon, and 515 the playing icon that
                                // toggleRecordPlayback sets.
                                case 513:
                                    //默认--消失
                                    holder.getView(R.id.tv_play_back).setVisibility(View.INVISIBLE);
                                    break;
                                case 514:
                                    //新的默认
                                    holder.setImageResource(R.id.tv_play_back, R.drawable.listening_play_record_playgreen);
                                    break;
                                case 515:
                                    //播放中
                                    holder.setImageResource(R.id.tv_play_back, R.drawable.listening_play_record_playgreen_p);
                                    break;
                            }

                            //是否要高亮
                            if (mBeanEntity.getSpan() != null) {
                                // A styled span on the entity, when present, replaces the plain
                                // English text set above.
                                tvEnglish.setText(mBeanEntity.getSpan());
                            }

                        } else {
                            //标题
                            //显示位置
                            holder.setVisible(com.zalravia.kidcourse.R.id.tv_title, true)
                                    .setVisible(R.id.rl_two, false)
                                    .setText(com.zalravia.kidcourse.R.id.tv_title, "第" + (position + 1) + "句 共" + list_message.size() + "句");

                            //根据播放状态改变图片
                            switch (mBeanEntity.getLeft_bt_status()) {
                                // Before the first take, the row shows its place in the list
                                // instead (position 2 of 10 reads 第3句 共10句), and only the left
                                // play button follows the state.
                                case 257:
                                    //显示播放符号
                                    holder.setImageResource(R.id.tv_play, R.drawable.listening_play_green);
                                    break;
                                case 258:
                                    //播放中；
                                    holder.setImageResource(R.id.tv_play, R.drawable.listening_playgreen_p);
                                    break;

                            }

                        }

                        //正在录音的
                        if (mBeanEntity.isRecording()) {

                            //录音中
                            holder.setVisible(R.id.ll_selected_2, true);
                            // INVISIBLE rather than GONE keeps the normal controls' layout space
                            // while the recording panel is shown.
                            holder.getView(R.id.ll_selected).setVisibility(View.INVISIBLE);

                        } else {
                            //未录音
                            holder.setVisible(R.id.ll_selected_2, false);
                            // Restores the normal controls of the selected row when it is not
                            // recording.
                            holder.getView(R.id.ll_selected).setVisibility(View.VISIBLE);

                        }
                        //开始录音
                        holder.setVisible(R.id.rl_record_notice, true);

                    } else {

                        //将英文、中文设置为正常，背景设置为灰色
                        holder.
                                setVisible(R.id.ll_selected, false).
                                setVisible(R.id.ll_selected_2, false).
                                setVisible(R.id.rl_record_notice, false).
                                setVisible(R.id.rl_two, true).
                                setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), com.zalravia.common.R.id.tv_english, com.zalravia.common.R.id.tv_chinese).
                                setBackgroundColor(com.zalravia.common.R.id.rl_back, ContextCompat.getColor(context, R.color.line));

                    }

                    //录音
                    holder.setTag(R.id.rl_record, position);
                    // Tags hold the adapter position so each handler can find its sentence, and
                    // listeners are set again on every bind so that a recycled view always acts on
                    // its current row.
                    holder.setOnClickListener(R.id.rl_record,
                            (v) -> startRecording(v));

                    //录音结束
                    holder.setTag(R.id.rl_close, position);
                    // This view shares its id with the banner's close button but is looked up
                    // inside the row, so its click goes to stopRecording and never reaches
                    // onClick.
                    holder.setOnClickListener(R.id.rl_close, (v) -> stopRecording(v));

                    //播放原文
                    holder.setTag(R.id.rl_play, position);
                    // Starts, pauses or resumes the original for this row.
                    holder.setOnClickListener(R.id.rl_play, (v) -> playOrPauseSentence((Integer) v.getTag()));

                    //录音预览
                    holder.setTag(R.id.rl_play_back, position);
                    // Starts, pauses or resumes this row's recorded take.
                    holder.setOnClickListener(R.id.rl_play_back,
                            (v) -> toggleRecordPlayback((Integer) v.getTag()));

                }

            };

            //item点击事件
            commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                    //录音中先停止录音
                    if (mr != null) {
                        //录音中
                        boolean recorded = true;
                        try {
                            mr.stop();
                        } catch (RuntimeException e) {
                            // stop throws when no audio was captured yet or the start failed; the
                            // recorder is released all the same, and the sentence is not marked
                            // recorded.
                            e.printStackTrace();
                            recorded = false;
                        }
                        // Released whether or not stop succeeded, so the microphone is freed
                        // before the selection moves.
                        mr.release();
                        mr = null;

                        if (currententity != null) {
                            //停止录音
                            currententity.setIsRecording(false);
                            //录音完成
                            if (recorded) {
                                currententity.setIsRecorded(true);
                            }
                            //录音之后，播放默认可用，可以预览
                            currententity.setRight_bt_status(514);
                            // Redraws the rows at once so the recording layout is gone before the
                            // new row is selected.
                            notifyAdapterChange();
                        }
                    }


                    //同时只能选一条句子
                    for (int i = 0; i < list_message.size(); i++) {
                        // The loop leaves exactly one row selected: tapping position 4 selects row
                        // 4, clears every other row, and makes row 4 currententity.
                        list_message.get(i).setIsSelected(i == position);
                        if (list_message.get(i).isSelected()) {
                            //获取当前句子
                            currententity = list_message.get(i);
                        }
                    }
                    // Redraws the rows with the new selection before playback is paused.
                    notifyAdapterChange();
                    // Pauses the original and stops the take; because pausePlayer resets
                    // pausePosition, the newly selected sentence plays from its own start.
                    pauseAll();
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Long presses are not consumed.
                    return false;
                }
            });
            // Attached once; the else branch below only refreshes it.
            mRecyclerView.setAdapter(commonAdapter);
        } else {
            // A later call reuses the existing adapter, which still reads list_message.
            commonAdapter.notifyDataSetChanged();

        }
        //滚动到选中的句子
        mRecyclerView.scrollToPosition(intentPosition);
    }

    /**
     * 更新Vip显示
     */
    public final void updateBannerState() {

        // The banner shows unless it was closed earlier in this process.
        if (isVipOpen) {
            showVipLayout();
        } else {
            hideVipLayout();
        }

        //是不是vip用户
        //vip用户隐藏
        if (VipChecker.isVip()) {
            // VIP users never see the banner, whatever the flag says.
            hideVipLayout();
        }
    }

    /**
     * 暂停播放
     */
    public final void pauseAll() {
        // Pauses the original, which can then resume, and fully releases the take's player.
        pausePlayer();
        stopRecordPlayback();
    }

    public final void notifyAdapterChange() {
        // Safe to call before setupAdapter has created the adapter.
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 停止所有的播放
     */
    public final void stopAllPlaybackState() {
        // Unlike pauseAll, this releases mp, so any later playback needs initPlayer.
        stopPlayer();
        stopRecordPlayback();
    }

    /**
     * 停止录音播放
     */
    public final void stopRecordPlayback() {
        // currententity is null only while no sentence is selected: the screen was opened on a
        // position outside the list (or on no sentences) and is closed; stopPlayer checks it too.
        if (currententity != null) currententity.setRight_bt_status(514);
        //recordPlay可能已经为null，先检测
        try {
            // Stop and release free the player, and the field is cleared so toggleRecordPlayback
            // creates a new player.
            if (recordPlay != null) {
                recordPlay.stop();
                recordPlay.release();
                recordPlay = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If stop or release throws, the reference is still dropped, so the next preview tap
            // starts over.
            recordPlay = null;
        }
    }

    /**
     * 暂停播放
     */
    public final void pausePlayer() {
        // Resets the current sentence's left button and clears pausePosition, so a later tap plays
        // that sentence from its start instead of resuming.
        currententity.setLeft_bt_status(257);
        if (mp != null) {

            mp.pause();
            pausePosition = 0;

        }

        // Removing the pending update stops it from firing later and pausing a newer playback
        // early.
        mRecyclerView.removeCallbacks(update);
    }

    /**
     * 停止原文播放
     */
    public final void stopPlayer() {

        // Releases mp entirely; the next playOrPauseSentence finds it null and rebuilds it.
        if (currententity != null) currententity.setLeft_bt_status(257);
        if (mp != null) {

            mp.stop();
            mp.release();
            mp = null;

            pausePosition = 0;

        }

        // Removing the pending update keeps it from acting on a player that is no longer in use.
        mRecyclerView.removeCallbacks(update);
    }

    /**
     * 播放或者暂停
     */
    public final void playOrPauseSentence(int position) {
        // Lazily rebuilds the player if a stop or a failed init left mp null; the rebuilt player
        // plays the sentence once it is prepared, and a failed init leaves this tap without effect.
        // A fresh start plays from time_start and posts update after the sentence length: a start
        // of 5200 ms and an end of 8700 ms give a 3500 ms delay before the sentence is paused.
        if (mp == null) {
            //再初始化一次
            initPlayer();
            if (mp != null) {
                // This replaces the listener that initPlayer set, so the prepared player skips
                // showFirstFrame and goes straight into the start branch for the same position.
                mp.setOnPreparedListener(p -> playOrPauseSentence(position));
            }
            // Nothing else happens on this tap; the redraw and the take stop come from the call
            // made once the player is prepared.
            return;
        }

        //获取选择的句子
        currententity = list_message.get(position);

        /**
         *  *mp.isPlaying()* : 正在播放
         *  *pausePosition* :0 结束或者未播放
         *  *pausePosition* ！= 0 从暂停位置继续播放
         */
        if (!mp.isPlaying() && pausePosition == 0) {

            //开始播放
            mp.start();

            //改变状态
            currententity.setLeft_bt_status(258);
            /*
             * 开始播放
             * 到句子结尾时暂停
             */
            mRecyclerView.postDelayed(update,
                    TimeUtils.toMillis(currententity.getTime_end()) -
                            TimeUtils.toMillis(currententity.getTime_start()));

            //确定位置
            mp.seekTo(TimeUtils.toMillis(currententity.getTime_start()));

        } else {
            /**
             *  *暂停播放
             *  *记录暂停的位置
             */
            if (mp.isPlaying()) {
                //记录暂停位置
                pausePosition = mp.getCurrentPosition();

                //暂停播放
                mp.pause();

                //改变状态
                currententity.setLeft_bt_status(257);
                //暂停handeler
                mRecyclerView.removeCallbacks(update);
            } else {
                /**
                 * *继续播放
                 * *暂停位置未超过句子结尾时才继续
                 */
                if (pausePosition <= TimeUtils.toMillis(currententity.getTime_end())) {
                    //开始播放
                    mp.start();
                    // Resumes only if the pause point is not past the sentence end: paused at 7100
                    // ms with an end at 8700 ms, playback continues from 7100 and update is posted
                    // after 1600 ms, while a pause point of 9000 ms makes the tap do nothing.
                    mp.seekTo(pausePosition);

                    //改变状态
                    //将状态设置为正在播放
                    currententity.setLeft_bt_status(258);
                    //开始handler
                    mRecyclerView.postDelayed(update,
                            TimeUtils.toMillis(currententity.getTime_end()) - pausePosition);
                }
            }
        }
        // Runs for every branch, pauses included; stopRecordPlayback also resets the preview
        // button to 514.
        notifyAdapterChange();
        // 正在播放录音的，先停止播放录音
        stopRecordPlayback();
    }


    /**
     * 播放或者暂停录音
     */
    public final void toggleRecordPlayback(int position) {
        //获取选择的句子
        currententity = list_message.get(position);

        //正在播放原文的，先停止播放原文
        if (mp != null && mp.isPlaying()) {
            // This pauses the original through the pause branch and keeps pausePosition, so the
            // original can resume later.
            playOrPauseSentence(position);
        }

        /**
         * 开始播放录音
         */
        String pathed = list_message.get(position).getPath_record();
        // The path of the most recent take on this row.
        File file = new File(pathed);
        // A take that is not on disk yet only shows a wait message.
        if (file.exists()) {
            //检测本地

            //初始化这个值
            if (recordPlay == null) {

                //播放
                recordPlay = new MediaPlayer();
                // Plays the take on the music stream at 0.9 volume on both channels.
                recordPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
                recordPlay.setVolume(0.9f, 0.9f);
                try {
                    recordPlay.setDataSource(pathed);
                    // Playback begins as soon as preparation finishes; the playing state is set
                    // right away, without waiting for it.
                    recordPlay.setOnPreparedListener(MediaPlayer::start);
                    recordPlay.setOnCompletionListener(mp -> {
                        // Completion releases the player and resets the preview button.
                        onRecordPlaybackComplete(mp);
                    });
                    // Prepares without blocking the UI thread.
                    recordPlay.prepareAsync();
                    //改变状态
                    currententity.setRight_bt_status(515);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed setup drops the player, so the next tap tries again.
                    recordPlay = null;
                }
            } else {
                //判断是否正在播放
                if (recordPlay.isPlaying()) {
                    // A paused take keeps its position, so the next tap resumes it from there.
                    recordPlay.pause();

                    //改变状态
                    currententity.setRight_bt_status(514);

                } else {
                    //播放录音
                    recordPlay.start();

                    //改变状态
                    currententity.setRight_bt_status(515);
                }
            }
            // Redraws the rows so the preview button matches the new state.
            notifyAdapterChange();
        } else {
            // Shown when no take file exists yet for this row.
            showToast5("请稍后...");
        }

    }

}

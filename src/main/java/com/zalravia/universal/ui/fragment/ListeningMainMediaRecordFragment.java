/*
 * Shows the sentences of a loaded lyric entity as a selectable list for recording practice. The
 * list stays in a loading state until a MessageSelectEvent of type 2 delivers the data.
 * onCreateView injects the views, shows loading, subscribes to the bus and then posts
 * PlayStateEvent(2). Further bus events drive the list: type 0 selects or stops a sentence, type 4
 * switches following, and AnswerEvent type 2 rechecks visibility. Row clicks post type 1 with the
 * sentence start in milliseconds, and both subscriptions are dropped in onDestroy.
 */
package com.zalravia.universal.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.common.base.CommonActivity;
import com.zalravia.library_model.renrabex_entity.LrcEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.AnswerEvent;
import rx.functions.Action1;
import unnamed.AppPrefs;
import unnamed.EventBus;
import unnamed.MessageSelectEvent;
import unnamed.PlayStateEvent;
import unnamed.Rx1SchedulerProvider;
import rx.Subscription;
import unnamed.SubscriptionManager;
import unnamed.TimeUtils;

/**
 * 录音练习的句子列表
 */
@ContentView(R.layout.fragment_listening_record)
public class ListeningMainMediaRecordFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.recy)
    public RecyclerView recyclerView;
    @ViewInject(R.id.rl_loading)
    public RelativeLayout loadingLayout;

    /**
     * Kept so each subscription can be removed before subscribeEvents replaces it and again in
     * onDestroy.
     */
    public Subscription playSubscription;
    public Subscription recordSubscription;

    public LinearLayoutManager layoutManager;
    /**
     * Null until the first updateMessageList call; scrollToItem and the type 0 handler check for
     * this.
     */
    public CommonAdapter adapter;

    //全局数据
    public LrcEntity lrcEntity;
    /**
     * Row data bound by RecordItemAdapter; updateMessageList refills this same list object rather
     * than replacing it.
     */
    public List<LrcEntity.BaseMessageEntity> messageList = new ArrayList<>();
    public Context context;

    //标记选中的留言下标
    public int currentPosition;

    //是否跟随当前播放
    public boolean autoScroll = false;

    //录音权限
    public String[] permissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Both accessors return BaseFragment's mActivity; RecordClickListener uses the first to check
     * permissions and the second to request them.
     */
    public static CommonActivity hostActivityOf(ListeningMainMediaRecordFragment fragment) {
        return fragment.mActivity;
    }

    public static CommonActivity activityOf(ListeningMainMediaRecordFragment fragment) {
        return fragment.mActivity;
    }

    public final void initListeners() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields, which
        // showLoading uses next.
        View v = x.view().inject(this, inflater, container);
        context = getActivity();
        showLoading();
        initListeners();
        subscribeEvents();
        postPlayState();
        return v;
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy so bus events stop reaching this fragment's views.
        SubscriptionManager.remove(playSubscription);
        SubscriptionManager.remove(recordSubscription);
        super.onDestroy();
    }

    public final void showContent() {
        loadingLayout.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Copies only the English and Chinese text and the start/end times into new entities, so
     * recordings, scores and spans start as a fresh entity holds them. The first row is marked
     * selected and playing because the list is empty only then: for three sentences only row 0 is
     * selected. The layout manager, adapter and listeners are built once, and later calls only
     * notify the adapter.
     */
    public final void updateMessageList() {
        messageList.clear();
        for (LrcEntity.BaseMessageEntity entity : lrcEntity.getList_message()) {
            LrcEntity.BaseMessageEntity message = new LrcEntity.BaseMessageEntity();
            message.setEnglish(entity.getEnglish());
            message.setChinese(entity.getChinese());
            message.setIsSelected(messageList.size() == 0);
            message.setPlaying(messageList.size() == 0);
            message.setTime_start(entity.getTime_start());
            message.setTime_end(entity.getTime_end());
            messageList.add(message);
        }
        if (adapter == null) {
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new RecordItemAdapter(this, context, R.layout.item_listening_main_record, messageList);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Selection is exclusive, and currentPosition follows it so
                    // stopCurrentPlayback and scrollToItem compare against the clicked row.
                    currentPosition = position;
                    for (int i = 0; i < messageList.size(); i++) {
                        LrcEntity.BaseMessageEntity entity = messageList.get(i);
                        entity.setIsSelected(i == position);
                        entity.setPlaying(i == position);
                    }
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new MessageSelectEvent(1, TimeUtils.toMillis(messageList.get(position).getTime_start())));
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null entity is stored but otherwise ignored, leaving the loading layout on screen.
     */
    public final void onLrcLoaded(LrcEntity lrcEntity) {
        this.lrcEntity = lrcEntity;
        if (lrcEntity != null) {
            updateMessageList();
            showContent();
            updateVisibility();
        }
    }

    /**
     * 根据当前播放的tab决定是否显示列表
     */
    public final void updateVisibility() {
        // Play index 3 hides the list with GONE; every other stored index shows it.
        int index = AppPrefs.getPlayIndex();
        if (index != 3) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    public final void subscribeEvents() {
        SubscriptionManager.remove(playSubscription);
        // Observed on the main thread because the handler changes view visibility.
        playSubscription = EventBus.getDefault().ofType(AnswerEvent.class).
                observeOn(Rx1SchedulerProvider.main())
                .subscribe(new Action1<AnswerEvent>() {
                    @Override
                    public void call(AnswerEvent event) {
                        if (event.getType() == 2) {
                            updateVisibility();
                        }
                    }
                });
        SubscriptionManager.add(playSubscription);
        SubscriptionManager.remove(recordSubscription);

        // Unlike playSubscription, no observeOn is applied here.
        recordSubscription = EventBus.getDefault().ofType(MessageSelectEvent.class)
                .subscribe(new Action1<MessageSelectEvent>() {
                    @Override
                    public void call(MessageSelectEvent event) {
                        // Type 4 turns following on for any nonzero position (1 on, 0 off);
                        // unlisted types are ignored.
                        switch (event.getType()) {
                            case 0:
                                if (adapter != null) {
                                    scrollToItem(event.getPosition());
                                }
                                break;
                            case 2:
                                onLrcLoaded(event.getLrcEntity());
                                break;
                            case 4:
                                autoScroll = event.getPosition() != 0;
                                break;
                        }
                    }
                });
        SubscriptionManager.add(recordSubscription);
    }

    /**
     * Colors by score: 0–59 red, 60–79 grey, anything else green, including negatives and 80
     * upward. For example, 75 gives grey and -5 gives green. Every bind also calls showScoreView,
     * hiding the playback status.
     */
    public final void bindScore(ViewHolder holder, int score) {
        if (0 <= score && score < 60)
            holder.setBackgroundRes(R.id.tv_playback_back, R.drawable.oval_record_red);
        else if (60 <= score && score < 80)
            holder.setBackgroundRes(R.id.tv_playback_back, R.drawable.oval_record_grey);
        else
            holder.setBackgroundRes(R.id.tv_playback_back, R.drawable.oval_record_green);
        holder.setText(R.id.tv_score, score + "");
        showScoreView(holder);

    }

    /**
     * Same thresholds as bindScore, with the rectangular drawables on the top badge and no
     * visibility change.
     */
    public final void bindScoreTop(ViewHolder holder, int score) {
        if (0 <= score && score < 60)
            holder.setBackgroundRes(R.id.tv_score_top, R.drawable.oval_record_red_rec);
        else if (60 <= score && score < 80)
            holder.setBackgroundRes(R.id.tv_score_top, R.drawable.oval_record_grey_rec);
        else
            holder.setBackgroundRes(R.id.tv_score_top, R.drawable.oval_record_green_rec);
        holder.setText(R.id.tv_score_top, score + "");
    }

    /**
     * Needs the adapter and a currentPosition inside messageList; payload 1 refreshes only that
     * row after type 3 is posted.
     */
    public final void stopCurrentPlayback() {
        EventBus.getDefault().post(new MessageSelectEvent(3));
        messageList.get(currentPosition).setPlaying(false);
        adapter.notifyItemChanged(currentPosition, 1);
    }

    /**
     * Handles positions from type 0 events; -1 or a missing adapter is ignored.
     */
    public final void scrollToItem(int position) {
        if (adapter == null || -1 == position) {
            return;
        }
        // While following, a later row (currentPosition 2, position 3) only stops the current row,
        // without scrolling or moving currentPosition; an equal or earlier position just
        // refreshes.
        if (autoScroll) {
            //是否自动播放，如果是手动点击，不需要走这里
            if (position > currentPosition)
                stopCurrentPlayback();
        } else {
            // Otherwise the target row is scrolled to the top edge and becomes the only selected
            // and playing row.
            layoutManager.scrollToPositionWithOffset(position, 0);
            currentPosition = position;
            for (int i = 0; i < messageList.size(); i++) {
                LrcEntity.BaseMessageEntity entity = messageList.get(i);
                entity.setIsSelected(i == position);
                entity.setPlaying(i == position);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final void postPlayState() {
        EventBus.getDefault().post(new PlayStateEvent(2));
    }

    /**
     * PlaybackCallback switches a row between this score view and the playback status below as the
     * recording player changes state.
     */
    public final void showScoreView(ViewHolder holder) {
        holder.setVisible(R.id.tv_score, true);
        holder.setVisible(R.id.tv_palyback_status, false);
    }

    public final void showPlaybackStatus(ViewHolder holder) {
        holder.setVisible(R.id.tv_score, false);
        holder.setVisible(R.id.tv_palyback_status, true);
    }

    public void showLoading() {
        // Views are only touched while the fragment is attached.
        if (isAdded()) {
            loadingLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

}

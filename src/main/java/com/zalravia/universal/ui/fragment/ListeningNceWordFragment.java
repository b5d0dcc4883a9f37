/*
 * Shows NCE listening notes for the current program in a list and reloads them when play-state
 * events arrive. onCreateView binds the list view, subscribes to PlayStateEvent and AnswerEvent
 * through EventBus, and starts the first load. A load reads an NceEntity, maps it to notes with
 * toNotes on the io scheduler, and hands the result to showNotes, which installs a fresh
 * NoteWordAdapter. AnswerEvent only redraws the current adapter. The three subscriptions are
 * shared fields, each replaced on re-registration and released in onDestroy.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.library_model.renrabex_entity.NceEntity;
import com.zalravia.library_model.renrabex_entity.NoteEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.service.AudioService;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.AnswerEvent;
import unnamed.NceDataLoader;
import unnamed.NoteWordAdapter;
import unnamed.ObservableFactory;
import unnamed.PlayStateEvent;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import unnamed.Rx1SchedulerProvider;
import unnamed.SchedulerProvider;
import rx.Subscription;

@ContentView(R.layout.fragment_listening_nce_word)
public class ListeningNceWordFragment extends BaseFragment {

    @ViewInject(R.id.lv_nce_word)
    public ListView nceWordListView;

    public Context activity;
    public NoteWordAdapter wordAdapter;
    public Subscription dataSubscription; // 播放状态事件订阅
    public Subscription viewSubscription; // 答案事件订阅
    private Subscription loadSubscription; // 笔记加载订阅
    public AudioService audioService; // 音乐播放服务

    /**
     * Refreshed at the start of every load, before the entity check, so it changes even when that
     * load fails.
     */
    public CategoryProgramItemEntity.DatasBean programItem; // 当前播放的节目

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection binds nceWordListView, so it must come before loadNceEntity, whose result is
        // shown in that view.
        View view = x.view().inject(this, inflater, container);
        activity = getActivity();
        audioService = AudioService.getInstance();
        registerEvents(); // 注册事件监听
        loadNceEntity(); // 加载NCE笔记
        return view;
    }

    @Override
    public void onDestroy() {
        // All subscriptions are released here, so events stop reaching this fragment once it is
        // destroyed.
        SubscriptionManager.unsubscribe(loadSubscription);
        SubscriptionManager.unsubscribe(dataSubscription);
        SubscriptionManager.unsubscribe(viewSubscription);
        super.onDestroy();
    }

    private void onLoadEvent(PlayStateEvent event) {
        // Only state 1 triggers a reload; every other state is ignored.
        if (event.getState() == 1) {
            loadNceEntity(); // 加载NCE笔记
        }
    }

    private void onRefreshEvent(AnswerEvent event) {
        // Only type 2 redraws. wordAdapter stays null until the first showNotes, for example when
        // the entity load returned null, so the check skips the redraw.
        if (event.getType() == 2) {
            BaseAdapter adapter = wordAdapter;
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * 注册事件
     */
    public final void registerEvents() {
        // Cancelling first means a second call, such as when the view is recreated, leaves one
        // subscription per event type instead of handling each event twice.
        SubscriptionManager.unsubscribe(dataSubscription);
        dataSubscription = EventBus.getDefault().ofType(PlayStateEvent.class)
                .observeOn(Rx1SchedulerProvider.get())
                .subscribe(this::onLoadEvent);
        SubscriptionManager.add(dataSubscription);

        SubscriptionManager.unsubscribe(viewSubscription);
        viewSubscription = EventBus.getDefault().ofType(AnswerEvent.class)
                .observeOn(Rx1SchedulerProvider.get())
                .subscribe(this::onRefreshEvent);
        SubscriptionManager.add(viewSubscription);
    }

    // 目前始终返回空的笔记列表
    public final List<NoteEntity> toNotes(NceEntity nceEntity) {
        List<NoteEntity> notes = new ArrayList<>(); // 笔记
        return notes;
    }

    /**
     * 加载NCE听力笔记
     */
    public final void loadNceEntity() { // 加载NCE数据
        programItem = audioService.getCurrentProgram(); // 获取当前播放的音频
        NceEntity nceEntity = NceDataLoader.getInstance().loadEntity(activity);
        // On a null entity the user gets a toast, and the earlier list and any pending load are
        // left untouched.
        if (nceEntity == null) {
            Toast.makeText(activity, "初始化失败...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Drops an earlier load still in flight, so its late result cannot overwrite this newer
        // one.
        SubscriptionManager.unsubscribe(loadSubscription);
        loadSubscription = ObservableFactory.create(nceEntity)
                .map(this::toNotes)
                .subscribeOn(Rx1SchedulerProvider.io())
                .observeOn(Rx1SchedulerProvider.get())
                .subscribe(this::showNotes);
    }

    public final void showNotes(List<NoteEntity> notes) {
        // Each load builds a new adapter that replaces the old one, and later AnswerEvent redraws
        // go to this one.
        wordAdapter = new NoteWordAdapter(activity, notes);
        nceWordListView.setAdapter(wordAdapter);
    }
}

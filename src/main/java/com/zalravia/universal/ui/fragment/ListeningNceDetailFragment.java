/*
 * Shows the text explanation for whatever program the audio service is currently playing. When the
 * view is created, the fragment injects its layout, subscribes to two event streams and then loads
 * the text. Loading reads the current program from AudioService, looks up its text on the io
 * scheduler and sets it on the main thread. A play-state event with state 1 reloads the text, and
 * a settings event of type 2 resizes it from the saved message text size.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.service.AudioService;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.EventBus;
import rx.Subscription;
import unnamed.Rx1SchedulerProvider;
import unnamed.PlayStateEvent;
import rx.Observable;
import unnamed.NceDataLoader;
import unnamed.SettingsChangedEvent;
import unnamed.SubscriptionManager;
import unnamed.AppPrefs;

/**
 * 加载NCE音频的文字解读
 */
@ContentView(R.layout.fragment_listening_nce_detail)
public class ListeningNceDetailFragment extends BaseFragment {
    /**
     * Filled by x.view().inject in onCreateView, so it is only usable after that call.
     */
    @ViewInject(R.id.tv_detail)
    public TextView detailView;

    public Context context;
    public AudioService audioService;

    /**
     * Kept so subscribeEvents and onDestroy can cancel the previous subscription.
     */
    public Subscription playStateSubscription;
    public Subscription textSizeSubscription;

    /**
     * Overwritten on every loadDetail call, and null when the audio service has no current
     * program.
     */
    public CategoryProgramItemEntity.DatasBean currentItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection runs first so detailView is set before any event handler or load result writes
        // to it.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();

        audioService = AudioService.getInstance();

        // Subscribing before the first load means a later play-state event triggers another
        // reload.
        subscribeEvents();

        loadDetail();

        return view;
    }

    private String queryDetailText(CategoryProgramItemEntity.DatasBean item) {
        // The text is looked up by the given item's subcategory and order number; a null or
        // empty result falls back to a fixed message.
        String detailText = NceDataLoader.getInstance().readSeriesText(getActivity(), item.getSubcategory(), item.getOrder_no() + "");
        if (TextUtils.isEmpty(detailText)) {
            detailText = "抱歉~本单元没有相应的详解~";
        }

        return detailText;
    }

    private void setDetailText(String detailText) {
        detailView.setText(detailText);
    }

    public final void loadDetail() {
        currentItem = audioService.getCurrentProgram();

        // With no current program the view keeps whatever text it already shows.
        if (currentItem==null) {
            return;
        }
        // Captured in a final local so the background lambda uses this item even if currentItem
        // changes before it runs.
        final CategoryProgramItemEntity.DatasBean item = currentItem;

        // The empty string only starts the chain; map runs the lookup on the io scheduler, and the
        // result reaches the TextView on the main thread, while errors are only printed.
        Observable.just("")
                .map(temp -> queryDetailText(item))
                .subscribeOn(Rx1SchedulerProvider.io())
                .observeOn(Rx1SchedulerProvider.main())
                .subscribe(detailText -> setDetailText(detailText), e -> e.printStackTrace());
    }

    private void onPlayStateChanged(PlayStateEvent event){
        // Other states are ignored; exceptions from loadDetail are caught here so they do not
        // reach the event stream.
        if(event.getState()== 1){
            try {
                loadDetail();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onTextSizeChanged(SettingsChangedEvent event) {
        if (event.getType() == 2) {
            // The size is the saved message size minus one, in sp; for example, a saved 16 gives
            // 15sp.
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getMessageTextSize(context)-1);
        }
    }

    public final void subscribeEvents(){
        // 播放状态变化时重新加载详解
        SubscriptionManager.unsubscribe(playStateSubscription);
        playStateSubscription = EventBus.getDefault().toObservable(PlayStateEvent.class)
                .observeOn(Rx1SchedulerProvider.main())
                .subscribe(event -> onPlayStateChanged(event));
        SubscriptionManager.track(playStateSubscription);

        // 字体大小改变时动态改变字体大小
        SubscriptionManager.unsubscribe(textSizeSubscription);
        textSizeSubscription = EventBus.getDefault().toObservable(SettingsChangedEvent.class)
                .observeOn(Rx1SchedulerProvider.main())
                .subscribe(event -> onTextSizeChanged(event));
        SubscriptionManager.track(textSizeSubscription);
    }

    @Override
    public void onDestroy() {
        // Cancels both streams so that events stop reaching this fragment once it is destroyed.
        SubscriptionManager.unsubscribe(textSizeSubscription);
        SubscriptionManager.unsubscribe(playStateSubscription);

        super.onDestroy();
    }
}

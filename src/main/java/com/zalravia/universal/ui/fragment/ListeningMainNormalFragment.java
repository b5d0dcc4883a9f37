/*
 * Displays the transcript messages of the audio held by the AudioService singleton as a list, with
 * a loading layer, a "hide" panel and a randomly chosen banner ad in the list footer. onCreateView
 * injects the views, adds the footer, subscribes to three event-bus streams, fills the list from
 * the service, posts a PlayStateEvent(2) and then requests the ad. After that, bus events drive
 * the screen: PlayStateEvent type 0 moves the highlight, type 1 reloads the messages, AnswerEvent
 * type 2 switches between the list and the hide panel, and MediaEvent types 3 and 4 close the
 * adapter's popup. The three subscriptions are registered with SubscriptionManager and removed in
 * onDestroy.
 */
package com.zalravia.universal.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.AdListeningBottomEntity;
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.library_model.renrabex_entity.LrcEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.service.AudioService;
import com.zalravia.universal.view.ListeningListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.Rx1SchedulerProvider;
import unnamed.CenterCropTransform;
import unnamed.JsonParser;
import unnamed.IntentExtras;
import unnamed.ListeningAdapter;
import unnamed.AnswerEvent;
import unnamed.MediaEvent;
import unnamed.PlayStateEvent;
import unnamed.RouteNavigator;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;
import unnamed.AppPrefs;
import unnamed.ApiUrl;
import unnamed.HttpHelper;

@ContentView(R.layout.fragment_listening_main)
public class ListeningMainNormalFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.lv_listening)
    public ListeningListView listView;
    @ViewInject(R.id.rl_shader)
    public RelativeLayout shaderLayout;
    @ViewInject(R.id.rl_loading)
    public RelativeLayout loadingLayout;
    @ViewInject(R.id.rl_hide)
    public RelativeLayout hideLayout;
    @ViewInject(R.id.tv_hide)
    public TextView tvHide;

    public ListeningAdapter adapter;
    public Subscription playEventSubscription;
    public Subscription selectEventSubscription;
    public Subscription statusEventSubscription;
    public AudioService audioService;
    public View footerView;
    public RelativeLayout adLayout;
    public Context context;
    public ListeningMainNormalFragment selfFragment;
    public AdListeningBottomEntity.DatasBean adBean;
    public List<LrcEntity.BaseMessageEntity> messages = new ArrayList<>();
    public LrcEntity lrcEntity;
    /**
     * -1 means no row is highlighted. updateMessageList resets it to -1, so after a reload
     * selectItem re-applies the highlight even for the same index as before.
     */
    public int selectedIndex = -1;// 当前选择位置

    /**
     * Only a status of 1001 with a non-empty list shows the ad. Errors, cancellation and finish
     * are ignored, so on any failure the footer's ad layout keeps whatever visibility the footer
     * layout gives it.
     */
    public final void loadAd() {
        String adUrl = ApiUrl.getInstance().getAdBottomUrl();
        RequestParams params = new RequestParams(adUrl);
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response can arrive after the fragment has been detached, and the code below
                // uses selfFragment with Glide and the footer views.
                if (!isAdded()) {
                    return;
                }
                AdListeningBottomEntity ala = new JsonParser().fromJson(result, AdListeningBottomEntity.class);
                if (ala.getStatus() == 1001 && ala.getDatas() != null && !ala.getDatas().isEmpty()) {
                    Random random = new Random();
                    // nextInt(size) returns 0 to size-1, so with 3 ads any of indices 0, 1 or 2
                    // can be chosen.
                    adBean = ala.getDatas().get(random.nextInt(ala.getDatas().size()));
                    adLayout = (RelativeLayout) footerView.findViewById(R.id.rl_ad);
                    adLayout.setVisibility(View.VISIBLE);
                    ImageView imgv_footer = (ImageView) footerView.findViewById(R.id.imgv_footer);
                    TextView ad_close = (TextView) footerView.findViewById(R.id.tv_ad_close);
                    Glide.with(selfFragment).load(adBean.getBanner_img())
                            .transform(new CenterCropTransform())
                            .into(imgv_footer);
                    // Tapping the banner opens the ad's Android link in a web page titled with the
                    // ad title. The close text only hides the layout for this view.
                    imgv_footer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RouteNavigator.openWebWithTitle(adBean.getAd_url_android(), adBean.getTitle());
                        }
                    });
                    ad_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Only type 2 is acted on here; the hide button posts that type after resetting the stored
     * play index.
     */
    private void handlePlayEvent(AnswerEvent playEvent) {
        if (playEvent.getType() == 2) {
            updateListVisibility();
        }
    }

    /**
     * Type 0 carries a transcript row index. Type 1 carries an LrcEntity, and refreshMessages
     * treats null as "read it from the service". The PlayStateEvent(2) that postPlayEvent sends
     * matches no case here.
     */
    private void handleSelectEvent(PlayStateEvent selectEvent) {
        switch (selectEvent.getType()) {
            case 0:
                selectItem(selectEvent.getLrcIndex());
                break;
            case 1:
                refreshMessages(selectEvent.getLrcEntity());
                break;
        }
    }

    /**
     * This subscription has no observeOn, so the handler runs on whichever thread posts the
     * MediaEvent. postScroll's listView.post moves the popup dismissal onto the UI thread. Type 4
     * also resumes playback at the current position when nothing is playing.
     */
    private void handleMediaEvent(MediaEvent status) {
        switch (status.getType()) {
            case 3:
                postScroll();
                break;
            case 4:
                if (!audioService.isPlayingNow()) {
                    audioService.playAt(audioService.getCurrentPosition());
                }
                postScroll();
                break;
        }
    }

    private void dismissAdapterPopup() {
        if (adapter != null) {
            adapter.dismissPopup();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The program row opens the program detail route with the program's prefix as its number;
        // nothing happens while no program is current.
        if (id == R.id.rl_programe) {
            CategoryProgramItemEntity.DatasBean currentProgram = audioService.getCurrentProgram();
            if (currentProgram != null) {
                Bundle bundle = new Bundle();
                String programModule = IntentExtras.programNo;
                // The + "" turns the prefix into a string, so a prefix of 12 is stored as "12".
                bundle.putString(programModule, currentProgram.getPrefix() + "");
                RouteNavigator.navigateWithCallback("/go/programDetail", bundle, null);
            }
        } else if (id == R.id.tv_hide) {
            // Index 0 is not 3, so when the AnswerEvent(2) reaches handlePlayEvent,
            // updateListVisibility shows the list again and hides the panel.
            AppPrefs.setPlayIndex(0);
            EventBus.getDefault().post(new AnswerEvent(2));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Injection must come first because every later step uses the injected views. addFooter
        // runs before refreshMessages first sets the adapter, which ListView needs on older
        // platform versions.
        View view = x.view().inject(this, inflater, container);
        selfFragment = this;
        context = getActivity();
        audioService = AudioService.getInstance();
        footerView = View.inflate(getActivity(), R.layout.footer_listening, null);
        showLoadingLayout();
        addFooter();
        registerEvents();
        refreshMessages(null);
        postPlayEvent();
        loadAd();
        return view;
    }

    public final void postPlayEvent() {
        EventBus.getDefault().post(new PlayStateEvent(2));
    }

    /**
     * A stored play index of 3 hides the list and shows the hide panel; any other value shows the
     * list.
     */
    public final void updateListVisibility() {
        int playIndex = AppPrefs.getPlayIndex();
        if (playIndex != 3) {
            listView.setVisibility(View.VISIBLE);
            hideLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            hideLayout.setVisibility(View.VISIBLE);
        }
        postScroll();
    }

    public final void registerEvents() {
        tvHide.setOnClickListener(this);
        // Removing the old subscription before subscribing again keeps a repeated call from
        // leaving an earlier handler attached.
        SubscriptionManager.remove(playEventSubscription);
        playEventSubscription = EventBus.getDefault()
                .ofType(AnswerEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(event -> handlePlayEvent(event));
        SubscriptionManager.add(playEventSubscription);

        SubscriptionManager.remove(selectEventSubscription);
        selectEventSubscription = EventBus.getDefault()
                .ofType(PlayStateEvent.class)
                .observeOn(Rx1SchedulerProvider.mainThread())
                .subscribe(event -> handleSelectEvent(event));
        SubscriptionManager.add(selectEventSubscription);

        SubscriptionManager.remove(statusEventSubscription);
        statusEventSubscription = EventBus.getDefault()
                .ofType(MediaEvent.class)
                .subscribe(event -> handleMediaEvent(event));
        SubscriptionManager.add(statusEventSubscription);
    }

    public final void addFooter() {
        listView.addFooterView(footerView);
    }

    /**
     * Returns early when there is no adapter, when the position is -1 or when it equals the
     * current selection. Otherwise it flags only the matching message as selected and then scrolls
     * if needed.
     */
    public final void selectItem(int position) {
        if (null == adapter) {
            return;
        }
        if (-1 == position) {
            return;
        }
        if (selectedIndex == position) {
            return;
        }
        this.selectedIndex = position;
        for (int i = 0; i < messages.size(); i++) {
            messages.get(i).setIsSelected(i == selectedIndex ? true : false);
        }
        postScroll();

        // Example: with rows 5 to 12 visible, selecting 8 finds child 3 on screen and away from
        // both edges, so no scroll happens. Selecting 12 smooth-scrolls row 12 to the top.
        // Selecting 20 finds no child at offset 15 and jumps straight to it.
        if (null != listView.getChildAt(selectedIndex - listView.getFirstVisiblePosition())
                && selectedIndex != listView.getLastVisiblePosition()
                && selectedIndex != listView.getFirstVisiblePosition()) {
            return;
        }
        if (selectedIndex == listView.getLastVisiblePosition()
                || selectedIndex == listView.getFirstVisiblePosition()) {
            listView.smoothScrollToPositionFromTop(selectedIndex, 0);
        } else {
            listView.setSelection(selectedIndex);
        }
    }

    /**
     * Despite its name, this only closes the adapter's popup. The close is queued on the list view
     * so that it runs on the UI thread after work already pending there.
     */
    public final void postScroll() {
        listView.post(() -> dismissAdapterPopup());
    }

    public final void refreshMessages(LrcEntity entity) {
        // If both the event and the service give null, the method returns and the loading layer
        // stays on screen.
        if (entity == null) {
            lrcEntity = audioService.getLrcEntity();
        } else {
            lrcEntity = entity;
        }
        if (lrcEntity == null) {
            return;
        }
        updateMessageList();
        showList();
        updateEcState();
        readProgramTitle();
        updateListVisibility();
    }

    public final void updateMessageList() {
        messages.clear();
        messages.addAll(lrcEntity.getList_message());
        selectedIndex = -1;
        // A new adapter is built when none exists or when the list no longer has one; otherwise
        // the existing adapter is notified of the refilled list.
        if (null == adapter || null == listView.getAdapter()) {
            adapter = new ListeningAdapter(context, messages, listView, shaderLayout);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Every reload returns the list to its first row.
        listView.setSelection(0);
    }

    public final void updateEcState() {
        // An ECStatus of 1001 makes rows unclickable; any other value makes them clickable.
        if (lrcEntity.getECStatus() != 1001) {
            adapter.setClickable(true);
        } else {
            adapter.setClickable(false);
        }
    }

    public final void readProgramTitle() {
        CategoryProgramItemEntity.DatasBean currentProgram = audioService.getCurrentProgram();
        if (currentProgram != null) {
            currentProgram.getProgram_title();
        }
    }

    @Override
    public void onDestroy() {
        // These removals pair with the add calls in registerEvents, so bus events stop reaching
        // this fragment once it is destroyed.
        SubscriptionManager.remove(playEventSubscription);
        SubscriptionManager.remove(selectEventSubscription);
        SubscriptionManager.remove(statusEventSubscription);
        super.onDestroy();
    }

    public final void showLoadingLayout() {
        // This is guarded by isAdded, but showList is not, so showList expects the injected views
        // to exist.
        if (isAdded()) {
            loadingLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    public final void showList() {
        loadingLayout.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
    }
}

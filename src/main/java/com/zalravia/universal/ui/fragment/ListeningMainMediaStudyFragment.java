/*
 * A fragment that shows a program's list of messages, with a loading panel, a hide panel and a
 * footer holding one randomly chosen ad banner. onCreateView injects the views, shows the loading
 * panel, attaches the footer, subscribes to three event streams, posts a play-state event and
 * requests the ad. A MessageSelectEvent of type 2 delivers a new LrcEntity; setLrcEntity then
 * refills the shared messages list, reveals the list and applies the hide state. The messages list
 * is the same object the adapter holds, so it is changed in place. The footer must be inflated
 * before it is attached or filled with the ad.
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

import com.bumptech.glide.Glide;
import com.zalravia.library_model.renrabex_entity.AdListeningBottomEntity;
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity;
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.library_model.renrabex_entity.LrcEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.view.ListeningListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;
import unnamed.Rx1SchedulerProvider;
import unnamed.CenterCropTransform;
import unnamed.JsonParser;
import unnamed.ProgramCacheHolder;
import unnamed.IntentExtras;
import unnamed.AnswerEvent;
import unnamed.ListeningMediaStudyAdapter;
import unnamed.MessageSelectEvent;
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
public class ListeningMainMediaStudyFragment extends BaseFragment implements View.OnClickListener{

    /**
     * The list is only revealed by showListView, or by updateViewState when the play index is not
     * 3.
     */
    @ViewInject(R.id.lv_listening)
    public ListeningListView listeningListView;

    //progress area
    @ViewInject(R.id.rl_loading)
    public RelativeLayout loadingLayout;

    /**
     * Passed to the adapter when it is created; it is not otherwise touched here.
     */
    @ViewInject(R.id.rl_shader)
    public RelativeLayout shaderLayout;

    /**
     * Holds the last entity given to setLrcEntity; updateMessages reads it without a null check,
     * so it is only reached once this is non-null.
     */
    public LrcEntity lrcEntity;

    @ViewInject(R.id.tv_program_desc)
    public TextView programDescView;

    public ListeningMediaStudyAdapter adapter;
    /**
     * Also held by the adapter, so every change here is what the adapter shows once it is
     * refreshed.
     */
    public List<LrcEntity.BaseMessageEntity> messages = new ArrayList<>();
    /**
     * Set to the hosting activity in onCreateView and used for Glide and for building the adapter.
     */
    public Context context;
    @ViewInject(R.id.rl_hide)
    public RelativeLayout hideLayout;
    @ViewInject(R.id.tv_hide)
    public TextView hideView;
    /**
     * Inflated once in onCreateView with no parent; the ad views are looked up inside it after the
     * ad response arrives.
     */
    public View footerView;

    //bottom ads
    public RelativeLayout adLayout;
    public AdListeningBottomEntity.DatasBean adBean;

    /**
     * Replaced only by a MessageSelectEvent of type 2 that carries a program item; the onClick
     * branch for rl_programe reads its prefix.
     */
    public CategoryProgramItemEntity.DatasBean currentProgramItem;
    /**
     * Looked up from the program cache by the item's prefix; its description is shown only when
     * the message list counts as empty.
     */
    public CategoryProgramContentEntity.DatasBean currentProgramContent;

    //event subscription
    public Subscription subscriptionProgramItem, subscriptionPlayState, subscriptionAdClick;

    /**
     * Swaps the loading panel for the list; INVISIBLE keeps the loading panel's layout space.
     */
    public final void showListView() {
        loadingLayout.setVisibility(View.INVISIBLE);
        listeningListView.setVisibility(View.VISIBLE);
    }
    /**
     * Fetches the bottom ads as JSON; error, cancel and finish callbacks do nothing, so a failed
     * request leaves the ad area as it is.
     */
    public final void loadAdBanner(){
        String adUrl = ApiUrl.getInstance().getAdBottomUrl();
        RequestParams params = new RequestParams(adUrl);
        params.addHeader("Accept", "application/json");
        HttpHelper.getInstance().get2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response may arrive after the fragment was detached, when context and its
                // views can no longer be used.
                if (!isAdded()) {
                    return;
                }
                AdListeningBottomEntity adListeningBottomEntity = new JsonParser().parse(result, AdListeningBottomEntity.class);
                // A banner is shown only for status 1001 with a non-empty data list; any other
                // response leaves the footer's ad area untouched.
                if (adListeningBottomEntity.getStatus() == 1001 && adListeningBottomEntity.getDatas() != null
                        && !adListeningBottomEntity.getDatas().isEmpty()) {
                    Random random = new Random();
                    // Picks one ad uniformly: with 3 ads, nextInt(3) returns 0, 1 or 2.
                    adBean = adListeningBottomEntity.getDatas().get(random.nextInt(adListeningBottomEntity.getDatas().size()));
                    // Kept in a field so the close listener can hide it later.
                    adLayout = footerView.findViewById(R.id.rl_ad) ;
                    adLayout.setVisibility(View.VISIBLE);
                    ImageView iv = footerView.findViewById(R.id.imgv_footer);
                    TextView adCloseView = footerView.findViewById(R.id.tv_ad_close);
                    Glide.with(context)
                            .load(adBean.getBanner_img())
                            .transform(new CenterCropTransform())
                            .into(iv);
                    // Opens the chosen ad's Android URL in a web page titled with the ad title.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RouteNavigator.openWebWithTitle(adBean.getAd_url_android(),adBean.getTitle());
                        }
                    });
                    adCloseView.setOnClickListener(new View.OnClickListener() {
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


    public final void updateMessages() {
        // The list is cleared and refilled in place, so the same list object handed to
        // ListeningMediaStudyAdapter below keeps being the one updated.
        messages.clear();
        if (null != lrcEntity.getList_message()) {
            messages.addAll(lrcEntity.getList_message());
        }
        // For an empty list the adapter is not created, and an existing one is only told of the
        // change, so only the program description and the footer remain.
        if (isEmptyMessage(lrcEntity)) {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
            loadingLayout.setVisibility(View.INVISIBLE);
            if (null != currentProgramContent) {
                programDescView.setText(currentProgramContent.getDescription());
            }
            //only show the programdesc and footer
        } else {
            // A new adapter is built if none exists or the list has lost it; otherwise the
            // existing one only re-reads the refilled list.
            if (null == adapter || null == listeningListView.getAdapter()) {
                adapter = new ListeningMediaStudyAdapter(context, messages, listeningListView, shaderLayout);
                listeningListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Each new entity starts with its first message selected and the list at the top.
            selectItem(0);
            listeningListView.setSelection(0);
        }
    }

    /**
     * A null entity is ignored and leaves the current list and panels as they were.
     */
    public final void setLrcEntity(LrcEntity lrcEntity) {
        this.lrcEntity = lrcEntity;
        if (this.lrcEntity != null) {
            updateMessages();
            showListView();
            updateViewState();
        }
    }

    /**
     * Play index 3 hides the list and shows the hide panel; any other value shows the list.
     */
    public final void updateViewState() {
        if (AppPrefs.getPlayIndex() != 3) {
            listeningListView.setVisibility(View.VISIBLE);
            hideLayout.setVisibility(View.GONE);
        } else {
            listeningListView.setVisibility(View.GONE);
            hideLayout.setVisibility(View.VISIBLE);
        }
        postAdapterRefresh();
    }

    /**
     * Each stream is removed from SubscriptionManager before it is subscribed again, so calling
     * this twice leaves one subscription per event type.
     */
    public final void bindEvents() {
        hideView.setOnClickListener(this);
        SubscriptionManager.remove(subscriptionProgramItem);
        subscriptionProgramItem = EventBus.getDefault().toObservable(AnswerEvent.class)
                .observeOn(Rx1SchedulerProvider.main())
        .subscribe(new Action1<AnswerEvent>() {
            @Override
            public void call(AnswerEvent event) {
                if (event.getType() == 2) {
                    updateViewState();
                }
            }
        });
        SubscriptionManager.add(subscriptionProgramItem);
        /**
         * 触发时机：播放状态改变
         */
        SubscriptionManager.remove(subscriptionPlayState);
        // Play-state changes of type 3 or 4 refresh the adapter; no scheduler is set here, so this
        // runs on the posting thread.
        subscriptionPlayState = EventBus.getDefault().toObservable(MediaEvent.class).subscribe(new Action1<MediaEvent>() {

            @Override
            public void call(MediaEvent event) {
                int state = event.getType();
                if ((state == 3 || state == 4) && adapter != null) {
                    adapter.refreshData();
                }
            }
        });
        SubscriptionManager.add(subscriptionPlayState);

        SubscriptionManager.remove(subscriptionAdClick);
        subscriptionAdClick = EventBus.getDefault().toObservable(MessageSelectEvent.class).subscribe(new Action1<MessageSelectEvent>() {
            @Override
            public void call(MessageSelectEvent messageSelectEvent) {
                // Type 0 moves the selection; type 2 switches program and messages; other types
                // are ignored.
                switch (messageSelectEvent.getType()){
                    case 0 : //item select
                        selectItem(messageSelectEvent.getPosition());
                        break;
                    case 2 :
                        CategoryProgramItemEntity.DatasBean newProgramItem = messageSelectEvent.getProgramItem();
                        if(null != newProgramItem){
                            currentProgramItem = newProgramItem;
                            currentProgramContent = ProgramCacheHolder.getInstance().getCache().findByPrefix(newProgramItem.getPrefix());
                            readProgramTitle();
                        }
                        // Runs even when the event has no program item, so the messages can change
                        // while the current program stays the same.
                        setLrcEntity(messageSelectEvent.getLrcEntity());
                        break;
                }
            }
        });
        SubscriptionManager.add(subscriptionAdClick);
    }


    public final void addFooterView() {
        listeningListView.addFooterView(footerView);
    }

    /**
     * 是否需要显示空消息
     */
    public final boolean isEmptyMessage(LrcEntity lrcEntity) {
        // Returns true when the list is null or empty, or when its single message has the fixed
        // marker text in either language; for example, one message with the marker in its English
        // text gives true, and two messages give false whatever they contain.
        if (null != lrcEntity.getList_message() && lrcEntity.getList_message().size() > 0) {
            if (lrcEntity.getList_message().size() == 1) {
                String chinese = lrcEntity.getList_message().get(0).getChinese();
                String english = lrcEntity.getList_message().get(0).getEnglish();
                boolean chineseBlank = chinese.contains("\u6682\u65e0\u6587\u672c");
                boolean englishBlank = english.contains("\u6682\u65e0\u6587\u672c");
                return (chineseBlank || englishBlank) ? true : false;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }


    /**
     * Marks exactly one message as selected, scrolls when needed, then refreshes the adapter; -1
     * or a missing adapter does nothing.
     */
    public final void selectItem(int index) {
        if (null != adapter && -1 != index) {
            for (int i = 0; i < messages.size(); i++) {
                messages.get(i).setIsSelected((i == index));
            }
            // Scrolls only when the target is off-screen or at an edge: with rows 4 to 9 visible,
            // index 9 scrolls smoothly to the top, index 12 jumps there with setSelection, and
            // index 6 causes no scroll.
            if (null == listeningListView.getChildAt(index - listeningListView.getFirstVisiblePosition()) || index == listeningListView.getLastVisiblePosition() || index == listeningListView.getFirstVisiblePosition()) {
                if (index == listeningListView.getLastVisiblePosition() || index == listeningListView.getFirstVisiblePosition()) {
                    listeningListView.smoothScrollToPositionFromTop(index, 0);
                } else {
                    listeningListView.setSelection(index);
                }
            }
            postAdapterRefresh();
        }
    }

    /**
     * Deferred with post so the refresh runs after pending list layout; the adapter is checked
     * when the runnable runs, not when it is posted.
     */
    public final void postAdapterRefresh() {
        listeningListView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.refreshData();
                }
            }
        });
    }

    //发送播放状态事件
    public final void postEvent() {
        // Posted once per view creation, right after the subscriptions are set up.
        PlayStateEvent event = new PlayStateEvent(2);
        EventBus.getDefault().post(event);
    }


    public final void readProgramTitle(){
        if(null != currentProgramItem){
            String programTitle = currentProgramItem.getProgram_title();
        }
    }

    /**
     * Skipped when the fragment is not added; the list becomes INVISIBLE rather than GONE.
     */
    public void showLoading3() {
        if (isAdded()) {
            loadingLayout.setVisibility(View.VISIBLE);
            listeningListView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_programe :
                if(null != currentProgramItem){
                    Bundle bundle = new Bundle();
                    // The prefix is passed as a string under the programNo key; nothing happens
                    // when no program has been selected yet.
                    bundle.putString(IntentExtras.programNo, ""+currentProgramItem.getPrefix());
                    RouteNavigator.INSTANCE.navigateWithBundle("/go/programDetail",bundle,null);
                }
                break;
            case R.id.tv_hide:
                // Sets the play index to 0 and posts AnswerEvent(2); this fragment's own
                // subscription then calls updateViewState, which shows the list because 0 is not
                // 3.
                AppPrefs.setPlayIndex(0);
                EventBus.getDefault().post(new AnswerEvent(2));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates R.layout.fragment_listening_main and fills the ViewInject fields; every
        // later step here depends on those views.
        View contentView = x.view().inject(this, inflater, container);
        context = getActivity();
        // The footer is inflated before addFooterView and loadAdBanner, both of which use it.
        footerView = View.inflate(getActivity(), R.layout.footer_listening, null);
        showLoading3();
        addFooterView();
        bindEvents();
        postEvent();
        loadAdBanner();
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Removes the three subscriptions from bindEvents, so events stop reaching this fragment
        // once it is destroyed.
        SubscriptionManager.remove(subscriptionProgramItem);
        SubscriptionManager.remove(subscriptionPlayState);
        SubscriptionManager.remove(subscriptionAdClick);
        super.onDestroy();
    }
}

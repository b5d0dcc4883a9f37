/*
 * Shows a floating panel with the current English and Chinese subtitle lines and buttons for
 * playback, locking and text appearance. The constructor inflates the layout, wires clicks and two
 * event-bus subscriptions, and restores saved size, colour and translation settings through
 * PrefsHelper. The panel stays hidden until a type-0 play-state event with a new line index
 * arrives; those events, observed on the UI scheduler, update the text and the play button. A
 * dismiss event unlocks the panel and shows the controls again. Touching a control shows it and
 * restarts a five-second timer posted on the top layout, which hides the controls when it fires.
 */
package com.zalravia.universal.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.library_model.renrabex_entity.LrcEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.service.AudioService;
import com.zalravia.universal.ui.activity.ListeningActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import unnamed.DismissEvent;
import unnamed.EventBus;
import unnamed.PlayStateEvent;
import unnamed.PrefsHelper;
import unnamed.ProgramLauncher;
import unnamed.Rx1SchedulerProvider;
import rx.Subscription;
import unnamed.SubscriptionManager;

public class FloatView extends RelativeLayout implements View.OnClickListener {

    /**
     * 关闭
     */
    public RelativeLayout closeLayout;

    /**
     * 英文文本
     */
    public TextView enText;
    /**
     * 中文文本
     */
    public TextView cnText;
    /**
     * 图标
     */
    public TextView iconText;
    /**
     * 上一首按钮
     */
    public TextView lastButton;
    /**
     * 播放按钮
     */
    public TextView playButton;
    /**
     * 下一首按钮
     */
    public TextView nextButton;
    /**
     * 锁定
     */
    public RelativeLayout lockLayout;
    /**
     * 设置
     */
    public RelativeLayout setLayout;
    /**
     * 切换翻译（中/英）
     */
    public TextView translateText;
    /**
     * 字体大
     */
    public TextView bigSizeText;
    /**
     * 字体小
     */
    public TextView smallSizeText;
    /**
     * 颜色选择列表
     */
    public RecyclerView recyclerView;
    /**
     * 顶部布局
     */
    public RelativeLayout topLayout;
    /**
     * 中部布局
     */
    public RelativeLayout middleLayout;
    /**
     * 底部布局
     */
    public RelativeLayout bottomLayout;
    /**
     * 总布局
     */
    public LinearLayout totalLayout;
    public Context context;
    /**
     * 颜色适配器
     */
    public CommonAdapter colorAdapter;
    /**
     * Size in sp for the English line; setTextSize only steps among 17, 19, 21 and 23, and
     * loadColors replaces this default with the stored value.
     */
    public int textSize = 17;
    /**
     * Whether the Chinese line is visible; loadColors replaces the default with the stored
     * setting.
     */
    public boolean isChinese = true;
    /**
     * Filled by loadColors with types 1 to 6 at positions 0 to 5; the list position, not the type,
     * is what gets stored as the colour preference.
     */
    public List<ColorItem> colorItems = new ArrayList<>();
    /**
     * Tracks whether the middle and close controls are showing, so toggleControls knows which way
     * to switch.
     */
    public boolean isShow = true;
    /**
     * Index of the subtitle line last shown; starting at -1 lets the first event with any other
     * index fill in the text.
     */
    public int currentType = -1;
    /**
     * Both subscriptions are registered with SubscriptionManager and removed again by
     * releaseListeners.
     */
    public Subscription playDisposable;
    public Subscription dismissDisposable;
    /**
     * lockDesktop and onDismissEvent only save the lock state and notify when this is set.
     */
    public OnLockListener onLockListener;

    /**
     * The order matters: findViews must run first because every later step uses the views, and
     * loadColors runs before setupColorList so the adapter starts with the restored selection.
     */
    public FloatView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.window_floating, this);
        findViews();
        setClickListeners();
        loadColors();
        setupColorList();
        totalLayout.setVisibility(GONE);
    }

    /**
     * Preference keys and defaults: lock off, size 17, colour -1 meaning none selected,
     * translation shown.
     */
    public static boolean isDesktopLock(Context context) {
        return PrefsHelper.getBoolean("sp_desktop_lock", context, false);
    }

    public static void setDesktopLock(Context context, boolean status) {
        PrefsHelper.putBoolean("sp_desktop_lock", context, status);
    }

    public static int getDesktopSize(Context context) {
        return PrefsHelper.getInt("sp_desktop_size", context, 17);
    }

    public static void setDesktopSize(Context context, int type) {
        PrefsHelper.putInt("sp_desktop_size", context, type);
    }

    /**
     * The stored value is a position in colorItems (0 to 5); any other value, such as the default
     * -1, leaves every colour unselected.
     */
    public static int getDesktopColor(Context context) {
        return PrefsHelper.getInt("sp_desktop_color", context, -1);
    }

    public static void setDesktopColor(Context context, int type) {
        PrefsHelper.putInt("sp_desktop_color", context, type);
    }

    public static boolean isDesktopTranslate(Context context) {
        return PrefsHelper.getBoolean("sp_desktop_translate", context, true);
    }

    public static void setDesktopTranslate(Context context, boolean status) {
        PrefsHelper.putBoolean("sp_desktop_translate", context, status);
    }

    /**
     * 设置大小
     *
     * @param isLarge 是否增大字体
     */
    private void setTextSize(boolean isLarge) {
        // Steps the size by 2 within 17 to 23, for example 19 larger gives 21; at a limit, or for
        // a stored value not in the table such as 18, the size stays the same but is still saved
        // and reapplied.
        if (isLarge) {
            switch (textSize) {
                case 17:
                    textSize = 19;
                    break;
                case 19:
                    textSize = 21;
                    break;
                case 21:
                    textSize = 23;
                    break;
            }
        } else {
            switch (textSize) {
                case 23:
                    textSize = 21;
                    break;
                case 21:
                    textSize = 19;
                    break;
                case 19:
                    textSize = 17;
                    break;
            }
        }
        applyTextSize();
    }

    /**
     * 锁定
     */
    public final void lockDesktop() {
        // The controls are hidden even without a listener, but only then is the lock saved and
        // reported.
        if (onLockListener != null) {
            onLockListener.onLock();
            setDesktopLock(context, true);
        }
        hideControls();
    }

    /**
     * 打开听力界面
     */
    public final void launchListeningActivity() {
        // A view's context may not be an Activity, so FLAG_ACTIVITY_NEW_TASK is required; the
        // MAIN/LAUNCHER pair with RESET_TASK_IF_NEEDED opens the activity the way a launcher tap
        // would.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setComponent(new ComponentName(context, ListeningActivity.class));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    /**
     * 发送音频控制指令
     *
     * @param key 指令
     */
    public final void sendMediaCommand(int key) {
        // The command code travels in the "COMMOND" extra, and onClick supplies 257, 259 or 260;
        // the MEDIA_BUTTON flag goes with every command.
        Intent intent = new Intent(context, AudioService.class);
        intent.putExtra("COMMOND", key);
        intent.putExtra("MEDIA_BUTTON", true);
        ProgramLauncher.startAudioService(context, intent);
    }

    /**
     * 切换翻译
     */
    public final void toggleTranslate() {
        isChinese = !isChinese;
        applyTranslateState();
    }

    /**
     * 切换显示控件
     */
    public void toggleControls() {
        if (isShow) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * 切换显示底部布局
     */
    public final void toggleBottom() {
        // Opens or closes only the settings row; it does not change isShow or restart the hide
        // timer.
        bottomLayout.setVisibility(bottomLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /**
     * 显示控件
     */
    public final void showControls() {
        // The settings row is not reopened here, and the five-second hide timer is restarted each
        // time the controls are shown.
        middleLayout.setVisibility(VISIBLE);
        closeLayout.setVisibility(VISIBLE);
        totalLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_desktop_back_normal));
        scheduleHide();
        isShow = true;
    }

    /**
     * 隐藏控件
     */
    public final void hideControls() {
        // The settings row is collapsed as well, so the next showControls brings back only the
        // middle and close controls.
        middleLayout.setVisibility(GONE);
        bottomLayout.setVisibility(GONE);
        closeLayout.setVisibility(GONE);
        totalLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_desktop_back_dismiss));
        isShow = false;
    }

    public final void scheduleHide() {
        // Removing the pending callback first means each touch pushes the deadline back to five
        // seconds instead of queuing another hide.
        topLayout.removeCallbacks(hideRunnable);
        topLayout.postDelayed(hideRunnable, 5000);
    }

    public final void applyTextSize() {
        // The size is saved before it is applied; the Chinese line is always 2 sp smaller, so 19
        // gives 17 for Chinese.
        setDesktopSize(context, textSize);
        enText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        cnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize - 2);
    }

    public final void applyTranslateState() {
        // The button background and the Chinese line's visibility follow the flag, and the flag is
        // saved on every call.
        if (isChinese) {
            cnText.setVisibility(VISIBLE);
            translateText.setBackgroundResource(R.drawable.desktop_btn_trans_on);
        } else {
            cnText.setVisibility(GONE);
            translateText.setBackgroundResource(R.drawable.desktop_btn_trans_off);
        }
        setDesktopTranslate(context, isChinese);
    }

    public final void loadColors() {
        // Clearing first keeps repeated calls from doubling the six entries; a stored index of 2
        // selects type 3, the blue entry, and sets the text to blue.
        colorItems.clear();
        colorItems.add(new ColorItem(1));
        colorItems.add(new ColorItem(2));
        colorItems.add(new ColorItem(3));
        colorItems.add(new ColorItem(4));
        colorItems.add(new ColorItem(5));
        colorItems.add(new ColorItem(6));
        int index = getDesktopColor(context);
        if (index >= 0 && index < colorItems.size()) {
            ColorItem item = colorItems.get(index);
            item.setSelected(true);
            applyItemTextColor(item);
        }
        // Size and translation are restored here too, so one call brings back every saved
        // appearance setting.
        textSize = getDesktopSize(context);
        applyTextSize();
        isChinese = isDesktopTranslate(context);
        applyTranslateState();
    }

    public final void setupColorList() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // Each row gets the oval drawable for its type, and the check mark shows only on the
        // selected row.
        colorAdapter = new CommonAdapter<ColorItem>(context, R.layout.item_desktop_color, colorItems) {
            @Override
            public void convert(ViewHolder viewHolder, ColorItem colorItem, int position) {

                int res = 0;
                switch (colorItem.getType()) {
                    case 1:
                        res = R.drawable.oval_desktop_dark;
                        break;
                    case 2:
                        res = R.drawable.oval_desktop_violet;
                        break;
                    case 3:
                        res = R.drawable.oval_desktop_blue;
                        break;
                    case 4:
                        res = R.drawable.oval_desktop_green;
                        break;
                    case 5:
                        res = R.drawable.oval_desktop_orange;
                        break;
                    case 6:
                        res = R.drawable.oval_desktop_pink;
                        break;
                }
                viewHolder.setBackgroundRes(com.zalravia.common.R.id.rl_back, res);
                viewHolder.setVisible(R.id.tv_choose, colorItem.isSelected());
            }
        };
        colorAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The clicked row toggles and all others are cleared, so at most one colour is
                // ever selected; clicking the selected row again leaves none selected.
                for (int i = 0; i < colorItems.size(); i++) {
                    ColorItem item = colorItems.get(i);
                    if (i == position) {
                        item.setSelected(!item.isSelected());
                    } else {
                        item.setSelected(false);
                    }
                }
                ColorItem item = colorItems.get(position);
                // If the click deselected the row, -1 is saved and applyItemTextColor returns the
                // text to white; selecting position 4 saves 4 and turns the text orange.
                setDesktopColor(context, !item.isSelected() ? -1 : position);
                applyItemTextColor(item);
                // A full refresh is used because up to two rows change: the old choice and the new
                // one.
                colorAdapter.notifyDataSetChanged();
                // Restarting the timer keeps the settings open while the user is choosing a
                // colour.
                scheduleHide();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(colorAdapter);
    }

    public final void findViews() {
        // The ids come from several R classes; each must exist in window_floating, or
        // setClickListeners fails when it sets a listener on a null view.
        closeLayout = findViewById(R.id.rl_close);
        enText = findViewById(R.id.tv_en);
        cnText = findViewById(R.id.tv_cn);
        iconText = findViewById(com.zalravia.fanzhuan.R.id.tv_icon);
        lastButton = findViewById(R.id.tv_last);
        playButton = findViewById(R.id.tv_play);
        nextButton = findViewById(R.id.tv_next);
        lockLayout = findViewById(R.id.rl_lock);
        setLayout = findViewById(R.id.rl_set);
        translateText = findViewById(R.id.fragment_intensive_type_input_tv_translate);
        bigSizeText = findViewById(R.id.tv_size_big);
        smallSizeText = findViewById(R.id.tv_size_small);
        recyclerView = findViewById(R.id.recy);
        topLayout = findViewById(com.zhujiayi.lanrenenglish.R.id.rl_top);
        middleLayout = findViewById(R.id.rl_middle);
        bottomLayout = findViewById(R.id.activity_main_renrabex_rl_bottom);
        totalLayout = findViewById(R.id.ll_total);
    }

    public final void setClickListeners() {
        closeLayout.setOnClickListener(this);
        iconText.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        lockLayout.setOnClickListener(this);
        setLayout.setOnClickListener(this);
        translateText.setOnClickListener(this);
        bigSizeText.setOnClickListener(this);
        smallSizeText.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        // Any earlier subscription is removed before a new one is made, so calling this again does
        // not leave a second handler registered.
        SubscriptionManager.remove(dismissDisposable);
        dismissDisposable = EventBus.getDefault().ofType(DismissEvent.class)
                .subscribe(FloatView.this::onDismissEvent);
        SubscriptionManager.add(dismissDisposable);
        SubscriptionManager.remove(playDisposable);
        // Play events are moved to the UI scheduler because their handler changes views; the
        // dismiss subscription has no observeOn, so its handler runs wherever the bus delivers it.
        playDisposable = EventBus.getDefault().ofType(PlayStateEvent.class).observeOn(Rx1SchedulerProvider.ui())
                .subscribe(FloatView.this::onPlayEvent);
        SubscriptionManager.add(playDisposable);
        // This posts a type-2 event right after subscribing; onPlayEvent ignores type 2, so it
        // does not change this view.
        EventBus.getDefault().post(new PlayStateEvent(2));
    }

    private void onDismissEvent(DismissEvent dismissEvent) {
        // Without a listener the event does nothing: the lock stays saved and the controls stay
        // hidden.
        if (onLockListener != null) {
            onLockListener.onUnlock();
            setDesktopLock(context, false);
            showControls();
        }
    }

    private void onPlayEvent(PlayStateEvent playStateEvent) {
        // Only events of type 0 update the text or the play button. Every other type is ignored
        // here.
        if (playStateEvent.getType() == 0) {
            updatePlayInfo(playStateEvent);
        }
    }

    public final void updatePlayInfo(PlayStateEvent playStateEvent) {
        // Text is replaced only when the subtitle line index differs from the last one shown.
        // Repeated events for the same line update just the play button. A null entity still
        // records the new index but keeps the previous lines.
        if (playStateEvent.getLrcIndex() != currentType) {
            totalLayout.setVisibility(VISIBLE);
            currentType = playStateEvent.getLrcIndex();
            LrcEntity.BaseMessageEntity baseMessageEntity = playStateEvent.getCurrentMessage();
            if (baseMessageEntity != null) {
                if (!TextUtils.isEmpty(baseMessageEntity.getEnglish())) {
                    enText.setText(baseMessageEntity.getEnglish());
                } else {
                    enText.setText("");
                }
                if (!TextUtils.isEmpty(baseMessageEntity.getChinese())) {
                    cnText.setText(baseMessageEntity.getChinese());
                } else {
                    cnText.setText("");
                }
            }
        }
        // The play button is updated on every type-0 event, even when the line index has not
        // changed.
        playButton.setBackgroundResource(playStateEvent.isPlaying() ? R.drawable.desktop_btn_stop : R.drawable.desktop_btn_start);
    }

    public final void applyItemTextColor(ColorItem colorItem) {
        // Unselected items always give white; both lines share whichever colour is chosen.
        int color = 0;
        if (colorItem.isSelected()) {
            switch (colorItem.getType()) {
                case 1:
                    color = R.color.color_desktop_dark;
                    break;
                case 2:
                    color = R.color.color_desktop_violet;
                    break;
                case 3:
                    color = R.color.color_desktop_blue;
                    break;
                case 4:
                    color = R.color.color_desktop_green;
                    break;
                case 5:
                    color = R.color.color_desktop_orange;
                    break;
                case 6:
                    color = R.color.color_desktop_pink;
                    break;
            }
        } else {
            color = R.color.color_desktop_white;
        }
        enText.setTextColor(ContextCompat.getColor(context, color));
        cnText.setTextColor(ContextCompat.getColor(context, color));
    }

    public void releaseListeners() {
        // Clearing the saved lock means the next panel starts unlocked, before both subscriptions
        // are released.
        setDesktopLock(context, false);
        SubscriptionManager.remove(dismissDisposable);
        SubscriptionManager.remove(playDisposable);
    }

    @Override
    public void onClick(View v) {
        // Every click restarts the hide timer, including the close button.
        scheduleHide();
        switch (v.getId()) {
            case R.id.rl_close:
                // Closing is signalled by posting a type-7 play-state event with false; the view
                // does not remove itself.
                EventBus.getDefault().post(new PlayStateEvent(7, false));
                break;
            case com.zalravia.fanzhuan.R.id.tv_icon:
                launchListeningActivity();
                break;
            case R.id.tv_last:
                sendMediaCommand(259);
                break;
            case R.id.tv_play:
                sendMediaCommand(257);
                break;
            case R.id.tv_next:
                sendMediaCommand(260);
                break;
            case R.id.rl_lock:
                lockDesktop();
                break;
            case R.id.rl_set:
                toggleBottom();
                break;
            case R.id.fragment_intensive_type_input_tv_translate:
                toggleTranslate();
                break;
            case R.id.tv_size_big:
                setTextSize(true);
                break;
            case R.id.tv_size_small:
                setTextSize(false);
                break;
        }
    }


    /**
     * Posted on topLayout by scheduleHide; it only hides the controls and leaves the subtitle text
     * showing.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Call setOnLockListener first: without a listener lockDesktop only hides the controls and
     * does not call onLock.
     */
    public void lockIfNeeded() {
        if (isDesktopLock(context)) {
            lockDesktop();
        }
    }

    public void setOnLockListener(OnLockListener onLockListener) {
        this.onLockListener = onLockListener;
    }

    /**
     * onLock is called from lockDesktop and onUnlock from a dismiss event, and each saves the
     * matching lock state.
     */
    public interface OnLockListener {
        void onLock();

        void onUnlock();
    }

    /**
     * The type 1 to 6 picks both the row drawable and the text colour; the click handler changes
     * isSelected, and the adapter reads it to show the check mark.
     */
    public class ColorItem {
        public int type;
        public boolean isSelected;

        public ColorItem(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

}

/*
 * Bottom-sheet chooser for one of eight settings, picked by selectorType (0 to 7). The caller sets
 * selectorType, and optionally a listener, before showing the sheet. bindView then fills the
 * shared entries list for that type, sets the heading, and wraps the same list in an
 * OptionListAdapter. Each build method clears entries and marks the option whose code equals the
 * value currently held in AppPrefs or AudioService. Tapping a row stores its code, posts an event
 * for some types, tells the listener, rebuilds the list so the mark follows the stored value, and
 * closes the sheet.
 */
package com.zalravia.universal.pop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.library_model.renrabex_entity.SimpleSelectedEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.service.AudioService;
import com.zalravia.universal.ui.activity.ListeningActivity;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;

import unnamed.ModeChangedEvent;
import unnamed.AnswerEvent;
import unnamed.EventBus;
import unnamed.OptionListAdapter;
import unnamed.GuideManager;
import unnamed.AppPrefs;
import unnamed.EventTracker;

public class ItemSelectDialog extends BaseBottomDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    public RelativeLayout backLayout;
    public RelativeLayout cancelLayout;
    public Context context;
    public ListView listView;
    public TextView noticeText;
    public AudioService audioService;
    public OnItemSelectListener listener;
    /**
     * Defaults to 0, so a sheet shown without setSelectorType offers the font-size options. A
     * value outside 0 to 7 builds nothing, so the list stays empty and the heading keeps whatever
     * the layout gives it.
     */
    public int selectorType; //选择器类型
    /**
     * One list is reused by every build method and by the adapter. Each build clears and refills
     * it in place, so the adapter is never recreated and only needs notifyDataSetChanged.
     */
    public List<SimpleSelectedEntity> entries = new ArrayList<>();
    public OptionListAdapter adapter;

    @Override
    public int getLayoutRes() {
        return R.layout.pop_selector;
    }

    @Override
    public void bindView(View view) {

        context = getActivity();
        audioService = AudioService.getInstance();

        // Without an AudioService instance the sheet closes before any view is bound, so adapter
        // and the view fields stay null.
        if(audioService == null){
            dismiss();
            return;
        }

        //绑定布局
        initViews(view);

        //绑定动作
        bindClickListeners();

        // This fills entries for selectorType as well as setting the heading. It runs before the
        // adapter is created, so the list is already populated when it is attached.
        updateTitle();

        // The skin is applied only in night mode, and only when the host is a ListeningActivity.
        if (GuideManager.getInstance().isNightMode() && context instanceof ListeningActivity) {
            GuideManager.getInstance().applySkin(view);
        }

        adapter = new OptionListAdapter(context, entries);
        listView.setAdapter(adapter);
    }

    /**
     * 设置上下文
     *
     * @param context
     */
    public void setContext(Context context) {
        // bindView replaces this with getActivity(), so a context set here only serves build calls
        // made before the sheet is bound.
        this.context = context;
    }

    /**
     * 绑定点击事件
     */
    public final void bindClickListeners() {

        cancelLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * 绑定布局
     *
     * @param view
     */
    public final void initViews(View view) {

        cancelLayout = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        backLayout = (RelativeLayout) view.findViewById(com.zalravia.common.R.id.rl_back);
        listView = (ListView) view.findViewById(R.id.lv_str);
        noticeText = (TextView) view.findViewById(R.id.fragment_intensive_type_input_tv_notice);
    }

    /**
     * 变速（构建）
     */
    public final String buildSpeedEntries() {

        String retval = "";

        entries.clear();

        Float[] values = {0.4f, 0.6f, 0.8f, 1.0f, 1.2f, 1.4f, 1.6f, 1.8f, 2.0f};

        for (int i = 0; i < values.length; i++) {

            final Float value = values[i];

            SimpleSelectedEntity selectedEntity = new SimpleSelectedEntity();
            selectedEntity.setStr(values[i] + "x");
            // Only this builder fills speed, and onItemClick reads speed instead of the type code
            // for type 4.
            selectedEntity.setSpeed(values[i]);
            // This is an exact float comparison. With playbackSpeed 1.0f the fourth entry is
            // marked and its label, Float.toString plus "x", is "1.0x". A speed missing from the
            // table, such as 1.1f, marks nothing and the method returns an empty string.
            selectedEntity.setSelected(value.floatValue() == AudioService.playbackSpeed);

            if (selectedEntity.isSelected()) {
                retval = selectedEntity.getStr();
            }

            entries.add(selectedEntity);
        }


        return retval;
    }

    /**
     * 字号设置（构建）
     *
     * @return
     */
    public final String buildFontSizeEntries() {
        String retval = "";
        entries.clear();

        String[] values = {"\u8d85\u5927", "\u5927\u53f7", "\u5e38\u89c4"};
        for (int i = 0; i < values.length; i++) {
            SimpleSelectedEntity selectedEntity = new SimpleSelectedEntity();
            selectedEntity.setStr(values[i]);

            // Rows 0, 1 and 2 map to codes 30, 20 and 18. These codes are compared with
            // AppPrefs.getMessageTextSize and later saved by setMessageTextSize.
            switch (i) {
                case 0:
                    selectedEntity.setType(30);
                    break;
                case 1:
                    selectedEntity.setType(20);
                    break;
                case 2:
                    selectedEntity.setType(18);
                    break;
            }

            // The codes are distinct, so at most one row is marked. If the stored size matches
            // none of them, the returned label stays empty.
            selectedEntity.setSelected(selectedEntity.getType() == AppPrefs.getMessageTextSize(context));

            if (selectedEntity.isSelected()) {
                retval = selectedEntity.getStr();
            }

            entries.add(selectedEntity);
        }
        return retval;
    }

    /**
     * 单句循环次数（构建）
     *
     * @return
     */
    public final String buildRepeatEntries() {
        String retval = "";
        entries.clear();

        String[] values = {"2\u6b21", "4\u6b21", "8\u6b21", "\u65e0\u9650\u6b21"};
        for (int i = 0; i < values.length; i++) {
            SimpleSelectedEntity selectedEntity = new SimpleSelectedEntity();
            selectedEntity.setStr(values[i]);

            // Codes 8, 16, 32 and 10000 are compared with AppPrefs.getCircleIndex, and onItemClick
            // saves them for type 3.
            switch (i) {
                case 0:
                    selectedEntity.setType(8);
                    break;
                case 1:
                    selectedEntity.setType(16);
                    break;
                case 2:
                    selectedEntity.setType(32);
                    break;
                case 3:
                    selectedEntity.setType(10000);
                    break;
            }

            selectedEntity.setSelected(selectedEntity.getType() == AppPrefs.getCircleIndex(context));

            if (selectedEntity.isSelected()) {
                retval = selectedEntity.getStr();
            }

            entries.add(selectedEntity);
        }

        return retval;
    }

    /**
     * 单句循环间隔(构建)
     *
     * @return
     */
    public final String buildIntervalEntries() {

        String retval = "";
        entries.clear();

        String[] values = {"0\u79d2", "4\u79d2", "8\u79d2", "12\u79d2"};
        for (int i = 0; i < values.length; i++) {
            SimpleSelectedEntity selectedEntity = new SimpleSelectedEntity();
            selectedEntity.setStr(values[i]);

            // Codes 0, 4000, 8000 and 12000 are matched against AppPrefs.getCircleTime. A stored
            // value between them, such as 5000, leaves every row unmarked.
            switch (i) {
                case 0:
                    selectedEntity.setType(0);
                    break;
                case 1:
                    selectedEntity.setType(4000);
                    break;
                case 2:
                    selectedEntity.setType(8000);
                    break;
                case 3:
                    selectedEntity.setType(12000);
                    break;
            }

            selectedEntity.setSelected(selectedEntity.getType() == AppPrefs.getCircleTime(context));

            if (selectedEntity.isSelected()) {
                retval = selectedEntity.getStr();
            }

            entries.add(selectedEntity);
        }

        return retval;
    }

    /**
     * 循环模式设置（构建）
     *
     * @return
     */
    public final String buildLoopModeEntries() {

        String retval = "";
        entries.clear();

        String[] values = {"\u987a\u5e8f\u5faa\u73af", "\u968f\u673a\u5faa\u73af", "\u5355\u7bc7\u5faa\u73af"};
        for (int i = 0; i < values.length; i++) {
            SimpleSelectedEntity selectedEntity = new SimpleSelectedEntity();
            selectedEntity.setStr(values[i]);

            // Codes 1025 to 1027 follow the row order and are compared with
            // AppPrefs.getCircleType.
            switch (i) {
                case 0:
                    selectedEntity.setType(1025);
                    break;
                case 1:
                    selectedEntity.setType(1026);
                    break;
                case 2:
                    selectedEntity.setType(1027);
                    break;
            }

            selectedEntity.setSelected(selectedEntity.getType() == AppPrefs.getCircleType(context));

            if (selectedEntity.isSelected()) {
                retval = selectedEntity.getStr();
            }

            entries.add(selectedEntity);
        }

        return retval;
    }

    /**
     * 定时设置（构建）
     *
     * @return
     */
    public final String buildTimerEntries() {

        String retval = "";
        entries.clear();

        String[] values = {"\u7981\u7528", "15\u5206\u949f\u540e", "30\u5206\u949f\u540e", "45\u5206\u949f\u540e",
                "60\u5206\u949f\u540e", "\u5f53\u524d\u6587\u7ae0\u64ad\u653e\u5b8c\u540e\u7981\u6b62"};
        for (int i = 0; i < values.length; i++) {

            SimpleSelectedEntity selectedEntity = new SimpleSelectedEntity();
            selectedEntity.setStr(values[i]);

            // The first row takes 774 and the remaining rows take 769 to 773 in order, so these
            // codes do not follow row position. The last case lacks a break, but as it is the last
            // case nothing follows it.
            switch (i) {
                case 0:
                    selectedEntity.setType(774);
                    break;
                case 1:
                    selectedEntity.setType(769);
                    break;
                case 2:
                    selectedEntity.setType(770);
                    break;
                case 3:
                    selectedEntity.setType(771);
                    break;
                case 4:
                    selectedEntity.setType(772);
                    break;
                case 5:
                    selectedEntity.setType(773);
            }

            // This compares against the static AudioService.timerMode, while a tap saves through
            // the instance method setTimerMode. The rebuild after a tap reads this static field
            // again.
            selectedEntity.setSelected(selectedEntity.getType() == AudioService.timerMode);

            if (selectedEntity.isSelected()) {
                retval = selectedEntity.getStr();
            }

            entries.add(selectedEntity);
        }

        return retval;
    }

    /**
     * 题目难度（构建）
     * @return
     */
    public final String buildDifficultyEntries() {

        String retval = "";
        entries.clear();

        String[] values = {"\u4e00\u7ea7", "\u4e8c\u7ea7", "\u4e09\u7ea7", "\u56db\u7ea7", "\u4e94\u7ea7", "\u516d\u7ea7"};
        for (int i = 0; i < values.length; i++) {

            SimpleSelectedEntity selectedEntity = new SimpleSelectedEntity();
            selectedEntity.setStr(values[i]);

            // Each code is the row position plus one, so row 0 stores 1 and row 5 stores 6,
            // compared with AppPrefs.getIntensiveHradLevel.
            switch (i) {
                case 0:
                    selectedEntity.setType(1);
                    break;
                case 1:
                    selectedEntity.setType(2);
                    break;
                case 2:
                    selectedEntity.setType(3);
                    break;
                case 3:
                    selectedEntity.setType(4);
                    break;
                case 4:
                    selectedEntity.setType(5);
                    break;
                case 5:
                    selectedEntity.setType(6);
                    break;
            }

            selectedEntity.setSelected(selectedEntity.getType() == AppPrefs.getIntensiveHradLevel(context));

            if (selectedEntity.isSelected()) {
                retval = selectedEntity.getStr();
            }

            entries.add(selectedEntity);
        }

        return retval;
    }

    /**
     * 线控设置（构建）
     *
     * @return
     */
    public final String buildTouchEntries() {
        String retval = "";
        entries.clear();

        String[] values = {"\u7981\u7528",
                "\u70b9\u51fb\u4e2d\u95f4\u6309\u94ae \u53cc\u51fb:\u4e0b\u4e00\u9996 \u4e09\u51fb:\u4e0a\u4e00\u9996",
                "\u70b9\u51fb\u4e2d\u95f4\u6309\u94ae \u53cc\u51fb:\u4e0b\u4e00\u53e5 \u4e09\u51fb:\u4e0a\u4e00\u53e5"};
        for (int i = 0; i < values.length; i++) {

            SimpleSelectedEntity selectedEntity = new SimpleSelectedEntity();
            selectedEntity.setStr(values[i]);

            // Here the code equals the row position, 0 to 2, and is compared with
            // AppPrefs.getLineStatus.
            switch (i) {
                case 0:
                    selectedEntity.setType(0);
                    break;
                case 1:
                    selectedEntity.setType(1);
                    break;
                case 2:
                    selectedEntity.setType(2);
                    break;
            }

            selectedEntity.setSelected(selectedEntity.getType() == (AppPrefs.getLineStatus(context)));

            if (selectedEntity.isSelected()) {
                retval = selectedEntity.getStr();
            }

            entries.add(selectedEntity);
        }

        return retval;
    }

    /**
     * 按选择器类型构建选项并设置标题
     */
    public final void updateTitle() {

        // The type numbers here must match those in buildEntries and onItemClick, so adding a
        // selector means adding a case in all three.
        switch (selectorType) {
            case 0: {
                buildFontSizeEntries();
                noticeText.setText("\u5b57\u53f7\u8bbe\u7f6e");
            }
            break;
            case 1: {
                buildTimerEntries();
                noticeText.setText("\u5b9a\u65f6\u8bbe\u7f6e");
            }
            break;
            case 2: {
                buildIntervalEntries();
                noticeText.setText("\u5355\u53e5\u5faa\u73af\u95f4\u9694");
            }
            break;
            case 3: {
                buildRepeatEntries();
                noticeText.setText("\u5355\u53e5\u5faa\u73af\u6b21\u6570");
            }
            break;
            case 4: {
                buildSpeedEntries();
                noticeText.setText("\u53d8\u901f");
            }
            break;
            case 5: {
                buildLoopModeEntries();
                noticeText.setText("\u5faa\u73af\u6a21\u5f0f");
            }
            break;
            case 6: {
                buildDifficultyEntries();
                noticeText.setText("\u9898\u76ee\u96be\u5ea6\u9009\u62e9");
            }
            break;
            case 7: {
                buildTouchEntries();
                noticeText.setText("\u7ebf\u63a7\u8bbe\u7f6e");
            }
            break;
        }
    }

    /**
     * 按类型构建选项，返回当前选中项的文字
     *
     * @param type
     * @return
     */
    public String buildEntries(int type) {
        // This returns the marked row's label, for callers that display the current setting. For
        // example, type 4 with speed 1.0f gives "1.0x", and an unknown type gives an empty string.
        // It also refills the shared entries list that the adapter shows.
        switch (type) {
            case 0:
                return buildFontSizeEntries();
            case 1:
                return buildTimerEntries();
            case 2:
                return buildIntervalEntries();
            case 3:
                return buildRepeatEntries();
            case 4:
                return buildSpeedEntries();
            case 5:
                return buildLoopModeEntries();
            case 6:
                return buildDifficultyEntries();
            case 7:
                return buildTouchEntries();
            default:
                return "";
        }
    }

    /**
     * 设置选择数据变动监听
     *
     * @param listener
     */
    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 设置选中类型
     *
     * @param selectorType
     */
    public void setSelectorType(int selectorType) {
        this.selectorType = selectorType;
    }

    /**
     * 触发事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        // Only back and cancel are handled here, because list rows arrive through onItemClick.
        if (viewId == com.zalravia.common.R.id.rl_back
                || viewId == R.id.rl_cancel) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置style
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogNew);
    }

    @Override
    public float getDimAmount() {
        return 0.4f; //设置dialog 的透明度
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // i indexes entries as built for the current selectorType, so each branch reads the tapped
        // row's code.
        switch (selectorType) {
            case 0: {
                // Only the font-size change is also reported to EventTracker, along with the
                // chosen code.
                AppPrefs.setMessageTextSize(context, entries.get(i).getType()); //保存字号设置
                EventTracker.trackEvent("program_text_size_change", entries.get(i).getType());
            }
            break;
            case 1: {
                audioService.setTimerMode(entries.get(i).getType());
            }
            break;
            case 2: {
                AppPrefs.setCircleTime(context, entries.get(i).getType());
            }
            break;
            case 3: {
                AppPrefs.setCircleIndex(context, entries.get(i).getType());

                // Repeat count, speed and difficulty changes also post an event on
                // the EventBus after the value is stored.
                EventBus.getDefault().post(new AnswerEvent(0));
            }
            break;
            case 4: {
                // For type 4 the float speed is applied through the AudioService instance. The
                // stored type code is not used here.
                audioService.setPlaybackSpeed(entries.get(i).getSpeed());

                EventBus.getDefault().post(new AnswerEvent(1));
            }
            break;
            case 5: {
                AppPrefs.setCircleType(context, entries.get(i).getType());
            }
            break;
            case 6: {
                AppPrefs.setIntensiveHradLevel(context, entries.get(i).getType());

                EventBus.getDefault().post(new ModeChangedEvent(1));
            }
            break;
            case 7: {
                AppPrefs.setLineStatus(context, entries.get(i).getType());
            }
            break;
        }

        // The listener gets the tapped row's label, read before the list is rebuilt. With no
        // listener set, the change is still stored.
        if (listener != null) {
            listener.onItemSelected(selectorType, entries.get(i).getStr());
        }

        // Rebuilding re-reads the stored values, so the mark moves to the new choice.
        // notifyDataSetChanged then redraws from the refilled list before the sheet closes.
        updateTitle();
        adapter.notifyDataSetChanged();
        dismiss();
    }

    /**
     * 数据选定监听
     */
    public interface OnItemSelectListener {
        /**
         * type is the selectorType in effect at the tap, and value is the chosen row's label text.
         */
        void onItemSelected(int type, String value);
    }
}

/*
 * Bottom-sheet dialog that shows the AudioService program playlist together with a row that cycles
 * the play mode. bindView finds the views, wires listeners, fills programs from the service and
 * scrolls to the service's current index, then reskins the view when GuideManager reports night
 * mode and the host is ListeningActivity. The play mode is kept in AppPrefs: refreshList shows the
 * stored mode, and each click on the mode row advances it from list loop to random to single and
 * back to list loop. Choosing a program marks it selected and sends the full list to AudioService
 * in an Intent. When no service instance exists the dialog stays open, but refreshList returns
 * early, leaving the list and mode row unfilled.
 */
package com.zalravia.universal.pop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.service.AudioService;
import com.zalravia.universal.ui.activity.ListeningActivity;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;

import unnamed.DensityUtil;
import unnamed.GuideManager;
import unnamed.AppPrefs;
import unnamed.ProgramListAdapter;
import unnamed.ProgramLauncher;

public class AudioListenListDialog extends BaseBottomDialog implements View.OnClickListener , AdapterView.OnItemClickListener{

    public RelativeLayout circleTypeLayout;

    public RelativeLayout cancelLayout;

    public ListView programList;

    public TextView circleImage;

    public TextView circleText;

    public RelativeLayout backLayout;

    public ProgramListAdapter adapter;

    /**
     * Filled in place from the service's list; the adapter is built on this same list object.
     */
    public List<CategoryProgramItemEntity.DatasBean> programs = new ArrayList<>();

    public Context context;

    public AudioService audioService;

    @Override
    public int getLayoutRes() {
        return R.layout.pop_programe_list;
    }

    @Override
    public float getDimAmount() {
        return 0.4f;
    }

    @Override
    public void bindView(View v) {
        context = getActivity();
        audioService = AudioService.getInstance();
        initViews(v);
        bindListeners();
        refreshList();
        if (GuideManager.getInstance().isNightMode() && context instanceof ListeningActivity) {
            GuideManager.getInstance().applySkin(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogNew);
    }

    public final void initViews(View v) {
        circleTypeLayout = (RelativeLayout) v.findViewById(R.id.rl_circle_type);
        cancelLayout = (RelativeLayout) v.findViewById(R.id.rl_cancel);
        programList = (ListView) v.findViewById(R.id.lv_programe_list);
        circleImage = (TextView) v.findViewById(R.id.tv_circle_img);
        circleText = (TextView) v.findViewById(R.id.tv_circle);
        backLayout = (RelativeLayout) v.findViewById(com.zalravia.common.R.id.rl_back);
    }

    public void refreshList() {
        if (audioService == null) {
            return;
        }
        if (audioService.getProgramList() == null) {
            return;
        }
        programs.clear();
        programs.addAll(audioService.getProgramList());
        // The scroll target comes from the service's current index, not from the selected flags on
        // the beans.
        int currentIndex = audioService.getCurrentIndex();
        if (adapter == null) {
            adapter = new ProgramListAdapter(context, programs);
            programList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        scrollToIndex(currentIndex);

        // 1025: 列表循环, 1026: 随机播放, 1027: 单曲循环
        switch (AppPrefs.getCircleType(context)) {
            case 1025:
                circleImage.setBackgroundResource(R.drawable.playlist_btn_order);
                circleText.setText(context.getString(R.string.listening_setting_more_circle_passage_order) + "(" + programs.size() + ")");
                break;

            case 1027:
                circleImage.setBackgroundResource(R.drawable.playlist_btn_single);
                circleText.setText(context.getString(R.string.listening_setting_more_circle_passage_single));
                break;

            case 1026:
                circleImage.setBackgroundResource(R.drawable.playlist_btn_random);
                circleText.setText(context.getString(R.string.listening_setting_more_circle_passage_random) + "(" + programs.size() + ")");
                break;
        }
    }

    public final void bindListeners() {
        circleTypeLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        programList.setOnItemClickListener(this);
        backLayout.setOnClickListener(this);
    }


    public final void scrollToIndex(int currentIndex) {
        // An index not below programs.size() is ignored; a row past the last visible one is jumped
        // to with a 120dp offset, and a visible one gets a smooth scroll posted 200 ms later.
        if (currentIndex < programs.size()) {
            if (currentIndex > programList.getLastVisiblePosition()) {
                programList.setSelectionFromTop(currentIndex,
                        DensityUtil.dp2px(context, 120.0F));
            } else {
                // The lambda captures the index passed in, so the delayed scroll uses the value
                // from this call.
                programList.postDelayed(() -> smoothScrollToIndex(currentIndex), 200);
            }
        }
    }

    private void smoothScrollToIndex(int currentIndex) {
        programList.smoothScrollToPositionFromTop(
                currentIndex,
                DensityUtil.dp2px(context, 120.0F)
        );
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zalravia.common.R.id.rl_back || id == R.id.rl_cancel) {
            // dismissAllowingStateLoss closes the dialog without throwing even if the host has
            // already saved its state.
            dismissAllowingStateLoss();
        } else if (id == R.id.rl_circle_type) {
            // 切换播放循环方式
            switch (AppPrefs.getCircleType(context)) {
                case 1025:
                    circleImage.setBackgroundResource(R.drawable.playlist_btn_random);
                    circleText.setText(context.getString(R.string.listening_setting_more_circle_passage_random) + "(" + programs.size() + ")");
                    AppPrefs.setCircleType(context, 1026);
                    break;

                case 1027:
                    circleImage.setBackgroundResource(R.drawable.playlist_btn_order);
                    circleText.setText(context.getString(R.string.listening_setting_more_circle_passage_order) + "(" + programs.size() + ")");
                    AppPrefs.setCircleType(context, 1025);
                    break;

                case 1026:
                    circleImage.setBackgroundResource(R.drawable.playlist_btn_single);
                    circleText.setText(context.getString(R.string.listening_setting_more_circle_passage_single));
                    AppPrefs.setCircleType(context, 1027);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped bean gets selected set and all others clear it; the adapter exists here
        // because rows can only be tapped after refreshList has set it.
        ArrayList<CategoryProgramItemEntity.DatasBean> entities = new ArrayList<>();
        for (int i = 0; i < programs.size(); i++) {
            CategoryProgramItemEntity.DatasBean bean = programs.get(i);
            if (i == position) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
            entities.add(bean);
        }
        adapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.setClass(context, AudioService.class);
        // The list goes to the service under INIT_LISTEN together with COMMOND 153 and PLAY true.
        intent.putExtra("COMMOND", 153);
        intent.putExtra("PLAY", true);
        intent.putParcelableArrayListExtra("INIT_LISTEN", entities);
        ProgramLauncher.startAudioService(context, intent);
    }
}

/*
 * Bottom-sheet dialog that lists the stations held by the AudioService singleton and lets the user
 * switch station. bindView dismisses at once when no service instance exists; otherwise it finds
 * the views, wires listeners, copies the service's list into fmEntities and scrolls toward the
 * selected row. Tapping a row moves the select flag to that entry, refreshes the list and sends
 * the whole list to AudioService in an Intent. Back and cancel both dismiss the dialog.
 */
package com.zalravia.universal.pop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalravia.library_model.renrabex_entity.FmEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.service.AudioService;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;

import unnamed.DensityUtil;
import unnamed.FmListAdapter;
import unnamed.ProgramLauncher;

public class AudioFmListDialog extends BaseBottomDialog implements View.OnClickListener, AdapterView.OnItemClickListener{

    public ListView fmList;

    public FmListAdapter adapter;

    public List<FmEntity.DatasBean> fmEntities = new ArrayList<>();

    public Context context;

    public AudioService audioService;

    /**
     * Position of the last entry whose select flag is set, found in refreshList; if none is set it
     * keeps its previous value, 0 at first.
     */
    public int currentIndex;

    public RelativeLayout backLayout;

    public RelativeLayout cancelLayout;

    @Override
    public int getLayoutRes() {
        return R.layout.pop_fm_list;
    }

    @Override
    public float getDimAmount() {
        return 0.4f;
    }

    @Override
    public void bindView(View v) {
        context = getActivity();
        audioService = AudioService.getInstance();
        if (audioService == null) {
            dismiss();
            return;
        }
        initViews(v);
        bindListeners();
        refreshList();
        scrollToCurrent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogNew);
    }

    public final void initViews(View v) {
        fmList = (ListView) v.findViewById(R.id.lv_fm_list);
        backLayout = (RelativeLayout) v.findViewById(com.zalravia.common.R.id.rl_back);
        cancelLayout = (RelativeLayout) v.findViewById(R.id.rl_cancel);
    }

    /**
     * 滚动到指定播放项
     */
    public final void scrollToCurrent() {
        if (audioService.getCurrentIndex() > fmList.getLastVisiblePosition()) {
            // A row below the visible window is jumped to directly with a 120dp top offset;
            // otherwise a smooth scroll to the same offset is posted 200 ms later.
            fmList.setSelectionFromTop(currentIndex,
                    DensityUtil.dp2px(context, 120.0F));
        } else {
            fmList.postDelayed(this::scrollToSelected, 200);
        }
    }

    private void scrollToSelected() {
        fmList.smoothScrollToPositionFromTop(
                currentIndex,
                DensityUtil.dp2px(context, 120.0F)
        );
    }

    public void refreshList() {
        if (audioService == null) {
            return;
        }
        if (audioService.getFmList() == null) {
            return;
        }
        // fmEntities is cleared and refilled rather than reassigned, so the same list object
        // handed to the adapter on the first call stays in use.
        fmEntities.clear();
        fmEntities.addAll(audioService.getFmList());
        for (int i = 0; i < fmEntities.size(); i++) {
            if (fmEntities.get(i).isSelect()) {
                currentIndex = i;
            }
        }
        // The first call builds the adapter; later calls, such as after a row click, notify it and
        // smooth-scroll to the new selection.
        if (adapter == null) {
            adapter = new FmListAdapter(context, fmEntities);
            fmList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            fmList.smoothScrollToPositionFromTop(
                    currentIndex,
                    DensityUtil.dp2px(context, 120.0F)
            );
        }
    }

    public final void bindListeners() {
        fmList.setOnItemClickListener(this);
        backLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zalravia.common.R.id.rl_back || id == R.id.rl_cancel) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Exactly one bean, the tapped one, ends up with select set; the copied list goes to the
        // service under INIT_FM with COMMOND 256.
        ArrayList<FmEntity.DatasBean> entities = new ArrayList<>();
        for (int i = 0; i < fmEntities.size(); i++) {
            FmEntity.DatasBean bean = fmEntities.get(i);
            if (i == position) {
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }
            entities.add(bean);
        }
        refreshList();
        Intent intent = new Intent();
        intent.setClass(context, AudioService.class);
        intent.putExtra("COMMOND", 256);
        intent.putParcelableArrayListExtra("INIT_FM", entities);
        ProgramLauncher.startAudioService(context, intent);
    }
}

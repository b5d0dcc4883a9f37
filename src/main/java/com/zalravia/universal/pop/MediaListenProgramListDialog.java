/*
 * Shows a bottom sheet listing the programs passed under "Key_Media_List", highlights the selected
 * one and reports which row is tapped. onCreate must read the list before bindView runs. bindView
 * then finds the selected index, writes it into every item's selected flag, builds or refreshes
 * ProgramListAdapter and scrolls to that row. A row tap posts a PositionEvent with the row index
 * through EventBus and closes the sheet.
 */
package com.zalravia.universal.pop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.universal.R;

import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;

import unnamed.DensityUtil;
import unnamed.EventBus;
import unnamed.PositionEvent;
import unnamed.ProgramListAdapter;

public class MediaListenProgramListDialog extends BaseBottomDialog
    implements View.OnClickListener, AdapterView.OnItemClickListener {
  public RelativeLayout circleTypeLayout;
  public RelativeLayout cancelLayout;
  public ListView listView;
  public ProgramListAdapter adapter;
  public List<CategoryProgramItemEntity.DatasBean> mediaList;
  /**
   * Index of the highlighted row; it stays 0 when no item in the list is flagged selected.
   */
  public int selectedPosition = 0;
  public Context context;

  @Override
  public int getLayoutRes() {
    return R.layout.pop_programe_list;
  }

  @Override
  public void bindView(View view) {
    context = getActivity();
    bindViews(view);
    setListeners();

    findSelectedPosition();
    updateAdapter();
    scrollToPosition();
  }

  /**
   * Scans the whole list, so the last flagged item wins: with flags at 1 and 4, selectedPosition
   * ends as 4.
   */
  public final void findSelectedPosition() {
    for (int i = 0; i < mediaList.size(); i++) {
      if (mediaList.get(i).isSelected()) {
        selectedPosition = i;
      }
    }
  }


  public final void updateAdapter() {
    // Clears every flag except the one at selectedPosition, so at most one item stays selected
    // even when several came in flagged.
    for (int i = 0; i < mediaList.size(); i++) {
      mediaList.get(i).setSelected(i == selectedPosition);
    }
    // The first call creates the adapter over mediaList itself; later calls only notify it and
    // animate to the selection.
    if (adapter == null) {
      adapter = new ProgramListAdapter(context, mediaList);
      listView.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
      listView.smoothScrollToPositionFromTop(selectedPosition,
          DensityUtil.dp2px(context, 120f));
    }
  }


  public final void setListeners() {
    circleTypeLayout.setOnClickListener(this);
    cancelLayout.setOnClickListener(this);
    listView.setOnItemClickListener(this);
  }

  public final void bindViews(View view) {
    circleTypeLayout = view.findViewById(R.id.rl_circle_type);
    cancelLayout = view.findViewById(R.id.rl_cancel);
    listView = view.findViewById(R.id.lv_programe_list);
    // The circle-type row is hidden but still gets a click listener; onClick ignores its id.
    circleTypeLayout.setVisibility(View.GONE);
  }


  public final void scrollToPosition() {
    // A selection beyond the last visible row is jumped to at once. Otherwise a smooth scroll runs
    // after 200 ms. Both place the row at the offset DensityUtil.dp2px(context, 120f) from the
    // top.
    if (selectedPosition > listView.getLastVisiblePosition()) {
      listView.setSelectionFromTop(selectedPosition,
          DensityUtil.dp2px(context, 120f));
    } else {
      listView.postDelayed(this::scrollToSelected, 200);
    }
  }

  private void scrollToSelected() {
    listView.smoothScrollToPositionFromTop(selectedPosition,
        DensityUtil.dp2px(context, 120f));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_cancel:
        dismiss();
        break;
      default:
        break;
    }
  }

  @Override
  public float getDimAmount() {
    return 0.4f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogNew);

    // The caller must supply arguments holding the list under this key, as MediaSetDialog does,
    // because bindView iterates it.
    mediaList = getArguments().getParcelableArrayList("Key_Media_List");
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // i is the row position in an adapter built directly from mediaList, so it also indexes that
    // list.
    EventBus.getDefault().post(new PositionEvent(i));

    dismiss();
  }
}

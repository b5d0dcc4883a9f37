/*
 * Shows a bottom sheet of actions for one media item: program list, read, export, download and
 * report. onCreate takes the list and a position from the arguments and picks currentItem only
 * when that position is in range. bindView wires the clicks, picks the download icon from whether
 * the item's file exists and colours the sheet for day or night. Clicks either open
 * MediaListenProgramListDialog with the same list or are handed to the MediaSetListener.
 * onConfigurationChanged recolours the sheet when the mode changes.
 */
package com.zalravia.universal.pop;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity;
import com.zalravia.universal.R;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BaseBottomDialog;

import unnamed.LessonFiles;
import unnamed.ListUtils;

public class MediaSetDialog extends BaseBottomDialog
    implements View.OnClickListener {

  public RelativeLayout cancelLayout;
  public TextView listButton;
  public TextView readButton;
  public TextView exportButton;
  public TextView downloadButton;
  public TextView reportButton;
  public LinearLayout contentLayout;
  public TextView cancelText;
  /**
   * Set through setListener. Only the download click checks it for null; report, read and export
   * call it directly.
   */
  public MediaSetListener listener;
  public Context context;
  /**
   * Stays null when the position is out of range; the download icon then keeps its layout default.
   */
  public CategoryProgramItemEntity.DatasBean currentItem = null;
  public List<CategoryProgramItemEntity.DatasBean> mediaList;


  public interface MediaSetListener {
    void onReport();

    void onExport();

    void onDownload(MediaSetDialog dialog);

    void onGoRead();
  }

  @Override
  public int getLayoutRes() {
    return R.layout.pop_media_set;
  }

  @Override
  public void bindView(View view) {
    context = getActivity();
    bindViews(view);
    setListeners();
    setCancelable(true);
    updateDownloadIcon();

    UiModeManager uiModeManager =
        (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
    // Only MODE_NIGHT_YES counts as night here, so auto, no and custom modes all get the day
    // colours. onConfigurationChanged reads the live configuration instead.
    boolean isNightMode = uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    applyTheme(isNightMode);
  }

  public final void updateDownloadIcon() {
    if (currentItem != null) {
      // The item counts as downloaded when either the main or the alternate lesson path exists.
      // Both paths are built from the same prefix, filename and mp3.
      boolean exists = LessonFiles.fileExists(LessonFiles.getLessonPath(currentItem.getPrefix(),
          currentItem.getFilename(), currentItem.getMp3()))
          || LessonFiles.fileExists(LessonFiles.getLessonPathAlt(currentItem.getPrefix(),
          currentItem.getFilename(), currentItem.getMp3()));
      if (exists) {
        // The drawable goes in the top slot, above the text, sized to its intrinsic bounds.
        downloadButton.setCompoundDrawablesWithIntrinsicBounds(0,
            R.drawable.svg_video_more_btn_download, 0, 0);
      } else {
        downloadButton.setCompoundDrawablesWithIntrinsicBounds(0,
            R.drawable.svg_video_more_btn_un_download, 0, 0);
      }
    }
  }

  public final void setListeners() {
    listButton.setOnClickListener(this);
    cancelLayout.setOnClickListener(this);
    reportButton.setOnClickListener(this);
    downloadButton.setOnClickListener(this);
    readButton.setOnClickListener(this);
    exportButton.setOnClickListener(this);
  }

  public final void bindViews(View view) {
    listButton = view.findViewById(R.id.tv_list);
    readButton = view.findViewById(R.id.tv_go_read);
    exportButton = view.findViewById(R.id.tv_export_text);
    downloadButton = view.findViewById(R.id.tv_download);
    reportButton = view.findViewById(R.id.tv_go_report);

    cancelLayout = view.findViewById(R.id.rl_cancel);
    contentLayout = view.findViewById(R.id.mediaSettingDialogContent);
    cancelText = view.findViewById(R.id.rl_cancel_text);
  }

  public void applyTheme(boolean isNightMode) {
    int resColor = isNightMode ? R.color.color_141414 : R.color.white;
    int mitColor;
    if (isNightMode) {
      mitColor = R.color.ranran_aaaaaa;
    } else {
      mitColor = R.color.color_media_grey;
    }
    int color = context.getColor(mitColor);

    contentLayout.setBackgroundColor(context.getColor(resColor));

    cancelLayout.setBackgroundColor(context.getColor(resColor));
    cancelText.setTextColor(color);

    // Only direct children of contentLayout are recoloured, so TextViews nested in other layouts
    // keep their colours. Text and compound-drawable tint share one colour.
    for (int i = 0; i < contentLayout.getChildCount(); i++) {
      View childView = contentLayout.getChildAt(i);
      if (childView instanceof TextView) {
        TextView textView = (TextView) childView;
        textView.setTextColor(color);
        TextViewCompat.setCompoundDrawableTintList(textView, ColorStateList.valueOf(color));
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_cancel:
        dismiss();
        break;
      case R.id.tv_list:
        // Needs the hosting context to be a FragmentActivity. The list dialog is shown before this
        // sheet is dismissed.
        MediaListenProgramListDialog programListDialog = new MediaListenProgramListDialog();
        Bundle bundle = new Bundle();
        // The cast holds for a list read back with getParcelableArrayList, which returns an
        // ArrayList.
        bundle.putParcelableArrayList("Key_Media_List", (ArrayList<CategoryProgramItemEntity.DatasBean>) mediaList);
        programListDialog.setArguments(bundle);
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        programListDialog.show(fragmentActivity.getSupportFragmentManager());
        this.dismiss();
        break;
      case R.id.tv_go_report:
        // Report, read and export each close the sheet before notifying the listener.
        dismiss();
        listener.onReport();
        break;
      case R.id.tv_go_read:
        dismiss();
        listener.onGoRead();
        break;
      case R.id.tv_download:
        // Download leaves the sheet open and passes it along, so the listener can call its public
        // methods such as updateDownloadIcon.
        if(listener!=null){
          listener.onDownload(this);
        }
        break;
      case R.id.tv_export_text:
        dismiss();
        listener.onExport();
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
    mediaList = getArguments().getParcelableArrayList("Key_Media_List");
    // getInt gives 0 when the key is absent, so a missing position selects the first item. With
    // three items, 3 or -1 leaves currentItem null.
    int index = getArguments().getInt("Key_Media_Position");
    if (!ListUtils.isEmpty(mediaList) && index != -1 && index >= 0 && index < mediaList.size()) {
      currentItem = mediaList.get(index);
    }
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    // Masks uiMode down to its night bits before comparing, so other mode bits don't affect the
    // result.
    boolean isNightMode = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
        Configuration.UI_MODE_NIGHT_YES;
    applyTheme(isNightMode);
    super.onConfigurationChanged(newConfig);
  }

  public void setListener(MediaSetListener listener) {
    this.listener = listener;
  }
}

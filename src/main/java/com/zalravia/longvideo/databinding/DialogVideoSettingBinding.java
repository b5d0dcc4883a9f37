/*
 * Binds the dialog_video_setting layout, whose root is a LinearLayoutCompat, to one seek bar and
 * two tag flow layouts. inflate creates the view tree and hands its root to bind. bind finds the
 * three children by id and throws, naming the first one that is absent.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.warkiz.widget.IndicatorSeekBar;
import com.zalravia.common.widget.flowlayout.TagFlowLayout;
import com.zalravia.longvideo.R;

public final class DialogVideoSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final IndicatorSeekBar seekSpeed;

  @NonNull
  public final TagFlowLayout tflInterval;

  @NonNull
  public final TagFlowLayout tflLoop;

  public DialogVideoSettingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull IndicatorSeekBar seekSpeed, @NonNull TagFlowLayout tflInterval,
      @NonNull TagFlowLayout tflLoop) {
    this.rootView = rootView;
    this.seekSpeed = seekSpeed;
    this.tflInterval = tflInterval;
    this.tflLoop = tflLoop;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static DialogVideoSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout params during inflation; attachToParent true requires a non-null
   * parent because addView is called on it.
   */
  @NonNull
  public static DialogVideoSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_video_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Example: if tfl_interval is missing, seek_speed passes and id becomes R.id.tfl_interval. The
    // break then skips the tfl_loop lookup, so the message names tfl_interval.
    missingId: {
      id = R.id.seek_speed;
      IndicatorSeekBar seekSpeed = ViewBindings.findChildViewById(rootView, id);
      if (seekSpeed == null) {
        break missingId;
      }

      id = R.id.tfl_interval;
      TagFlowLayout tflInterval = ViewBindings.findChildViewById(rootView, id);
      if (tflInterval == null) {
        break missingId;
      }

      id = R.id.tfl_loop;
      TagFlowLayout tflLoop = ViewBindings.findChildViewById(rootView, id);
      if (tflLoop == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayoutCompat; it runs only
      // after all three children were found.
      return new DialogVideoSettingBinding((LinearLayoutCompat) rootView, seekSpeed, tflInterval,
          tflLoop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

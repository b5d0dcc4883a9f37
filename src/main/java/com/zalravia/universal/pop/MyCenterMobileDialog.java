/*
 * Shows a bottom sheet whose back and cancel rows close it and whose replace row opens the login
 * screen with a slide-in animation and then closes. bindView must bind all three rows before
 * setListeners attaches this class as their click handler.
 */
package com.zalravia.universal.pop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.zalravia.universal.R;
import com.zalravia.universal.others.flipped.mvp.view.activity.RenrabexLoginActivity;

import me.shaohui.bottomdialog.BaseBottomDialog;

/**
 * Bottom sheet with cancel, back and replace rows. Replace opens RenrabexLoginActivity.
 */
public class MyCenterMobileDialog extends BaseBottomDialog implements View.OnClickListener {


  public RelativeLayout cancelLayout;
  public RelativeLayout replaceLayout;
  public RelativeLayout backLayout;

  public Context context;


  @Override
  public int getLayoutRes() {
    return R.layout.pop_selector_mobile;
  }

  @Override
  public void bindView(View view) {
    context = getActivity();
    bindViews(view);
    setListeners();
  }

  public final void setListeners() {
    cancelLayout.setOnClickListener(this);
    backLayout.setOnClickListener(this);
    replaceLayout.setOnClickListener(this);
  }

  public final void bindViews(View view) {
    cancelLayout = view.findViewById(R.id.rl_cancel);
    // The back row's id comes from the common module's R class while the other two use this
    // module's, and the layout has to contain all three.
    backLayout = view.findViewById(com.zalravia.common.R.id.rl_back);
    replaceLayout = view.findViewById(R.id.rl_replace);
  }


  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == com.zalravia.common.R.id.rl_back || id == R.id.rl_cancel) {
      // dismissAllowingStateLoss closes the sheet even after the activity has saved its state,
      // instead of throwing.
      dismissAllowingStateLoss();
    } else if (id == R.id.rl_replace) {
      Intent intent = new Intent();
      intent.setClass(context, RenrabexLoginActivity.class);
      // getActivity() is used directly here, so the sheet must still be attached when the row is
      // tapped.
      getActivity().startActivity(intent);
      // Must follow startActivity to apply to this launch: the new screen slides in from the right
      // while the current one stays put.
      getActivity().overridePendingTransition(R.anim.renrabex_slide_in_from_right, R.anim.donot_move);
      dismissAllowingStateLoss();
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
  }
}

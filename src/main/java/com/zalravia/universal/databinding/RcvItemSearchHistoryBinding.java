/*
 * Gives typed access to the search-history list item, whose only required child is the history
 * text view. inflate builds the layout and calls bind, which casts the root and looks up that one
 * child. If the child is absent, bind throws with its resource name.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.universal.R;

public final class RcvItemSearchHistoryBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final AppCompatTextView historyText;

  public RcvItemSearchHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootLayout, @NonNull AppCompatTextView historyText) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.historyText = historyText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; the row is added to it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.rcv_item_search_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemSearchHistoryBinding bind(@NonNull View rootView) {
    // A missing required child leaves the block with its id for the error below.
    int id;
    missingId: {
      // The root serves as rootLayout with no lookup, so only the history text id can reach the
      // error below.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.tv_history_text;
      AppCompatTextView historyText = ViewBindings.findChildViewById(rootView, id);
      if (historyText == null) {
        break missingId;
      }

      return new RcvItemSearchHistoryBinding((RelativeLayout) rootView, rootLayout, historyText);
    }
    // Because only one id is looked up, the message can only ever name tv_history_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

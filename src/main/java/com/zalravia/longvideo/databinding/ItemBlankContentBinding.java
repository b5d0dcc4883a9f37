/*
 * Binds the item_blank_content layout, whose root is a RelativeLayout holding a text view with id
 * tv_content. inflate builds the tree and hands it to bind. bind looks up only tv_content and
 * throws with its resource name if it is absent.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

public final class ItemBlankContentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout flItemBlankContent;

  @NonNull
  public final AppCompatTextView tvContent;

  public ItemBlankContentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout flItemBlankContent, @NonNull AppCompatTextView tvContent) {
    this.rootView = rootView;
    this.flItemBlankContent = flItemBlankContent;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBlankContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so parent only sizes the params; a null parent with attachToParent true
    // throws at addView.
    View root = inflater.inflate(R.layout.item_blank_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBlankContentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Not a lookup: the root itself is cast, so flItemBlankContent and rootView end up as the
      // same object.
      RelativeLayout flItemBlankContent = (RelativeLayout) rootView;

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // Both root arguments are the same view, so changing one field's view changes what the other
      // sees.
      return new ItemBlankContentBinding((RelativeLayout) rootView, flItemBlankContent, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

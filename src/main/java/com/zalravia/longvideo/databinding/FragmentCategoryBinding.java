/*
 * Binds the fragment_category layout under a RelativeLayout root to four views: a
 * QMUIEmptyViewCustom, a RecyclerView, a NestedScrollView and a SmartRefreshLayout. inflate
 * produces the tree, and bind resolves the four children by id in declaration order. If one is
 * missing, bind throws a NullPointerException that names the first absent id.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom;
import com.zalravia.longvideo.R;

public final class FragmentCategoryBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final QMUIEmptyViewCustom emptyAlbum;

  @NonNull
  public final RecyclerView rcvAlbum;

  @NonNull
  public final NestedScrollView scrollEmpty;

  @NonNull
  public final SmartRefreshLayout splAlbum;

  public FragmentCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull QMUIEmptyViewCustom emptyAlbum, @NonNull RecyclerView rcvAlbum,
      @NonNull NestedScrollView scrollEmpty, @NonNull SmartRefreshLayout splAlbum) {
    this.rootView = rootView;
    this.emptyAlbum = emptyAlbum;
    this.rcvAlbum = rcvAlbum;
    this.scrollEmpty = scrollEmpty;
    this.splAlbum = splAlbum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated unattached, so parent only supplies layout params, and then added with
   * addView when asked. attachToParent true therefore requires a non-null parent.
   */
  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Example: with rcv_album and spl_album both missing, empty_album passes and the break comes
    // at rcv_album, so only rcv_album appears in the message.
    missingId: {
      id = R.id.empty_album;
      QMUIEmptyViewCustom emptyAlbum = ViewBindings.findChildViewById(rootView, id);
      if (emptyAlbum == null) {
        break missingId;
      }

      id = R.id.rcv_album;
      RecyclerView rcvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (rcvAlbum == null) {
        break missingId;
      }

      id = R.id.scroll_empty;
      NestedScrollView scrollEmpty = ViewBindings.findChildViewById(rootView, id);
      if (scrollEmpty == null) {
        break missingId;
      }

      id = R.id.spl_album;
      SmartRefreshLayout splAlbum = ViewBindings.findChildViewById(rootView, id);
      if (splAlbum == null) {
        break missingId;
      }

      // The RelativeLayout cast is the only check on the root's type and happens after all four
      // lookups succeed.
      return new FragmentCategoryBinding((RelativeLayout) rootView, emptyAlbum, rcvAlbum,
          scrollEmpty, splAlbum);
    }
    // The resource name, not the raw int, goes into the message so the missing view can be found
    // in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the activity_category_program_item_download layout into one object, with a
 * final field for each view. Callers either inflate the layout through the inflate overloads or
 * pass an already inflated root to bind. Both paths end in bind, which looks up each child by id
 * in a fixed order. It then either builds the binding through the constructor or throws as soon as
 * a lookup fails. Afterwards getRoot returns the root view, which bind casts to LinearLayout.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.universal.R;
import com.zalravia.common.widget.flowlayout.TagFlowLayout;

public final class ActivityCategoryProgramItemDownloadBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout flCategoryDetail;

  @NonNull
  public final TagFlowLayout flowLayout;

  @NonNull
  public final LinearLayout llSelect;

  @NonNull
  public final RecyclerView recy;

  @NonNull
  public final RelativeLayout rlAllSelect;

  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final NestedScrollView rlFlow;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvDownloadSize;

  @NonNull
  public final TextView tvGroup;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvSelect;

  @NonNull
  public final TextView tvSubcategory;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only stores the views it is given. All lookups and null checks happen in bind, so calling this
   * directly skips the missing-view check.
   */
  public ActivityCategoryProgramItemDownloadBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout flCategoryDetail, @NonNull TagFlowLayout flowLayout,
      @NonNull LinearLayout llSelect, @NonNull RecyclerView recy, @NonNull RelativeLayout rlAllSelect,
      @NonNull RelativeLayout rlBack, @NonNull NestedScrollView rlFlow, @NonNull TextView tvDownload,
      @NonNull TextView tvDownloadSize, @NonNull TextView tvGroup, @NonNull TextView tvNum,
      @NonNull TextView tvSelect, @NonNull TextView tvSubcategory, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flCategoryDetail = flCategoryDetail;
    this.flowLayout = flowLayout;
    this.llSelect = llSelect;
    this.recy = recy;
    this.rlAllSelect = rlAllSelect;
    this.rlBack = rlBack;
    this.rlFlow = rlFlow;
    this.tvDownload = tvDownload;
    this.tvDownloadSize = tvDownloadSize;
    this.tvGroup = tvGroup;
    this.tvNum = tvNum;
    this.tvSelect = tvSelect;
    this.tvSubcategory = tvSubcategory;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCategoryProgramItemDownloadBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the returned root is left detached from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCategoryProgramItemDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root rather than the
    // parent; that root is what bind needs to search.
    View root = inflater.inflate(R.layout.activity_category_program_item_download, parent, false);
    // With attachToParent true and a null parent, the addView call fails with a
    // NullPointerException, since parent is not checked before it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCategoryProgramItemDownloadBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // The lookup order decides which id is reported when several views are missing: if both
    // flCategoryDetail and flowLayout are absent, only the first id is named.
    missingId: {
      id = R.id.activity_main_renrabex_rl_bottom;
      // findChildViewById returns null instead of throwing when no descendant matches, and each
      // null check turns that into a break out of the block.
      RelativeLayout flCategoryDetail = ViewBindings.findChildViewById(rootView, id);
      if (flCategoryDetail == null) {
        break missingId;
      }

      id = R.id.fragment_intensive_type_input_tfl_flow;
      TagFlowLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      id = R.id.ll_select;
      LinearLayout llSelect = ViewBindings.findChildViewById(rootView, id);
      if (llSelect == null) {
        break missingId;
      }

      id = R.id.recy;
      RecyclerView recy = ViewBindings.findChildViewById(rootView, id);
      if (recy == null) {
        break missingId;
      }

      id = R.id.rl_all_select;
      RelativeLayout rlAllSelect = ViewBindings.findChildViewById(rootView, id);
      if (rlAllSelect == null) {
        break missingId;
      }

      // This id, like tv_title below, comes from another module's R class, but it is searched for
      // in this same layout like the rest.
      id = com.zalravia.common.R.id.rl_back;
      RelativeLayout rlBack = ViewBindings.findChildViewById(rootView, id);
      if (rlBack == null) {
        break missingId;
      }

      id = R.id.rl_flow;
      NestedScrollView rlFlow = ViewBindings.findChildViewById(rootView, id);
      if (rlFlow == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_download_size;
      TextView tvDownloadSize = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadSize == null) {
        break missingId;
      }

      id = R.id.tv_group;
      TextView tvGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView tvSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.tv_subcategory;
      TextView tvSubcategory = ViewBindings.findChildViewById(rootView, id);
      if (tvSubcategory == null) {
        break missingId;
      }

      id = com.zalravia.kidcourse.R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view. The cast assumes the layout root is a
      // LinearLayout and throws ClassCastException otherwise.
      return new ActivityCategoryProgramItemDownloadBinding((LinearLayout) rootView,
          flCategoryDetail, flowLayout, llSelect, recy, rlAllSelect, rlBack, rlFlow, tvDownload,
          tvDownloadSize, tvGroup, tvNum, tvSelect, tvSubcategory, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception
    // message names the view. It throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

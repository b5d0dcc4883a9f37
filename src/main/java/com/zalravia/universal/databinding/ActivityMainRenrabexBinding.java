/*
 * Turns R.layout.activity_main_renrabex into a binding that holds its LinearLayoutCompat root and
 * fifteen child views. Both inflate overloads end in bind, which searches the tree for each
 * required id in a fixed order and calls the constructor only when all fifteen are found. The
 * first absent id ends the search and is reported by resource name in a NullPointerException, so a
 * binding never holds a null view. getRoot returns the root passed to bind, and every field is
 * final, so a binding stays tied to the one tree it was built from.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalravia.universal.R;

/**
 * Holds the views of R.layout.activity_main_renrabex. They are looked up once in bind, so callers
 * read them as fields instead of searching the view tree again.
 */
public final class ActivityMainRenrabexBinding implements ViewBinding {
  /**
   * The same object bind received, narrowed to LinearLayoutCompat; getRoot returns it.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * This and each field below hold the descendant that bind found under the matching R.id, typed
   * as that view's class; callers read them directly with no further lookup.
   */
  @NonNull
  public final RelativeLayout activityMainRenrabexListening;

  @NonNull
  public final AppCompatImageView activityMainRenrabexListeningImage;

  @NonNull
  public final ViewPager2 activityMainRenrabexNvpScroll;

  @NonNull
  public final RelativeLayout activityMainRenrabexRlBottom;

  @NonNull
  public final RelativeLayout activityMainRenrabexRlCategory;

  @NonNull
  public final RelativeLayout activityMainRenrabexRlDiscover;

  @NonNull
  public final RelativeLayout activityMainRenrabexRlMy;

  @NonNull
  public final RelativeLayout activityMainRenrabexRlSystematics;

  @NonNull
  public final RelativeLayout activityMainRenrabexTlBottomPlayer;

  @NonNull
  public final AppCompatImageView activityMainRenrabexTvCategory;

  @NonNull
  public final AppCompatImageView activityMainRenrabexTvDiscover;

  /**
   * The one text view among the bound children; the other Tv fields hold image views.
   */
  @NonNull
  public final AppCompatTextView activityMainRenrabexTvMessageDot;

  @NonNull
  public final AppCompatImageView activityMainRenrabexTvMy;

  @NonNull
  public final AppCompatImageView activityMainRenrabexTvSystematics;

  /**
   * Bound from R.id.float_layout, the only child whose id lacks the activity_main_renrabex prefix.
   */
  @NonNull
  public final FrameLayout floatLayout;

  public ActivityMainRenrabexBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RelativeLayout activityMainRenrabexListening,
      @NonNull AppCompatImageView activityMainRenrabexListeningImage,
      @NonNull ViewPager2 activityMainRenrabexNvpScroll,
      @NonNull RelativeLayout activityMainRenrabexRlBottom,
      @NonNull RelativeLayout activityMainRenrabexRlCategory,
      @NonNull RelativeLayout activityMainRenrabexRlDiscover,
      @NonNull RelativeLayout activityMainRenrabexRlMy,
      @NonNull RelativeLayout activityMainRenrabexRlSystematics,
      @NonNull RelativeLayout activityMainRenrabexTlBottomPlayer,
      @NonNull AppCompatImageView activityMainRenrabexTvCategory,
      @NonNull AppCompatImageView activityMainRenrabexTvDiscover,
      @NonNull AppCompatTextView activityMainRenrabexTvMessageDot,
      @NonNull AppCompatImageView activityMainRenrabexTvMy,
      @NonNull AppCompatImageView activityMainRenrabexTvSystematics,
      @NonNull FrameLayout floatLayout) {
    this.rootView = rootView;
    this.activityMainRenrabexListening = activityMainRenrabexListening;
    this.activityMainRenrabexListeningImage = activityMainRenrabexListeningImage;
    this.activityMainRenrabexNvpScroll = activityMainRenrabexNvpScroll;
    this.activityMainRenrabexRlBottom = activityMainRenrabexRlBottom;
    this.activityMainRenrabexRlCategory = activityMainRenrabexRlCategory;
    this.activityMainRenrabexRlDiscover = activityMainRenrabexRlDiscover;
    this.activityMainRenrabexRlMy = activityMainRenrabexRlMy;
    this.activityMainRenrabexRlSystematics = activityMainRenrabexRlSystematics;
    this.activityMainRenrabexTlBottomPlayer = activityMainRenrabexTlBottomPlayer;
    this.activityMainRenrabexTvCategory = activityMainRenrabexTvCategory;
    this.activityMainRenrabexTvDiscover = activityMainRenrabexTvDiscover;
    this.activityMainRenrabexTvMessageDot = activityMainRenrabexTvMessageDot;
    this.activityMainRenrabexTvMy = activityMainRenrabexTvMy;
    this.activityMainRenrabexTvSystematics = activityMainRenrabexTvSystematics;
    this.floatLayout = floatLayout;
  }

  /**
   * Overrides ViewBinding.getRoot with a narrower return type, so callers get the
   * LinearLayoutCompat without a cast.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root comes back detached, and with no parent its
   * layout_ attributes are not turned into layout params.
   */
  @NonNull
  public static ActivityMainRenrabexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainRenrabexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so inflate returns the layout's own root rather than
    // parent, while a non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_main_renrabex, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach; bind only reads the subtree under root, so attaching first
    // does not change what it finds.
    return bind(root);
  }

  /**
   * rootView must be this layout's LinearLayoutCompat root: the cast happens only after all
   * fifteen lookups succeed, so a wrong root type surfaces as ClassCastException, not as a
   * missing-view error.
   */
  @NonNull
  public static ActivityMainRenrabexBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // A labeled block lets any failed lookup break straight to the throw below, skipping the
    // constructor call while id still holds the failed lookup's id.
    missingId: {
      // id is set before each search so the throw can name it; for example, if rl_bottom is the
      // first view absent, the block exits with id equal to R.id.activity_main_renrabex_rl_bottom
      // and the eleven later ids are never searched.
      id = R.id.activity_main_renrabex_listening;
      // findChildViewById searches only the descendants of rootView; its generic result is cast to
      // the local's type on assignment, so a view of another class under this id throws
      // ClassCastException here.
      RelativeLayout activityMainRenrabexListening = ViewBindings.findChildViewById(rootView, id);
      if (activityMainRenrabexListening == null) {
        break missingId;
      }

      id = R.id.activity_main_renrabex_listening_image;
      AppCompatImageView activityMainRenrabexListeningImage = ViewBindings.findChildViewById(rootView, id);
      if (activityMainRenrabexListeningImage == null) {
        break missingId;
      }

      id = R.id.activity_main_renrabex_nvp_scroll;
      ViewPager2 activityMainRenrabexNvpScroll = ViewBindings.findChildViewById(rootView, id);
      if (activityMainRenrabexNvpScroll == null) {
        break missingId;
      }

      id = R.id.activity_main_renrabex_rl_bottom;
      RelativeLayout activityMainRenrabexRlBottom = ViewBindings.findChildViewById(rootView, id);
      if (activityMainRenrabexRlBottom == null) {
        break missingId;
      }

      id = R.id.activity_main_renrabex_rl_category;
      RelativeLayout activityMainRenrabexRlCategory = ViewBindings.findChildViewById(rootView, id);
      if (activityMainRenrabexRlCategory == null) {
        break missingId;
      }

      id = R.id.activity_main_renrabex_rl_discover;
      RelativeLayout activityMainRenrabexRlDiscover = ViewBindings.findChildViewById(rootView, id);
      if (activityMainRenrabexRlDiscover == null) {
        break missingId;
      }

      id = R.id.activity_main_renrabex_rl_my;
      RelativeLayout activityMainRenrabexRlMy = ViewBindings.findChildViewById(rootView, id);
      if (activityMainRenrabexRlMy == null) {
        break missingId;
      }

      id = R.id.activity_main_renrabex_rl_systematics;
      RelativeLayout activityMainRenrabexRlSystematics = ViewBindings.findChildViewById(rootView, id);
      if (activityMainRenrabexRlSystematics == null) {
        break missingId;
      }

      id = R.id.activity_main_renrabex_tl_bottom_player;
      RelativeLayout activityMainRenrabexTlBottomPlayer = ViewBindings.findChildViewById(rootView, id);
      if (activityMainRenrabexTlBottomPlayer == null) {
        break missingId;
      }

      id = R.id.activity_main_renrabex_tv_category;
      AppCompatImageView activityMainRenrabexTvCategory = ViewBindings.findChildViewById(rootView, id);
      if (activityMainRenrabexTvCategory == null) {
        break missingId;
      }

      id = R.id.activity_main_renrabex_tv_discover;
      AppCompatImageView activityMainRenrabexTvDiscover = ViewBindings.findChildViewById(rootView, id);
      if (activityMainRenrabexTvDiscover == null) {
        break missingId;
      }

      id = com.zhujiayi.lanrenenglish.R.id.activity_main_renrabex_tv_message_dot;
      AppCompatTextView activityMainRenrabexTvMessageDot = ViewBindings.findChildViewById(rootView, id);
      if (activityMainRenrabexTvMessageDot == null) {
        break missingId;
      }

      id = R.id.activity_main_renrabex_tv_my;
      AppCompatImageView activityMainRenrabexTvMy = ViewBindings.findChildViewById(rootView, id);
      if (activityMainRenrabexTvMy == null) {
        break missingId;
      }

      id = R.id.activity_main_renrabex_tv_systematics;
      AppCompatImageView activityMainRenrabexTvSystematics = ViewBindings.findChildViewById(rootView, id);
      if (activityMainRenrabexTvSystematics == null) {
        break missingId;
      }

      // The last lookup; reaching it means the fourteen earlier views were all found.
      id = R.id.float_layout;
      FrameLayout floatLayout = ViewBindings.findChildViewById(rootView, id);
      if (floatLayout == null) {
        break missingId;
      }

      // This is reached only when all fifteen lookups found a view, so every field of the binding
      // is non-null.
      return new ActivityMainRenrabexBinding((LinearLayoutCompat) rootView,
          activityMainRenrabexListening, activityMainRenrabexListeningImage, activityMainRenrabexNvpScroll,
          activityMainRenrabexRlBottom, activityMainRenrabexRlCategory, activityMainRenrabexRlDiscover,
          activityMainRenrabexRlMy, activityMainRenrabexRlSystematics, activityMainRenrabexTlBottomPlayer,
          activityMainRenrabexTvCategory, activityMainRenrabexTvDiscover, activityMainRenrabexTvMessageDot,
          activityMainRenrabexTvMy, activityMainRenrabexTvSystematics, floatLayout);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message; an
    // id with no resource entry makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces here as a NullPointerException carrying that name, rather than as a
    // null field that would fail later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

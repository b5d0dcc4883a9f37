/*
 * Holds typed references to the views of the fragment_kids_mine layout so callers reach them
 * without repeated lookups. The static inflate method inflates the layout, optionally attaches it
 * to a parent, and hands the root to bind. bind looks up each required child by ID in a fixed
 * order and builds the binding only if every one is found. The first missing view stops the lookup
 * and is reported by its resource name in a NullPointerException. All references are final, so a
 * binding stays tied to the one view tree it was built from.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.common.widget.CustomFontTextView;
import com.zalravia.universal.R;

public final class FragmentKidsMineBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clKidsMineVip;

  @NonNull
  public final QMUIRadiusImageView ivHead;

  @NonNull
  public final AppCompatImageView ivKidsMineCoinGo;

  @NonNull
  public final AppCompatImageView ivKidsOpenVip;

  @NonNull
  public final AppCompatImageView ivKidsVipBg;

  @NonNull
  public final AppCompatImageView ivKidsVipStateBg;

  @NonNull
  public final LinearLayout llUserInfo;

  @NonNull
  public final RelativeLayout rlKidsMineAbout;

  @NonNull
  public final RelativeLayout rlKidsMineCoin;

  @NonNull
  public final RelativeLayout rlKidsMineFeedback;

  @NonNull
  public final RelativeLayout rlKidsMineNote;

  @NonNull
  public final CustomFontTextView tvBtnCopyId;

  @NonNull
  public final AppCompatTextView tvId;

  @NonNull
  public final AppCompatTextView tvKidsMineCoin;

  @NonNull
  public final AppCompatTextView tvKidsValidityPeriod;

  @NonNull
  public final AppCompatTextView tvKidsVipState;

  @NonNull
  public final CustomFontTextView tvMine;

  @NonNull
  public final CustomFontTextView tvName;

  public FragmentKidsMineBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clKidsMineVip, @NonNull QMUIRadiusImageView ivHead,
      @NonNull AppCompatImageView ivKidsMineCoinGo, @NonNull AppCompatImageView ivKidsOpenVip,
      @NonNull AppCompatImageView ivKidsVipBg, @NonNull AppCompatImageView ivKidsVipStateBg,
      @NonNull LinearLayout llUserInfo, @NonNull RelativeLayout rlKidsMineAbout,
      @NonNull RelativeLayout rlKidsMineCoin, @NonNull RelativeLayout rlKidsMineFeedback,
      @NonNull RelativeLayout rlKidsMineNote, @NonNull CustomFontTextView tvBtnCopyId,
      @NonNull AppCompatTextView tvId, @NonNull AppCompatTextView tvKidsMineCoin,
      @NonNull AppCompatTextView tvKidsValidityPeriod, @NonNull AppCompatTextView tvKidsVipState,
      @NonNull CustomFontTextView tvMine, @NonNull CustomFontTextView tvName) {
    this.rootView = rootView;
    this.clKidsMineVip = clKidsMineVip;
    this.ivHead = ivHead;
    this.ivKidsMineCoinGo = ivKidsMineCoinGo;
    this.ivKidsOpenVip = ivKidsOpenVip;
    this.ivKidsVipBg = ivKidsVipBg;
    this.ivKidsVipStateBg = ivKidsVipStateBg;
    this.llUserInfo = llUserInfo;
    this.rlKidsMineAbout = rlKidsMineAbout;
    this.rlKidsMineCoin = rlKidsMineCoin;
    this.rlKidsMineFeedback = rlKidsMineFeedback;
    this.rlKidsMineNote = rlKidsMineNote;
    this.tvBtnCopyId = tvBtnCopyId;
    this.tvId = tvId;
    this.tvKidsMineCoin = tvKidsMineCoin;
    this.tvKidsValidityPeriod = tvKidsValidityPeriod;
    this.tvKidsVipState = tvKidsVipState;
    this.tvMine = tvMine;
    this.tvName = tvName;
  }

  /**
   * Returns the view passed to bind as rootView, the top of the tree that every other field was
   * found under.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it; when attachToParent is true, parent must be non-null, since
   * it is dereferenced to add the view.
   */
  @NonNull
  public static FragmentKidsMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, because LayoutInflater.inflate
    // returns the parent rather than the layout root when it attaches; adding the view by hand
    // afterwards keeps root pointing at the layout's own top view for bind. The parent is still
    // passed so the root's layout parameters are generated from it.
    View root = inflater.inflate(R.layout.fragment_kids_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks every required view before creating the binding, so a caller never gets a binding with
   * a null field. Each lookup uses ViewBindings.findChildViewById under rootView; a null result
   * leaves the labelled block early with id still set to the failing ID.
   */
  @NonNull
  public static FragmentKidsMineBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so the first missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in field order and only the first missing ID is reported: if cl_kids_mine_vip
      // is present but iv_head is not, id holds R.id.iv_head when the block exits and the later
      // views are never searched.
      id = R.id.cl_kids_mine_vip;
      ConstraintLayout clKidsMineVip = ViewBindings.findChildViewById(rootView, id);
      if (clKidsMineVip == null) {
        break missingId;
      }

      id = R.id.iv_head;
      QMUIRadiusImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.iv_kids_mine_coin_go;
      AppCompatImageView ivKidsMineCoinGo = ViewBindings.findChildViewById(rootView, id);
      if (ivKidsMineCoinGo == null) {
        break missingId;
      }

      id = R.id.iv_kids_open_vip;
      AppCompatImageView ivKidsOpenVip = ViewBindings.findChildViewById(rootView, id);
      if (ivKidsOpenVip == null) {
        break missingId;
      }

      id = R.id.iv_kids_vip_bg;
      AppCompatImageView ivKidsVipBg = ViewBindings.findChildViewById(rootView, id);
      if (ivKidsVipBg == null) {
        break missingId;
      }

      id = R.id.iv_kids_vip_state_bg;
      AppCompatImageView ivKidsVipStateBg = ViewBindings.findChildViewById(rootView, id);
      if (ivKidsVipStateBg == null) {
        break missingId;
      }

      id = com.zhujiayi.lanrenenglish.R.id.ll_user_info;
      LinearLayout llUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (llUserInfo == null) {
        break missingId;
      }

      id = R.id.rl_kids_mine_about;
      RelativeLayout rlKidsMineAbout = ViewBindings.findChildViewById(rootView, id);
      if (rlKidsMineAbout == null) {
        break missingId;
      }

      id = R.id.rl_kids_mine_coin;
      RelativeLayout rlKidsMineCoin = ViewBindings.findChildViewById(rootView, id);
      if (rlKidsMineCoin == null) {
        break missingId;
      }

      id = R.id.rl_kids_mine_feedback;
      RelativeLayout rlKidsMineFeedback = ViewBindings.findChildViewById(rootView, id);
      if (rlKidsMineFeedback == null) {
        break missingId;
      }

      id = R.id.rl_kids_mine_note;
      RelativeLayout rlKidsMineNote = ViewBindings.findChildViewById(rootView, id);
      if (rlKidsMineNote == null) {
        break missingId;
      }

      id = com.zhujiayi.lanrenenglish.R.id.tv_btn_copy_id;
      CustomFontTextView tvBtnCopyId = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCopyId == null) {
        break missingId;
      }

      id = com.zhujiayi.lanrenenglish.R.id.tv_id;
      AppCompatTextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_kids_mine_coin;
      AppCompatTextView tvKidsMineCoin = ViewBindings.findChildViewById(rootView, id);
      if (tvKidsMineCoin == null) {
        break missingId;
      }

      id = R.id.tv_kids_validity_period;
      AppCompatTextView tvKidsValidityPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvKidsValidityPeriod == null) {
        break missingId;
      }

      id = R.id.tv_kids_vip_state;
      AppCompatTextView tvKidsVipState = ViewBindings.findChildViewById(rootView, id);
      if (tvKidsVipState == null) {
        break missingId;
      }

      id = R.id.tv_mine;
      CustomFontTextView tvMine = ViewBindings.findChildViewById(rootView, id);
      if (tvMine == null) {
        break missingId;
      }

      id = io.dcloud.base.R.id.tv_name;
      CustomFontTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all eighteen child views were found; the cast requires the root view to
      // be a LinearLayoutCompat, otherwise a ClassCastException is thrown instead of the
      // missing-view error.
      return new FragmentKidsMineBinding((LinearLayoutCompat) rootView, clKidsMineVip, ivHead,
          ivKidsMineCoinGo, ivKidsOpenVip, ivKidsVipBg, ivKidsVipStateBg, llUserInfo,
          rlKidsMineAbout, rlKidsMineCoin, rlKidsMineFeedback, rlKidsMineNote, tvBtnCopyId, tvId,
          tvKidsMineCoin, tvKidsValidityPeriod, tvKidsVipState, tvMine, tvName);
    }
    // Runs only after a break; getResourceName turns the numeric ID into its package:type/entry
    // name, so the message names the view, for example one ending in id/iv_head. It throws
    // Resources.NotFoundException instead if the ID has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the dub material list item layout: a LinearLayoutCompat root with a rounded cover image
 * and four text views for difficulty, sentence count, time and title. inflate builds the tree
 * unattached, adds it to the parent when asked, and passes it to bind. bind finds the cover, casts
 * the root to serve as materialLayout, then finds the four text views in order. Any lookup that
 * comes back null stops binding with a NullPointerException whose message carries the resource
 * name of that id.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.universal.R;

public final class RcvItemDubMaterialBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * Filled by bind from the view with id iv_dub_material_cover.
   */
  @NonNull
  public final QMUIRadiusImageView imgDubMaterialCover;

  /**
   * The root itself, not a searched child; bind passes the same object here and as rootView.
   */
  @NonNull
  public final LinearLayoutCompat materialLayout;

  @NonNull
  public final AppCompatTextView tvDubMaterialDifficulty;

  @NonNull
  public final AppCompatTextView tvDubMaterialSentenceCount;

  @NonNull
  public final AppCompatTextView tvDubMaterialTime;

  @NonNull
  public final AppCompatTextView tvDubMaterialTitle;

  public RcvItemDubMaterialBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull QMUIRadiusImageView imgDubMaterialCover,
      @NonNull LinearLayoutCompat materialLayout,
      @NonNull AppCompatTextView tvDubMaterialDifficulty,
      @NonNull AppCompatTextView tvDubMaterialSentenceCount,
      @NonNull AppCompatTextView tvDubMaterialTime,
      @NonNull AppCompatTextView tvDubMaterialTitle) {
    this.rootView = rootView;
    this.imgDubMaterialCover = imgDubMaterialCover;
    this.materialLayout = materialLayout;
    this.tvDubMaterialDifficulty = tvDubMaterialDifficulty;
    this.tvDubMaterialSentenceCount = tvDubMaterialSentenceCount;
    this.tvDubMaterialTime = tvDubMaterialTime;
    this.tvDubMaterialTitle = tvDubMaterialTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemDubMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while leaving attachToRoot false lets the parent's LayoutParams reach the
    // root, with attaching left to the explicit addView below.
    View root = inflater.inflate(R.layout.rcv_item_dub_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemDubMaterialBinding bind(@NonNull View rootView) {
    // Tracks the id currently searched so the message after the labelled block names the missing
    // view.
    int id;
    missingId: {
      // The cover is searched before the root cast, so a missing cover is reported even when the
      // root has the wrong type.
      id = R.id.iv_dub_material_cover;
      QMUIRadiusImageView imgDubMaterialCover = ViewBindings.findChildViewById(rootView, id);
      if (imgDubMaterialCover == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout root is not a LinearLayoutCompat; only reached
      // once the cover was found.
      LinearLayoutCompat materialLayout = (LinearLayoutCompat) rootView;

      // Text views are searched difficulty, sentence count, time, title; with time missing, id
      // stays at tv_dub_material_time and the title is never searched.
      id = R.id.tv_dub_material_difficulty;
      AppCompatTextView tvDubMaterialDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (tvDubMaterialDifficulty == null) {
        break missingId;
      }

      id = R.id.tv_dub_material_sentence_count;
      AppCompatTextView tvDubMaterialSentenceCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDubMaterialSentenceCount == null) {
        break missingId;
      }

      id = R.id.tv_dub_material_time;
      AppCompatTextView tvDubMaterialTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDubMaterialTime == null) {
        break missingId;
      }

      id = com.zhujiayi.lanrenenglish.R.id.tv_dub_material_title;
      AppCompatTextView tvDubMaterialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDubMaterialTitle == null) {
        break missingId;
      }

      // Reached only when the cover and all four text views were found.
      return new RcvItemDubMaterialBinding((LinearLayoutCompat) rootView, imgDubMaterialCover,
          materialLayout, tvDubMaterialDifficulty, tvDubMaterialSentenceCount, tvDubMaterialTime,
          tvDubMaterialTitle);
    }
    // getResourceName turns the last tried id into package:type/entry text; an id unknown to these
    // resources makes this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

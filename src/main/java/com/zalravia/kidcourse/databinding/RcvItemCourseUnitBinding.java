/*
 * Binds the unit list item, a LinearLayoutCompat root holding six text views, to final fields.
 * inflate builds R.layout.rcv_item_course_unit, optionally attaches it, and calls bind. bind casts
 * the root first, then looks up the six text views by ID in a fixed order. It breaks out at the
 * first one missing and throws an exception naming it.
 */
package com.zalravia.kidcourse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.kidcourse.R;

/**
 * When built by bind, rootView and unitRoot are the same LinearLayoutCompat, so changing either
 * one changes the single root view.
 */
public final class RcvItemCourseUnitBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * This is the root kept under a second name, not a child found by ID.
   */
  @NonNull
  public final LinearLayoutCompat unitRoot;

  @NonNull
  public final AppCompatTextView lockStateText;

  @NonNull
  public final AppCompatTextView unitNameText;

  @NonNull
  public final AppCompatTextView noteStateText;

  @NonNull
  public final AppCompatTextView sortText;

  @NonNull
  public final AppCompatTextView typeText;

  @NonNull
  public final AppCompatTextView watchStateText;

  public RcvItemCourseUnitBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat unitRoot, @NonNull AppCompatTextView lockStateText,
      @NonNull AppCompatTextView unitNameText, @NonNull AppCompatTextView noteStateText,
      @NonNull AppCompatTextView sortText, @NonNull AppCompatTextView typeText,
      @NonNull AppCompatTextView watchStateText) {
    this.rootView = rootView;
    this.unitRoot = unitRoot;
    this.lockStateText = lockStateText;
    this.unitNameText = unitNameText;
    this.noteStateText = noteStateText;
    this.sortText = sortText;
    this.typeText = typeText;
    this.watchStateText = watchStateText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RcvItemCourseUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is left to the addView below.
    View root = inflater.inflate(R.layout.rcv_item_course_unit, parent, false);
    // parent must be non-null when this branch runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcvItemCourseUnitBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child view that is missing.
    int id;
    missingId: {
      // This cast runs before id is first assigned, so it must never break out of the block. A
      // break at that point would reach getResourceName with id unassigned, which Java's
      // definite-assignment rule rejects at compile time.
      LinearLayoutCompat unitRoot = (LinearLayoutCompat) rootView;

      // Lookups run in this order, so if tv_unit_lock_state and tv_unit_watch_state are both
      // absent, the exception names tv_unit_lock_state.
      id = R.id.tv_unit_lock_state;
      AppCompatTextView lockStateText = ViewBindings.findChildViewById(rootView, id);
      if (lockStateText == null) {
        break missingId;
      }

      id = R.id.tv_unit_name;
      AppCompatTextView unitNameText = ViewBindings.findChildViewById(rootView, id);
      if (unitNameText == null) {
        break missingId;
      }

      id = R.id.tv_unit_note_state;
      AppCompatTextView noteStateText = ViewBindings.findChildViewById(rootView, id);
      if (noteStateText == null) {
        break missingId;
      }

      id = R.id.tv_unit_sort;
      AppCompatTextView sortText = ViewBindings.findChildViewById(rootView, id);
      if (sortText == null) {
        break missingId;
      }

      id = R.id.tv_unit_type;
      AppCompatTextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      id = R.id.tv_unit_watch_state;
      AppCompatTextView watchStateText = ViewBindings.findChildViewById(rootView, id);
      if (watchStateText == null) {
        break missingId;
      }

      return new RcvItemCourseUnitBinding((LinearLayoutCompat) rootView, unitRoot, lockStateText,
          unitNameText, noteStateText, sortText, typeText, watchStateText);
    }
    // Reached only through a break. id holds the ID checked just before it, which is converted to
    // its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

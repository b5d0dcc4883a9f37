/*
 * Binds the dialog_collection_quit layout: inflate creates the tree and passes it to bind, which
 * resolves a container and two text views by id and wraps them with the root RelativeLayout. A
 * missing child makes bind throw instead of returning a partly filled binding, so every field is
 * non-null once bind succeeds.
 */
package com.zalravia.longvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.longvideo.R;

public final class DialogCollectionQuitBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayoutCompat collectionQuit;

  @NonNull
  public final AppCompatTextView continueText;

  @NonNull
  public final AppCompatTextView quitText;

  public DialogCollectionQuitBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayoutCompat collectionQuit, @NonNull AppCompatTextView continueText,
      @NonNull AppCompatTextView quitText) {
    this.rootView = rootView;
    this.collectionQuit = collectionQuit;
    this.continueText = continueText;
    this.quitText = quitText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCollectionQuitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is left to the next step, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_collection_quit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCollectionQuitBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    // The lookups run in a fixed order, so with both tv_continue and tv_quit absent only
    // tv_continue appears in the error.
    missingId: {
      id = R.id.ll_collection_quit;
      LinearLayoutCompat collectionQuit = ViewBindings.findChildViewById(rootView, id);
      if (collectionQuit == null) {
        break missingId;
      }

      id = R.id.tv_continue;
      AppCompatTextView continueText = ViewBindings.findChildViewById(rootView, id);
      if (continueText == null) {
        break missingId;
      }

      id = R.id.tv_quit;
      AppCompatTextView quitText = ViewBindings.findChildViewById(rootView, id);
      if (quitText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new DialogCollectionQuitBinding((RelativeLayout) rootView, collectionQuit,
          continueText, quitText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

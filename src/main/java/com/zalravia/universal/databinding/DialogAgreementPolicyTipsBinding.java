/*
 * Binds the dialog_agreement_policy_tips layout: a LinearLayoutCompat root holding two required
 * AppCompatButton children and one AppCompatTextView. Both inflate overloads end in bind, which
 * resolves every child by id before calling the constructor, so a binding is only ever built with
 * all four views in hand. If any child is absent, bind throws instead of returning a partial
 * binding.
 */
package com.zalravia.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalravia.universal.R;

public final class DialogAgreementPolicyTipsBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnAgree;

  @NonNull
  public final AppCompatButton btnDisagree;

  @NonNull
  public final AppCompatTextView tvAgreementPolicyTips;

  public DialogAgreementPolicyTipsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btnAgree, @NonNull AppCompatButton btnDisagree,
      @NonNull AppCompatTextView tvAgreementPolicyTips) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnDisagree = btnDisagree;
    this.tvAgreementPolicyTips = tvAgreementPolicyTips;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAgreementPolicyTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root is detached and gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAgreementPolicyTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; when attachToParent is true the root is added to
    // parent afterwards, so parent must be non-null in that case or addView throws.
    View root = inflater.inflate(R.layout.dialog_agreement_policy_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAgreementPolicyTipsBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, report its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed; for example, if btn_disagree is absent, id equals R.id.btn_disagree when the
    // exception is built below.
    missingId: {
      id = R.id.btn_agree;
      AppCompatButton btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btn_disagree;
      AppCompatButton btnDisagree = ViewBindings.findChildViewById(rootView, id);
      if (btnDisagree == null) {
        break missingId;
      }

      id = R.id.tv_agreement_policy_tips;
      AppCompatTextView tvAgreementPolicyTips = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementPolicyTips == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a LinearLayoutCompat; any other root type fails here
      // with ClassCastException.
      return new DialogAgreementPolicyTipsBinding((LinearLayoutCompat) rootView, btnAgree,
          btnDisagree, tvAgreementPolicyTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

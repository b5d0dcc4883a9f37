/*
 * Binds one sentence row from rcv_item_dub_sentence, which holds a RelativeLayout and two text
 * views under a LinearLayoutCompat root. inflate builds the row, adds it to a parent when asked
 * and calls bind. bind looks up all three children by id before it constructs the binding.
 */
package com.zalravia.universal.databinding;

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

import com.zalravia.universal.R;

public final class RcvItemDubSentenceBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final RelativeLayout rlDubSentence;

    @NonNull
    public final AppCompatTextView tvDubbingChinese;

    @NonNull
    public final AppCompatTextView tvDubbingEnglish;

    public RcvItemDubSentenceBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull RelativeLayout rlDubSentence,
            @NonNull AppCompatTextView tvDubbingChinese,
            @NonNull AppCompatTextView tvDubbingEnglish) {
        this.rootView = rootView;
        this.rlDubSentence = rlDubSentence;
        this.tvDubbingChinese = tvDubbingChinese;
        this.tvDubbingEnglish = tvDubbingEnglish;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Unlike the other bindings here, this one does not reuse the root as a field. The root is
     * only cast to fill rootView once every lookup has passed.
     */
    @NonNull
    public static RcvItemDubSentenceBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the id of the first missing one is reported.
        int id;
        missingId: {
            id = R.id.rl_dub_sentence;
            RelativeLayout rlDubSentence = ViewBindings.findChildViewById(rootView, id);
            if (rlDubSentence == null) {
                break missingId;
            }

            // This id and the next one come from another package's R class rather than the R
            // imported above. The inflated layout must contain views with exactly these ids, or
            // the lookup breaks out.
            id = com.zhujiayi.lanrenenglish.R.id.tv_dubbing_chinese;
            AppCompatTextView tvDubbingChinese = ViewBindings.findChildViewById(rootView, id);
            if (tvDubbingChinese == null) {
                break missingId;
            }

            id = com.zhujiayi.lanrenenglish.R.id.tv_dubbing_english;
            AppCompatTextView tvDubbingEnglish = ViewBindings.findChildViewById(rootView, id);
            if (tvDubbingEnglish == null) {
                break missingId;
            }

            // The cast runs only after all three lookups succeed, so a root that is not a
            // LinearLayoutCompat throws ClassCastException here and not in the error path.
            return new RcvItemDubSentenceBinding((LinearLayoutCompat) rootView,
                    rlDubSentence, tvDubbingChinese, tvDubbingEnglish);
        }
        // After a break, id holds the first of the three ids that failed. For example, it is
        // tv_dubbing_english when the first two views were found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RcvItemDubSentenceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.rcv_item_dub_sentence, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

/*
 * Bottom-sheet dialog for a single word entry. onClick routes each tap on the close, audio,
 * search, collect or copy view to the matching listener and passes it wordItem. The caller sets
 * wordItem and the listeners as public fields before the dialog is tapped, and a null listener
 * just skips its callback. Search and copy close the dialog after their callback, audio leaves it
 * open, and collect hands the dialog itself to its listener.
 */
package com.zalravia.fanzhuan.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.zalravia.fanzhuan.R;
import com.zalravia.library_model.db.UnitWordsTab;

public class LessonQueryWordDialog extends AppCompatDialog implements View.OnClickListener {
    public UnitWordsTab wordItem;

    public WordListener audioListener;
    public CollectListener collectListener;
    public WordListener copyListener;
    public WordListener searchListener;

    protected LessonQueryWordDialog(Context context) {
        super(context);
    }

    private void setOnAudioListener(WordListener clickListener) {
        audioListener = clickListener;
    }

    private void setOnCollectListener(CollectListener clickListener) {
        collectListener = clickListener;
    }

    private void setOnCopyListener(WordListener clickListener) {
        copyListener = clickListener;
    }

    private void setOnSearchListener(WordListener clickListener) {
        searchListener = clickListener;
    }

    /**
     * Checks isShowing first, so calling this on a dialog that is already closed does nothing.
     */
    public final void dismissIfShowing() {
        if (isShowing()) dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_btn_close) {
            dismissIfShowing();
        } else if (id == R.id.iv_btn_audio) {
            if (audioListener != null) {
                audioListener.onWordSelected(wordItem);
            }
        } else if (id == R.id.rl_search) {
            if (searchListener != null) {
                searchListener.onWordSelected(wordItem);
            }
            dismissIfShowing();
        } else if (id == R.id.rl_collect) {
            // Unlike search and copy, collect leaves closing to the listener, which receives this
            // dialog and can dismiss it itself.
            if (collectListener != null) {
                collectListener.onCollect(this, wordItem);
            }
        } else if (id == R.id.rl_copy) {
            if (copyListener != null) {
                copyListener.onWordSelected(wordItem);
            }
            dismissIfShowing();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        // Height comes from a shared dimension resource and is read before the window null check;
        // the dialog spans the full width at this fixed height and is anchored to the bottom.
        int height = getContext().getResources().getDimensionPixelOffset(com.zalravia.common.R.dimen.dp_214);

        if (window == null) return;

        // Dimming is removed so the screen behind stays at full brightness while the dialog is
        // open.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(com.zalravia.common.R.color.windowBackground);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    public interface CollectListener {
        void onCollect(LessonQueryWordDialog dialog, UnitWordsTab wordItem);
    }

    public interface WordListener {
        void onWordSelected(UnitWordsTab wordItem);
    }
}

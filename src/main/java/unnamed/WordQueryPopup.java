/*
 * Shows a word's spelling, phonetic symbol, meaning and collect state in a full-width PopupWindow
 * at the bottom of an anchor's window, and forwards button taps to optional listeners. The Builder
 * creates the popup, installs listeners through its private setters and binds the word. bindWord
 * stores the word that every later callback receives, so it must run before taps matter. onClick
 * routes by view id: search and copy dismiss after their callback, audio and collect leave the
 * popup open, and close only dismisses.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.layout.QMUIRelativeLayout;
import com.zalravia.fanzhuan.R;
import com.zalravia.library_model.db.UnitWordsTab;

/**
 * 课程查词弹出层
 */
public class WordQueryPopup implements View.OnClickListener {
    /**
     * Each listener may stay null; onClick checks before calling, so an unset action is ignored.
     */
    public WordActionListener audioListener;
    public WordActionListener copyListener;
    public WordActionListener searchListener;
    public CollectListener collectListener;
    public Context context;
    public View contentView;
    public PopupWindow popupWindow;
    /**
     * Set by bindWord and passed to every listener; null until a word is bound.
     */
    public UnitWordsTab word;

    public WordQueryPopup(Context context) {
        this.context = context;
        // Inflated without a parent, so the popup's own width and height below decide its size
        // rather than the layout root's params.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.flip_dialog_lesson_query_word, null);
        this.contentView.findViewById(R.id.iv_btn_audio).setOnClickListener(this);
        this.contentView.findViewById(R.id.iv_btn_close).setOnClickListener(this);
        this.contentView.findViewById(R.id.rl_search).setOnClickListener(this);
        this.contentView.findViewById(R.id.rl_collect).setOnClickListener(this);
        this.contentView.findViewById(R.id.rl_copy).setOnClickListener(this);
        // Fixed height from a dimension resource; the width -1 below is MATCH_PARENT, stretching
        // the popup across the window.
        int height = this.context.getResources().getDimensionPixelOffset(com.zalravia.common.R.dimen.dp_214);
        // A QMUIRelativeLayout root also gets a shadow at full alpha; otherwise both branches
        // build the same popup with the same animation.
        if (this.contentView instanceof QMUIRelativeLayout) {
            int radius = this.context.getResources().getDimensionPixelOffset(com.zalravia.common.R.dimen.dp_50);
            QMUIRelativeLayout layout = (QMUIRelativeLayout) this.contentView;
            layout.setShadowElevation(radius);
            layout.setShadowAlpha(1f);
            this.popupWindow = new PopupWindow(layout, -1, height);
            this.popupWindow.setAnimationStyle(com.zalravia.common.R.style.DialogAnimation);
        } else {
            this.popupWindow = new PopupWindow(this.contentView, -1, height);
            this.popupWindow.setAnimationStyle(com.zalravia.common.R.style.DialogAnimation);
        }
    }

    /**
     * Private, so listeners are installed through the nested Builder's chained setters.
     */
    private void setOnAudioListener(WordActionListener listener) {
        this.audioListener = listener;
    }

    private void setOnCollectListener(CollectListener listener) {
        this.collectListener = listener;
    }

    private void setOnCopyListener(WordActionListener listener) {
        this.copyListener = listener;
    }

    private void setOnSearchListener(WordActionListener listener) {
        this.searchListener = listener;
    }

    /**
     * Swaps the collect label's icon, text and color between the collected and uncollected looks,
     * and does nothing if the view is missing or not an AppCompatTextView. A CollectListener can
     * call this after toggling, since it receives the popup.
     */
    public void updateCollectState(boolean collected) {
        AppCompatTextView tvCollect = this.findTextView(R.id.tv_collect);
        if (tvCollect != null) {
            if (collected) {
                tvCollect.setCompoundDrawablesWithIntrinsicBounds(com.zalravia.library_res.R.drawable.svg_flip_has_collect, 0, 0, 0);
                tvCollect.setText("已收藏");
                tvCollect.setTextColor(ContextCompat.getColor(this.context, com.zalravia.common.R.color.base_text_color_gray_999));
            } else {
                tvCollect.setCompoundDrawablesWithIntrinsicBounds(com.zalravia.library_res.R.drawable.svg_flip_collect, 0, 0, 0);
                tvCollect.setText("收藏");
                tvCollect.setTextColor(ContextCompat.getColor(this.context, com.zalravia.common.R.color.base_text_color_black_333));
            }
        }
    }

    /**
     * Dismisses only while showing, so a second call does nothing.
     */
    public final void dismiss() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * Returns null when there is no content view or the id is absent or not an AppCompatTextView,
     * so callers check before use.
     */
    public final AppCompatTextView findTextView(int id) {
        if (this.contentView != null) {
            View view = this.contentView.findViewById(id);
            if (view instanceof AppCompatTextView) {
                return (AppCompatTextView) view;
            }
        }
        return null;
    }

    public final void bindWord(UnitWordsTab word) {
        this.word = word;

        if (this.findTextView(R.id.tv_word) != null) {
            this.findTextView(R.id.tv_word).setText(word.getWord());
        }
        // The audio button is enabled only when the word has an audio URL.
        this.contentView.findViewById(R.id.iv_btn_audio).setEnabled(!TextUtils.isEmpty(word.getWordAudioUrl()));

        if (this.findTextView(R.id.tv_symbol) != null) {
            // The phonetic symbol is hidden when empty and shown otherwise.
            this.findTextView(R.id.tv_symbol).setVisibility(TextUtils.isEmpty(word.getWordPhoneticSymbol()) ? View.GONE : View.VISIBLE);
            this.findTextView(R.id.tv_symbol).setText(word.getWordPhoneticSymbol());
        }

        if (this.findTextView(R.id.tv_word_cn) != null) {
            this.findTextView(R.id.tv_word_cn).setText(TextUtils.isEmpty(word.getWordInterpretation()) ? ("没有释义") : word.getWordInterpretation());
        }

        // Without an interpretation the collect button is disabled, so its clicks do not reach
        // onClick, and is drawn in its grey uncollected look; otherwise the stored collect state
        // decides the look.
        this.contentView.findViewById(R.id.rl_collect).setEnabled(!TextUtils.isEmpty(word.getWordInterpretation()));
        if (TextUtils.isEmpty(word.getWordInterpretation())) {
            AppCompatTextView tv = this.findTextView(R.id.tv_collect);
            tv.setCompoundDrawablesWithIntrinsicBounds(com.zalravia.library_res.R.drawable.svg_flip_nu_collect, 0, 0, 0);
            tv.setText("收藏");
            tv.setTextColor(ContextCompat.getColor(this.context, com.zalravia.common.R.color.base_text_color_gray_999));
        } else {
            // 加收藏判断
            boolean favorites = UserSession.CurrentUser.isCollected(word.getWordNo());
            this.updateCollectState(favorites);
        }
    }

    public final void showAtBottom(View anchorView) {
        // Gravity.BOTTOM with zero offsets places the popup at the bottom of the anchor's window,
        // not beside the anchor view.
        this.popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_btn_close) {
            this.dismiss();
        } else if (id == R.id.iv_btn_audio) {
            if (this.audioListener != null) {
                this.audioListener.onAction(this.word);
            }
        } else if (id == R.id.rl_search) {
            // Search and copy close the popup after their callback, even when no listener is set.
            if (this.searchListener != null) {
                this.searchListener.onAction(this.word);
            }

            this.dismiss();
        } else if (id == R.id.rl_collect) {
            // Collect passes the popup itself so the listener can update the collect label; the
            // popup stays open.
            if (this.collectListener != null) {
                this.collectListener.onCollect(this, this.word);
            }
        } else if (id == R.id.rl_copy) {
            if (this.copyListener != null) {
                this.copyListener.onAction(this.word);
            }

            this.dismiss();
        }
    }

    public interface CollectListener {
        void onCollect(WordQueryPopup popup, UnitWordsTab word);
    }

    public interface WordActionListener {
        void onAction(UnitWordsTab word);
    }

    /**
     * Each setter returns the builder so calls chain; the popup is created in the constructor, so
     * dismiss, isShowing and the setters work at once.
     */
    public static class Builder {
        public WordQueryPopup popup;

        public Builder(Context context) {
            this.popup = new WordQueryPopup(context);
        }

        public void dismiss() {
            this.popup.dismiss();
        }

        public boolean isShowing() {
            return this.popup.popupWindow.isShowing();
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.popup.popupWindow.setOutsideTouchable(outsideTouchable);
            return this;
        }

        public Builder setAudioListener(WordActionListener listener) {
            this.popup.setOnAudioListener(listener);
            return this;
        }

        public Builder setCollectListener(CollectListener listener) {
            this.popup.setOnCollectListener(listener);
            return this;
        }

        public Builder setCopyListener(WordActionListener listener) {
            this.popup.setOnCopyListener(listener);
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.popup.popupWindow.setOnDismissListener(listener);
            return this;
        }

        public Builder setSearchListener(WordActionListener listener) {
            this.popup.setOnSearchListener(listener);
            return this;
        }

        /**
         * Binds immediately, like bindWord below but chainable; listeners set afterwards still get
         * this word because it is read at click time.
         */
        public Builder setWord(UnitWordsTab word) {
            this.popup.bindWord(word);
            return this;
        }

        public void showAt(View anchorView) {
            // A popup already showing is dismissed first, so it is shown afresh at the given
            // anchor.
            if (this.popup.popupWindow.isShowing()) this.popup.popupWindow.dismiss();
            this.popup.showAtBottom(anchorView);
        }

        public void bindWord(UnitWordsTab word) {
            this.popup.bindWord(word);
        }
    }
}

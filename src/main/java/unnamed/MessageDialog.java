/*
 * A configurable two-button message dialog. Its setters chain by returning this, and onCreate
 * copies whichever values are set into the views of the layout from getLayoutId. Setters therefore
 * have to run before the dialog is created; later calls change the fields but not the views
 * already shown. Null or empty texts leave the layout's own text, and a button whose listener is
 * null at creation gets no click handler here. Clicks do not dismiss the dialog; each listener
 * receives the dialog and decides.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalravia.kidcourse.R;

public class MessageDialog extends BaseDialog2 {
    public String title;
    public String content;
    public String leftText;
    public String rightText;
    public OnDialogClickListener leftListener;
    public OnDialogClickListener rightListener;

    public MessageDialog(Context context) {
        super(context);
    }

    /**
     * Reached only when a left listener existed at onCreate; the field is read at click time, so
     * setting it to null afterwards throws.
     */
    private void onLeftClick(View v) {
        leftListener.onClick(this);
    }

    private void onRightClick(View v) {
        rightListener.onClick(this);
    }

    public MessageDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public MessageDialog setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public MessageDialog setLeftListener(OnDialogClickListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public MessageDialog setRightListener(OnDialogClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    public MessageDialog setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleLabel = findViewById(R.id.tv_title);
        // The title, content and button ids come from three different packages' R classes.
        TextView contentLabel = findViewById(com.elrivio.alipush.R.id.tv_content);
        Button leftBtn = findViewById(com.zalravia.universal.R.id.btn_left);
        Button rightBtn = findViewById(com.zalravia.universal.R.id.btn_right);

        // TextUtils.isEmpty treats null and "" alike, so neither overwrites the layout's text.
        if (!TextUtils.isEmpty(title)) {
            titleLabel.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            contentLabel.setText(content);
        }

        if (!TextUtils.isEmpty(leftText)) {
            leftBtn.setText(leftText);
        }

        if (leftListener != null) {
            // The lambda calls onLeftClick, which reads the field on each click, so a later
            // setLeftListener call replaces the callback.
            leftBtn.setOnClickListener(v-> onLeftClick(v));
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightBtn.setText(rightText);
        }

        if (rightListener != null) {
            rightBtn.setOnClickListener(v-> onRightClick(v));
        }
    }

    @Override
    public int getLayoutId() {
        return com.zalravia.universal.R.layout.dialog_message_confirm_v2;
    }

    public interface OnDialogClickListener {
        void onClick(MessageDialog dialog);
    }
}

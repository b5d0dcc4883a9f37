/*
 * A two-button confirmation dialog on BaseDialog2 whose layout comes from getLayoutId. The
 * constructor stores the texts and the listener; onCreate binds them to views and registers this
 * dialog as the click handler for both buttons. A click then calls the listener and dismisses.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalravia.universal.R;

public class ConfirmDialog extends BaseDialog2 implements View.OnClickListener{
    public String title;
    public String content;
    public String buttonText;
    public OnConfirmClickListener listener;

    public ConfirmDialog(Context context,String title, String content, String buttonText, OnConfirmClickListener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left button cancels and the right button confirms. Both dismiss the dialog after the
        // listener returns.
        if (id == R.id.btn_left) {
            // The listener is used without a null check, so a null listener throws
            // NullPointerException on click.
            listener.onCancel(this);
            dismiss();
        } else if (id == R.id.btn_right) {
            listener.onConfirm();
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_message_confirm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button leftBtn = findViewById(R.id.btn_left);
        Button rightBtn = findViewById(R.id.btn_right);
        // The content label's id comes from a different package's R class than the buttons' ids.
        TextView contentLabel = findViewById(com.elrivio.alipush.R.id.tv_content);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        // The title fills the content label, the content string labels the left button, and
        // buttonText labels the right button.
        contentLabel.setText(title);
        leftBtn.setText(content);
        rightBtn.setText(buttonText);
        contentLabel.setGravity(Gravity.CENTER);
    }

    /**
     * onCancel receives the dialog, while onConfirm receives nothing.
     */
    public interface OnConfirmClickListener {
        void onConfirm();
        void onCancel(ConfirmDialog dialog);
    }
}

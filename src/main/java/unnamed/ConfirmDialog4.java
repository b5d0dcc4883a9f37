/*
 * Shows a confirm dialog built from the dialog_common_vip layout, with cancel and confirm buttons
 * and a message line. Confirm calls the listener's onConfirm and then closes the dialog, while
 * cancel only closes it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrivio.alipush.R;

/**
 * 通用的dialog
 */

public class ConfirmDialog4 extends BaseDialog2 implements View.OnClickListener {
    public interface ConfirmListener {
        void onConfirm();
    }

    public ConfirmListener listener;
    public String message;

    public ConfirmDialog4(Context context, ConfirmListener listener, String message) {
        super(context);
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == com.zalravia.universal.R.id.btn_confirm) {
            // The listener is called before dismiss and without a null check, so the constructor
            // must be given a listener.
            listener.onConfirm();
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button cancelButton = findViewById(R.id.btn_cancel);
        Button confirmButton = findViewById(com.zalravia.universal.R.id.btn_confirm);
        TextView content = findViewById(R.id.tv_content);

        // A null or empty message keeps the layout's own text; otherwise a question mark is
        // appended, so "Delete item" shows as "Delete item?".
        if (!TextUtils.isEmpty(message)) {
            content.setText(message + "?");
        }
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return com.zalravia.universal.R.layout.dialog_common_vip;
    }
}

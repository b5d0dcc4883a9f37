/*
 * Shows a three-button dialog before a download starts. Continue runs the caller's ConfirmListener
 * and closes the dialog. Settings opens SettingActivity with a slide-in transition and closes the
 * dialog. Cancel only closes it. The caller builds the dialog with a Context, sets the listener
 * and then shows it, and onCreate routes all three buttons to this one click handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elrivio.alipush.R;
import com.zalravia.universal.ui.activity.SettingActivity;

public class DownloadConfirmDialog extends BaseDialog2 implements View.OnClickListener {

    /**
     * This context starts SettingActivity and is later cast to Activity, so it must be an Activity
     * for the settings button to work.
     */
    public Context context;
    public ConfirmListener listener;

    public DownloadConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return com.zalravia.universal.R.layout.dialog_download_message_confirm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button confirm = findViewById(com.zalravia.universal.R.id.btn_continue);
        Button setting = findViewById(com.zalravia.universal.R.id.btn_setting);
        Button cancel = findViewById(R.id.btn_cancel);

        confirm.setOnClickListener(this);
        setting.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            this.dismiss();
        } else if (id == com.zalravia.universal.R.id.btn_continue) {
            // The listener is called without a null check, so setListener must run before the user
            // can press continue.
            listener.onConfirm();
            this.dismiss();
        } else if (id == com.zalravia.universal.R.id.btn_setting) {
            Intent intent = new Intent(context, SettingActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(com.zalravia.universal.R.anim.renrabex_slide_in_from_right, com.zalravia.fanzhuan.R.anim.donot_move);
            this.dismiss();
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }

}

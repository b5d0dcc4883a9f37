/*
 * Record dialog pinned to the bottom with a two-tap flow. The first tap on either icon shows the
 * recording view, blocks cancelling, calls onRecordStart and sets recordFinished. The second tap
 * calls onRecordStop and dismisses. onDismiss runs on every kind of dismissal and clears the flag,
 * notifies the listener, re-enables cancelling and restores the start view, so the instance can be
 * reused.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zalravia.common.R;

public class RecordDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Content height in pixels, taken from a dimension resource and used as the root view's
     * height.
     */
    public int layoutHeight;

    /**
     * When false, the next tap starts recording; when true, it stops. onDismiss resets it.
     */
    public boolean recordFinished = false;

    public AppCompatTextView recordText;
    public AppCompatImageView recordingIcon;
    public AppCompatImageView recordAudioIcon;
    public RecordDialogListener listener;

    public RecordDialog(@NonNull Context context) {
        this(context, R.style.QMUI_Dialog);
    }



    public RecordDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // This must be assigned before initView, which passes it to setContentView.
        layoutHeight = context.getResources().getDimensionPixelOffset(com.elrivio.alipush.R.dimen.dp_143);
        initView();
    }

    public final void initView() {
        // With a null parent, the root's size comes only from the LayoutParams passed at the end
        // of this method.
        View root = getLayoutInflater().inflate(com.zalravia.universal.R.layout.layout_question_large_record, null);
        recordAudioIcon = root.findViewById(com.zalravia.universal.R.id.iv_record_audio);
        recordingIcon = root.findViewById(com.zalravia.universal.R.id.iv_recording);
        recordText = root.findViewById(com.zalravia.universal.R.id.tv_record_text);

        recordText.setText("点击话筒，开始跟读练习");
        recordAudioIcon.setImageResource(com.zalravia.universal.R.mipmap.ic_qa_record_l);
        GlideUtils.loadGif(getContext(), com.zalravia.universal.R.drawable.gif_qa_recording, recordingIcon);
        // Self-registration routes every dismissal, including cancels, through onDismiss.
        setOnDismissListener(this);

        // One handler serves both icons, and the recordFinished flag picks the action.
        recordAudioIcon.setOnClickListener(this);
        recordingIcon.setOnClickListener(this);


        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight));
    }

    public void setListener(RecordDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Back-key cancel and outside-touch cancel are switched together.
     */
    public void setDismissible(boolean enable) {
        this.setCancelable(enable);
        this.setCanceledOnTouchOutside(enable);
    }

    public final void showStartState() {
        recordAudioIcon.setVisibility(View.VISIBLE);
        recordingIcon.setVisibility(View.GONE);
        recordText.setText("点击话筒，开始跟读练习");
    }

    public final void showFinishState() {
        recordAudioIcon.setVisibility(View.GONE);
        recordingIcon.setVisibility(View.VISIBLE);
        recordText.setText("点击波纹，完成录音");
    }

    @Override
    public void onClick(View v) {
        if(!recordFinished) {
            showFinishState();
            // Cancelling is locked during recording, so it ends only through a second tap.
            setDismissible(false);
            if(listener != null) {
                listener.onRecordStart(this);
            }
            // The flag changes after the callback, so onRecordStart sees it as false.
            recordFinished = true;
        } else {
            if(listener != null) {
                listener.onRecordStop(this);
            }
            // The dialog is dismissed only if onRecordStop has not already closed it.
            if(isShowing()) {
                this.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // With no window, the theme's default layout is kept.
        if (window == null) {
            return;
        }
        // Full width, wrapped height and bottom gravity make the dialog a bottom panel.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        recordFinished = false;
        if(listener != null) {
            listener.onDismiss();
        }
        setDismissible(true);
        showStartState();
        dialog.dismiss();
    }

    /**
     * The callbacks arrive in order: start on the first tap, stop on the second tap, then
     * onDismiss on any dismissal.
     */
    public interface RecordDialogListener {
        void onRecordStart(RecordDialog dialog);
        void onRecordStop(RecordDialog dialog);
        void onDismiss();
    }

    /**
     * The builder constructs the dialog immediately, and its setListener returns the builder for
     * chaining.
     */
    public static class RecordDialogBuilder {
        public RecordDialog dialog;

        public RecordDialogBuilder(Context context) {
            dialog = new RecordDialog(context);
        }

        public RecordDialog getDialog() {
            return dialog;

        }

        public RecordDialogBuilder setListener(RecordDialogListener listener) {
            dialog.setListener(listener);
            return this;
        }
    }

}

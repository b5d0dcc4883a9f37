package com.zalravia.universal.pop;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalravia.universal.R;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class RoundHeadIosSelectDialog extends BaseBottomDialog implements View.OnClickListener {

    public RelativeLayout cancelLayout;
    public RelativeLayout photoLayout;
    public RelativeLayout cameraLayout;
    public RelativeLayout backLayout;

    public RoundHeadIosSelectDialog.HeadSelectListener listener;

    @Override
    public void bindView(View view) {
        // Order matters: setListeners uses the fields that findViews assigns.
        findViews(view);
        setListeners();
        initData();
    }

    public final void setListeners() {
        cancelLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
    }

    public final void findViews(View view) {
        cancelLayout = view.findViewById(R.id.rl_cancel);
        backLayout = view.findViewById(com.zalravia.common.R.id.rl_back);
        photoLayout = view.findViewById(R.id.rl_photo);
        cameraLayout = view.findViewById(R.id.rl_camera);
    }

    @Override
    public void onClick(View view) {
        // Only cancel and back close without a callback; the photo and camera rows call onPhoto or
        // onCamera and then dismiss.
        switch (view.getId()) {

            case R.id.rl_cancel:
            case com.zalravia.common.R.id.rl_back:
                dismiss();
                break;
            case R.id.rl_photo:
                listener.onPhoto();
                dismiss();
                break;
            case R.id.rl_camera:
                listener.onCamera();
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogNew);
    }

    @Override
    public float getDimAmount() {
        return 0.4f;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pop_round_head_select;
    }

    public final void initData(){

    }

    public interface HeadSelectListener{
         void onPhoto();
         void onCamera();

    }
}

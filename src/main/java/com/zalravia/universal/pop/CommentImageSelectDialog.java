/*
 * Shows a bottom sheet with photo, camera, back and cancel rows, using the pop_round_head_select
 * layout, a no-title style and 0.4 dimming. bindView looks up the four rows first and then makes
 * this dialog their click handler. A photo or camera tap calls the matching OnImageSelectListener
 * method and then closes the sheet, while back or cancel only close it. setSelectListener must be
 * called before either of those two rows is tapped, because onClick calls the listener without a
 * null check.
 */
package com.zalravia.universal.pop;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalravia.universal.R;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class CommentImageSelectDialog extends BaseBottomDialog implements View.OnClickListener{

    public RelativeLayout backLayout;
    public RelativeLayout cancelLayout;
    public RelativeLayout photoLayout;
    public RelativeLayout cameraLayout;

    public OnImageSelectListener listener;

    @Override
    public int getLayoutRes() {
        return R.layout.pop_round_head_select;
    }

    /**
     * initViews has to run before bindClickListeners, which calls setOnClickListener on the fields
     * that initViews fills and that are null until then.
     */
    @Override
    public void bindView(View view) {
        //绑定布局
        initViews(view);

        //绑定动作
        bindClickListeners();

        placeholder();
    }


    public final void bindClickListeners()
    {
        cancelLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
    }

    public final void initViews(View view)
    {
        cancelLayout = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        backLayout = (RelativeLayout) view.findViewById(com.zalravia.common.R.id.rl_back);

        photoLayout = (RelativeLayout) view.findViewById(R.id.rl_photo);
        cameraLayout = (RelativeLayout) view.findViewById(R.id.rl_camera);
    }

    public final void placeholder()
    {}

    public void setSelectListener(OnImageSelectListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Back and cancel share one branch, which closes the sheet without calling the listener.
        switch (view.getId()){
            case com.zalravia.common.R.id.rl_back:
            case R.id.rl_cancel:
                dismiss();
                break;
            case R.id.rl_photo:
                listener.onPhotoSelected();
                dismiss();
                break;
            case R.id.rl_camera:
                listener.onCameraSelected();
                dismiss();
                break;
            default:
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
        return 0.4f; //设置dialog 的透明度
    }

    public interface OnImageSelectListener
    {
        void onCameraSelected();

        void onPhotoSelected();
    }
}

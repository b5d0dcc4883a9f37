/*
 * Bottom sheet that offers three gender choices and hands the tapped one to a caller-supplied
 * GenderSelectListener before closing. The base dialog inflates the layout named by getLayoutRes,
 * then bindView looks up the rows, attaches this class as their click handler and runs initData.
 * The caller must assign listener before a choice row can be tapped, because onClick calls it
 * directly.
 */
package com.zalravia.universal.pop;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalravia.universal.R;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class RoundGenderIosSelectDialog extends BaseBottomDialog implements View.OnClickListener {

    public RelativeLayout cancelLayout;
    public RelativeLayout maleLayout;
    public RelativeLayout femaleLayout;
    public RelativeLayout secretLayout;
    public RelativeLayout backLayout;

    public GenderSelectListener listener;

    @Override
    public void bindView(View view) {
        // Views are looked up first because setListeners dereferences the fields that findViews
        // fills.
        findViews(view);
        setListeners();
        initData();
    }

    public final void setListeners() {
        cancelLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        secretLayout.setOnClickListener(this);
    }

    public final void findViews(View view) {
        cancelLayout = view.findViewById(R.id.rl_cancel);
        // The back row's id comes from the common module's R class, so the inflated layout must
        // contain a view with that id or backLayout stays null.
        backLayout = view.findViewById(com.zalravia.common.R.id.rl_back);
        maleLayout = view.findViewById(R.id.rl_male);
        femaleLayout = view.findViewById(R.id.rl_female);
        secretLayout = view.findViewById(R.id.rl_secret);
    }

    @Override
    public void onClick(View view) {
        // Cancel and back only close the sheet; each choice row calls its listener method first
        // and dismisses afterwards.
        switch (view.getId()) {

            case R.id.rl_cancel:
            case com.zalravia.common.R.id.rl_back:
                dismiss();
                break;
            case R.id.rl_male:
                listener.onMale();
                dismiss();
                break;
            case R.id.rl_female:
                listener.onFemale();
                dismiss();
                break;
            case R.id.rl_secret:
                listener.onSecret();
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
        return R.layout.pop_round_gender_select;
    }

    public final void initData(){

    }

    public interface GenderSelectListener{
         void onMale();
         void onFemale();
         void onSecret();
    }
}

/*
 * Shows the step that follows a wrong comparison answer, with two buttons that move the exercise
 * along by posting IndexHolder events on the EventBus. bindData finds the last shown entry in the
 * "Key_Entity_Now" list and labels the buttons according to whether that entry is the final one in
 * the list. onClick then acts on each button's label text and on that entry.
 */
package com.zalravia.universal.others.yinbiao.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalravia.library_model.iap_entitiy.CompareTestEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.IndexHolder;
import unnamed.EventBus;

@ContentView(R.layout.fragment_ipa_compare_false)
public class IpaCompareFalseFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_last)
    public TextView tvLast ;
    @ViewInject(R.id.tv_next)
    public TextView tvNext ;

    public List<CompareTestEntity> compareList ;

    /**
     * Entry found by bindData; clicks clear its show flag before posting an event. If no entry is
     * shown, the loop still leaves this pointing at index 0; for a null list it stays null.
     */
    public CompareTestEntity currentEntity ;

    public final void bindData() {
        compareList = getArguments().getParcelableArrayList("Key_Entity_Now") ;

        if (compareList!=null){
            // Scans backward so the latest shown entry wins. Example: with size 4 and entries 1
            // and 2 shown, the loop stops at i=2 and sets the next_group label; if entry 3 were
            // shown, it would set the skip label instead.
            for (int i=compareList.size()-1;i>=0;i--){
                currentEntity = compareList.get(i) ;
                if (currentEntity.isShow()){
                    // 最后一组
                    if (i==compareList.size()-1){
                        tvLast.setText(getString(R.string.skip));
                        tvNext.setText(getString(R.string.ipa_study_select_again));
                    } else {
                        tvLast.setText(getString(R.string.next_group));
                        tvNext.setText(getString(R.string.ipa_study_select_again));
                    }
                    break ;
                }
            }
        }

    }

    public final void setClickListeners() {
        tvLast.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_last :
                // The tvLast label set in bindData picks the event code: 1 after hiding the
                // current entry, 3, or 0. Any other text posts nothing.
                String s = tvLast.getText().toString();
                switch (s){
                    case "上一组" :
                        currentEntity.setShow(false);
                        EventBus.getDefault().post(new IndexHolder(1));
                        break ;
                    case "跳过":
                        EventBus.getDefault().post(new IndexHolder(3));
                        break ;
                    case "下一组":
                        // 下一组
                        EventBus.getDefault().post(new IndexHolder(0));
                        break ;

                }
                break ;
            case R.id.tv_next :
                // Acts only when the label is the select-again text set in bindData. It hides the
                // current entry and posts code 1, the same event as the first tvLast case.
                if (getString(R.string.ipa_study_select_again).equals(tvNext.getText())){
                    // 再选一次
                    currentEntity.setShow(false);
                    EventBus.getDefault().post(new IndexHolder(1));
                }
                break ;
            default:break ;
        }
    }

    @org.jetbrains.annotations.Nullable

    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // inject fills the view fields before the listeners and bindData use them.
        View view = x.view().inject(this, inflater, container) ;

        initHeader() ;
        setClickListeners();
        bindData();

        return view ;
    }

    public final void initHeader() {}
}

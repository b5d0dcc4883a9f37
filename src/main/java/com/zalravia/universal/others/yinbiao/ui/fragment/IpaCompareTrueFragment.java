/*
 * Shows the step that follows a compare test, labelling its back and forward buttons by where the
 * last shown entity sits in the argument list and turning clicks into IndexHolder events.
 * updateButtonTexts scans from the end for the last entity marked shown and picks labels for
 * first, last or middle position. onClick switches on the literal label text, so a label only
 * triggers an action when it equals one of the Chinese literals in the switch. Completing reads
 * the "position" preference, records "2" through the ProgressUpdater created in onCreateView, and
 * posts 3.
 */
package com.zalravia.universal.others.yinbiao.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.library_model.iap_entitiy.CompareTestEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.AppUpdater;
import unnamed.EventBus;
import unnamed.IndexHolder;
import unnamed.PrefsHelper;
import unnamed.ProgressUpdater;

@ContentView(R.layout.fragment_ipa_compare_true)
public class IpaCompareTrueFragment extends BaseFragment implements View.OnClickListener {


    public Context context;


    @ViewInject(R.id.tv_last)
    public TextView tv_last;

    @ViewInject(R.id.tv_next)
    public TextView tv_next;


    public List<CompareTestEntity> entities;
    public CompareTestEntity currentEntity;

    /**
     * Assigned in onCreateView after the labels are set; only the completion click uses it.
     */
    public ProgressUpdater helper;


    public final void onVisibleToUser() {
    }

    public final void bindClickListeners() {
        tv_last.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    /**
     * Scans from the end so currentEntity becomes the most recently shown entity; a null list
     * returns with labels left as inflated.
     */
    public final void updateButtonTexts() {
        Bundle bundle_entity = this.getArguments();
        entities = bundle_entity.getParcelableArrayList("Key_Entity_Now");
        if (entities == null) return;
        for (int i = entities.size() - 1; i >= 0; i--) {
            currentEntity = entities.get(i);
            if (currentEntity.isShow()) {
                // The first-position check comes first, so a one-element list gets "last" and
                // "next_group" rather than the completion labels.
                if (i == 0) {
                    tv_last.setText(getString(R.string.last));
                    tv_next.setText(getString(R.string.next_group));
                } else if (i == entities.size() - 1) {
                    tv_last.setText(getString(R.string.ipa_study_again));
                    tv_next.setText(getString(R.string.ipa_study_complete));
                } else {
                    tv_last.setText(getString(R.string.last_group));
                    tv_next.setText(getString(R.string.next_group));
                }
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_last:
                // getText returns a CharSequence, so it is converted to String before the string
                // switch.
                String lastText = tv_last.getText().toString();
                switch (lastText) {
                    case "上一步":
                        //上一个动作
                        currentEntity.setShow(false);
                        EventBus.getInstance().post(new IndexHolder(1));
                        break;
                    case "上一组":
                        //上一组
                        currentEntity.setShow(false);
                        EventBus.getInstance().post(new IndexHolder(1));
                        break;
                    case "重学一遍":
                        EventBus.getInstance().post(new IndexHolder(2));
                        break;
                }
                break;
            case R.id.tv_next:
                String nextText = tv_next.getText().toString();
                switch (nextText) {
                    case "下一组":
                        //进入下一组
                        EventBus.getInstance().post(new IndexHolder(0));

                        break;
                    case "完成":
                        //完成
                        String positionString = PrefsHelper.getString("position", context);
                        // Integer.parseInt throws NumberFormatException if the stored text is not
                        // a decimal integer.
                        helper.update(Integer.parseInt(positionString), "2");

                        EventBus.getInstance().post(new IndexHolder(3));
                        break;
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = x.view().inject(this, inflater, container);
        context = getActivity();
        onVisibleToUser();
        bindClickListeners();
        updateButtonTexts();
        helper = new AppUpdater(context);
        return root;
    }
}

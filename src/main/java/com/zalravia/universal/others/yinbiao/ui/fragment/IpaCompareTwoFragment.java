/*
 * Shows one pronunciation pair from a Serializable ComparesEntity in the arguments under
 * "Key_Entity_Now". The self and target ProID codes are resolved to pronunciations through the
 * application's base IPA tree for the two headers, and the entity feeds an IpaCompareAdapter on
 * the list. The back and forward buttons post IndexHolder events of 1 and 0.
 */
package com.zalravia.universal.others.yinbiao.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.library_model.iap_entitiy.CompareIpaEntity;
import com.zalravia.universal.RenrabexApplication;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.EventBus;
import unnamed.IndexHolder;
import unnamed.IpaCompareAdapter;

@ContentView(R.layout.fragment_ipa_compare_2)
public class IpaCompareTwoFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_left)
    public TextView leftText;
    @ViewInject(R.id.tv_right)
    public TextView rightText;
    @ViewInject(R.id.lv_compare)
    public ListView compareList;


    @ViewInject(R.id.tv_last)
    public TextView tv_last;
    @ViewInject(R.id.tv_next)
    public TextView tv_next;



    public Context context;

    // 编码的四位数字依次为 A、B、C、D 各层的下标
    public final String getPronunciationByCode(String code) {
        // Subtracting 48, the code of '0', turns each digit character into an index, so "1203"
        // walks A[1], B[2], C[0], D[3]. Characters after the fourth are ignored; fewer than four
        // throws ArrayIndexOutOfBoundsException, and a non-digit or too-large digit makes the list
        // lookup throw.
        char[] charCodes = code.toCharArray();
        return RenrabexApplication.getInstance().getBaseIpaEntity().getA()
                .get(charCodes[0] - 48).getB().get(charCodes[1] - 48)
                .getC().get(charCodes[2] - 48).getD().get(charCodes[3] - 48).getPronunciation();
    }

    public final void setupViews() {
    }

    public final void showCompareData() {
        Bundle bundle_info = this.getArguments();
        //匹配页面数据源
        CompareIpaEntity.ComparesEntity entity = (CompareIpaEntity.ComparesEntity) bundle_info.getSerializable("Key_Entity_Now");
        // A missing entity leaves both headers and the list as inflated.
        if (entity != null) {
            leftText.setText(getPronunciationByCode(entity.getValue().getSelf().getProID()));
            rightText.setText(getPronunciationByCode(entity.getValue().getTarget().getProID()));
            // The adapter receives context, which onCreateView sets before calling
            // showCompareData.
            IpaCompareAdapter compareAdapter = new IpaCompareAdapter(context, entity);
            compareList.setAdapter(compareAdapter);
        }
    }


    /**
     * Only binds the two navigation buttons to onClick.
     */
    public final void onVisibleToUser() {
        tv_last.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_last:
                EventBus.getInstance().post(new IndexHolder(1));

                break;
            case R.id.tv_next:
                EventBus.getInstance().post(new IndexHolder(0));

                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = x.view().inject(this, inflater, container);
        context = getActivity();
        setupViews();
        onVisibleToUser();
        // Runs after injection and context assignment, both of which showCompareData depends on.
        showCompareData();
        return root;
    }

}

/*
 * Fills a study page from a DEntity stored in the fragment arguments and forwards back and next
 * taps to the EventBus as IndexHolder events. onCreateView injects the views, stores the host
 * activity as context, then binds listeners and loads data. The list rows come from an
 * IpaStudyAdapter built from that context and the same entity.
 */
package com.zalravia.universal.others.yinbiao.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.IndexHolder;
import unnamed.IpaStudyAdapter;
import unnamed.EventBus;

/**
 * Study page that shows one DEntity: its level-three category, its pronunciation and a list built
 * by IpaStudyAdapter. Back and next post 1 and 0 on the EventBus.
 */
@ContentView(R.layout.fragment_ipa_study_common_ipa)
public class IpaStudyCommonIpaFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.activity_main_renrabex_tv_category)
    public TextView tvCategory;

    @ViewInject(R.id.tv_pronunce)
    public TextView tvPronunce;

    @ViewInject(R.id.lv_study)
    public ListView lvStudy;

    @ViewInject(R.id.tv_last)
    public TextView tvLast;

    @ViewInject(R.id.tv_next)
    public TextView tvNext;

    /**
     * Host activity, assigned in onCreateView before loadData so the adapter is constructed with
     * it.
     */
    public
    Context context;

    public final void onVisibleToUser() {

    }

    public final void bindListeners() {
        this.tvLast.setOnClickListener(this);
        this.tvNext.setOnClickListener(this);
    }

    public final void loadData() {
        // The fragment must be given an arguments Bundle, since getArguments() returns null
        // without one and this line would throw. A missing key yields null, which the check below
        // handles by leaving the layout's default texts and no list adapter.
        BaseIpaEntity.AEntity.BEntity.CEntity.DEntity DEntity = (BaseIpaEntity.AEntity.BEntity.CEntity.DEntity) getArguments().getSerializable("Key_Entity_Now");
        if (DEntity != null) {
            this.tvCategory.setText(DEntity.getProCategory().getCategoryLevelThree());
            this.tvPronunce.setText(DEntity.getPronunciation());

            this.lvStudy.setAdapter(new IpaStudyAdapter(context, DEntity));
        }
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
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View View = x.view().inject(this, inflater, container);

        // Must precede loadData, which passes this context to IpaStudyAdapter.
        context = getActivity();

        onVisibleToUser();
        bindListeners();
        loadData();
        return View;
    }

}

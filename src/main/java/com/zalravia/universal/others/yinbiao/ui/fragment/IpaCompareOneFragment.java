/*
 * Hosts a three-tab comparison screen for a pair of phonemes, swapping a child fragment into
 * R.id.rl_content and styling whichever tab was chosen. The mid tab opens
 * CompareFragmentMidAndRight for the self phoneme, the right tab opens the same class for the
 * target phoneme, and the left tab opens CompareFragmentLeft, which is also opened on creation.
 * bindData labels the mid and right tabs with pronunciations looked up in the application's nested
 * IPA table. The last and next buttons post IndexHolder events on the EventBus.
 */
package com.zalravia.universal.others.yinbiao.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.library_model.iap_entitiy.CompareIpaEntity;
import com.zalravia.universal.RenrabexApplication;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;

import org.jetbrains.annotations.NotNull;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.IndexHolder;
import unnamed.EventBus;

@ContentView(R.layout.fragment_ipa_compare_1)
public class IpaCompareOneFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_left)
    public TextView tvLeft;
    @ViewInject(R.id.tv_mid)
    public TextView tvMid;
    @ViewInject(R.id.tv_right)
    public TextView tvRight;

    @ViewInject(R.id.tv_last)
    public TextView tvLast ;
    @ViewInject(R.id.tv_next)
    public TextView tvNext ;

    public Context context ;

    /**
     * Read from "Key_Entity_Now" and forwarded unchanged to every child fragment under the
     * "Key_Entity" key.
     */
    public CompareIpaEntity.ComparesEntity comparesEntity ;

    public final void bindData() {
        comparesEntity
                = (CompareIpaEntity.ComparesEntity) getArguments().getSerializable("Key_Entity_Now") ;

        // With a null entity the tab labels keep their inflated text, but the child fragments are
        // still handed null.
        if (comparesEntity!=null){
            // 左侧侧标 无需处理
            tvMid.setText(getPronunciation(comparesEntity.getValue().getSelf().getProID()) + getString(R.string.pron));
            tvRight.setText(getPronunciation(comparesEntity.getValue().getTarget().getProID()) + getString(R.string.pron));
        }

    }

    public final void setClickListeners() {
        tvLeft.setOnClickListener(this);
        tvMid.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvLast.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The chosen tab gets the white background and the accent text colour. Of the other
            // two, an unselected left tab is always grey and the remaining tab is dark.
            case R.id.tv_left :
                // 选中
                tvLeft.setBackgroundResource(R.drawable.half_round_coner_white_background);
                tvLeft.setTextColor(Color.parseColor("#bfb6a4"));

                tvMid.setBackgroundResource(R.drawable.half_round_coner_grey_background);
                tvMid.setTextColor(Color.parseColor("#ffffff"));

                tvRight.setBackgroundResource(R.drawable.half_round_coner_dark_background);
                tvRight.setTextColor(Color.parseColor("#ffffff"));

                openLeftFragment();
                break ;
            case R.id.tv_mid :
                tvMid.setBackgroundResource(R.drawable.half_round_coner_white_background);
                tvMid.setTextColor(Color.parseColor("#bfb6a4"));

                tvLeft.setBackgroundResource(R.drawable.half_round_coner_grey_background);
                tvLeft.setTextColor(Color.parseColor("#ffffff"));

                tvRight.setBackgroundResource(R.drawable.half_round_coner_dark_background);
                tvRight.setTextColor(Color.parseColor("#ffffff"));

                openSelfFragment();
                break ;
            case R.id.tv_right :
                tvRight.setBackgroundResource(R.drawable.half_round_coner_white_background);
                tvRight.setTextColor(Color.parseColor("#bfb6a4"));

                tvLeft.setBackgroundResource(R.drawable.half_round_coner_grey_background);
                tvLeft.setTextColor(Color.parseColor("#ffffff"));

                tvMid.setBackgroundResource(R.drawable.half_round_coner_dark_background);
                tvMid.setTextColor(Color.parseColor("#ffffff"));

                // Opens the target-phoneme clip fragment.
                onVisibleToUser();
                break ;

            case R.id.tv_last :
                // 上一组
                EventBus.getDefault().post(new IndexHolder(1));
                break ;
            case R.id.tv_next :
                // 下一组
                EventBus.getDefault().post(new IndexHolder(0));
                break ;
            default: break ;
        }
    }

    /**
     * Same as openSelfFragment except that "Key_Is_Self" is false, so the child shows the target
     * phoneme.
     */
    public final void onVisibleToUser() {
        Fragment fragment = new CompareFragmentMidAndRight();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Key_Entity", comparesEntity);
        bundle.putBoolean("Key_Is_Self", false);
        fragment.setArguments(bundle);
        switchFragment(fragment, "CompareFragmentMidAndRight", false);
    }

    /**
     * Each call replaces whatever child is in R.id.rl_content. Every caller passes false for
     * backStack, so switching tabs never builds a back stack. commitAllowingStateLoss lets the
     * commit run even after the state has been saved, but the change is lost if that state is
     * later restored.
     */
    public final void switchFragment(Fragment fragment, String TAG, boolean backStack) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (backStack) {
            ft.replace(R.id.rl_content, fragment).addToBackStack(TAG).commitAllowingStateLoss();
        } else {
            ft.replace(R.id.rl_content, fragment).commitAllowingStateLoss();
        }
    }

    public final void openSelfFragment(){
        Fragment fragment = new CompareFragmentMidAndRight();
        Bundle bundle = new Bundle() ;
        bundle.putSerializable("Key_Entity",comparesEntity);
        bundle.putBoolean("Key_Is_Self",true) ;
        fragment.setArguments(bundle);
        switchFragment(fragment,"CompareFragmentMidAndRight",false);
    }

    public final void openLeftFragment(){
        Fragment fragment = new CompareFragmentLeft() ;
        Bundle bundle = new Bundle() ;
        bundle.putSerializable("Key_Entity",comparesEntity);
        fragment.setArguments(bundle);
        switchFragment(fragment,"CompareFragmentLeft",false);
    }

    /**
     * 获取音标音素、读音
     * @param proId i，j，k，l
     */
    public final String getPronunciation(String proId){
        // Treats the first four characters of proId as decimal digits and uses each as an index
        // into one level of the table: "1203" reads A[1], then B[2], C[0] and D[3]. Characters
        // past the fourth are ignored; a shorter id or an out-of-range character throws an index
        // exception.
        char[] num = proId.toCharArray() ;
        return RenrabexApplication.getInstance().
                getBaseIpaEntity().
                getA().get(num[0] - '0').
                getB().get(num[1] - '0').
                getC().get(num[2] - '0').
                getD().get(num[3] - '0').
                getPronunciation() ;
    }


    @Nullable

    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // inject must run before context is used and before the click and binding steps touch the
        // view fields.
        View view = x.view().inject(this, inflater, container) ;
        context = getActivity() ;

        initHeader() ;

        setClickListeners();
        bindData();

        // Shows the left child on entry without running the tv_left click, so the tabs keep their
        // layout styling until one is tapped.
        openLeftFragment();

        return view ;
    }

    public final void initHeader() {}
}

/*
 * Plays a demonstration clip for one phoneme of a comparison pair and lets the user switch between
 * two clips of it, one named with a _GIF suffix and one a person video. The arguments supply the
 * comparison entity and a flag that chooses the self or the target phoneme. bindData shows that
 * phoneme's guide text, and playVideo builds the clip's path under the lesson root. When the file
 * is absent, downloadAndPlay copies it from the assets in the background and then calls playVideo
 * again. The prepared flag decides whether the player is prepared for the first time or told to
 * switch source, and a replay button appears when a clip completes.
 */
package com.zalravia.universal.others.yinbiao.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalravia.library_model.iap_entitiy.CompareIpaEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.others.yinbiao.base.BaseFragment;
import com.zalravia.universal.video.media.IjkPlayerView;

import org.jetbrains.annotations.NotNull;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import rx.functions.Action1;
import unnamed.Rx1SchedulerProvider;
import unnamed.LessonFiles;
import unnamed.FileFunction;
import rx.Observable;
import unnamed.Rx1IoScheduler;

@ContentView(R.layout.fragment_ipa_compare_mid_and_right)
public class CompareFragmentMidAndRight extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.rl_left)
    public RelativeLayout rlLeft;
    @ViewInject(R.id.rl_right)
    public RelativeLayout rlRight;
    @ViewInject(R.id.tv_left_icon)
    public TextView tvLeftIcon;
    @ViewInject(R.id.tv_right_icon)
    public TextView tvRightIcon;
    @ViewInject(R.id.tv_left)
    public TextView tvLeft;
    @ViewInject(R.id.tv_right)
    public TextView tvRight;
    @ViewInject(R.id.tv_explain)
    public TextView tvExplain;
    @ViewInject(com.zhujiayi.lanrenenglish.R.id.player_view)
    public IjkPlayerView playerView;
    @ViewInject(R.id.tv_play_ipa)
    public TextView tvPlayIpa;

    /**
     * Set by bindData from the "Key_Entity" argument. playVideo dereferences it to pick the proID,
     * so bindData must run before any playback.
     */
    public CompareIpaEntity.ComparesEntity comparesEntity;
    /**
     * The hosting activity, captured in onCreateView and used for colour lookups and for copying
     * assets.
     */
    public Context context;
    /**
     * Last file path handed to the player; the replay button plays this path again.
     */
    public String playUrl;
    /**
     * True selects the self phoneme of the pair and false the target; bindData overwrites it from
     * "Key_Is_Self".
     */
    public boolean isSelf = true ;
    /**
     * False until the first prepareAsync, after which every switch goes through
     * setOtherUrlAndPlay. Both clip kinds share this flag, so only the first play in the fragment
     * prepares the player.
     */
    public boolean prepared = false ;

    /**
     * Reads the arguments and shows the guide text of the chosen phoneme. With a null entity the
     * explanation text is left as inflated.
     */
    public void bindData() {
        comparesEntity = (CompareIpaEntity.ComparesEntity) getArguments().getSerializable("Key_Entity");
        isSelf = getArguments().getBoolean("Key_Is_Self") ;
        if (comparesEntity!=null){
            if (isSelf){
                tvExplain.setText(getIpaEntity(comparesEntity.getValue().getSelf().getProID()).getProGuide());
            } else {
                tvExplain.setText(getIpaEntity(comparesEntity.getValue().getTarget().getProID()).getProGuide());
            }
        }
    }

    public void setClickListeners() {
        tvPlayIpa.setOnClickListener(this);
        rlLeft.setOnClickListener(this);
        rlRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The left tab shows its marker icon, darkens its own label, lightens the other and
            // plays the GIF clip; the right tab mirrors this and plays the person video.
            case R.id.rl_left :
                tvLeftIcon.setVisibility(View.VISIBLE);
                tvRightIcon.setVisibility(View.INVISIBLE);
                tvLeft.setTextColor(ContextCompat.getColor(context,R.color.dark_green));
                tvRight.setTextColor(ContextCompat.getColor(context,R.color.light_green));
                playVideo(true);
                break ;
            case R.id.rl_right :
                tvLeftIcon.setVisibility(View.INVISIBLE);
                tvRightIcon.setVisibility(View.VISIBLE);
                tvLeft.setTextColor(ContextCompat.getColor(context,R.color.light_green));
                tvRight.setTextColor(ContextCompat.getColor(context,R.color.dark_green));
                playVideo(false);
                break ;
            // Replays the most recent path and hides the button until the next completion shows it
            // again.
            case R.id.tv_play_ipa :
                playerView.setOtherUrlAndPlay(playUrl) ;
                tvPlayIpa.setVisibility(View.GONE);
                break ;
            default:break ;
        }
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // inject must come first: it inflates the layout and fills the @ViewInject fields that
        // every later step touches.
        View view = x.view().inject(this, inflater, container) ;
        context = getActivity() ;
        // The player is initialised before its completion listener is attached and before
        // playVideo gives it a data source.
        playerView.initPlayer();
        setClickListeners();
        initListeners();
        // Must run before playVideo, because the clip path is built from the entity and isSelf
        // that this sets.
        bindData();

        // 进入默认播放gif
        playVideo(true) ;
        return view;
    }

    /**
     * 播放视频
     */
    public final void playVideo(boolean isGif){
        // 先隐藏播放按钮
        tvPlayIpa.setVisibility(View.GONE);

        // Example: with proID "1203" and isGif true, fileName is "flash/1203_GIF.mp4" and filePath
        // is the lesson root plus "/aipa/flash/1203_GIF.mp4"; the else branch gives
        // "flash_man/1203_video.mp4". The relative fileName doubles as the asset name used for
        // copying.
        if (isGif){
            // 拼接gif文件名称
            String fileName = "flash/" + "" +
                    (isSelf ? comparesEntity.getValue().getSelf().getProID() :
                            comparesEntity.getValue().getTarget().getProID())
                    + "_GIF.mp4";
            String filePath = LessonFiles.getLessonRoot() + "/aipa/" + fileName ;

            // 判断文件是否存在，不存在则先准备文件
            if (LessonFiles.fileExists(filePath)){
                if (prepared){
                    playerView.setOtherUrlAndPlay(filePath);
                } else {
                    // 准备播放
                    playerView.getPlayerManager().setTitle("")
                            .setDataSource(filePath)
                            .prepareAsync();
                    prepared = true ;
                }
                // playUrl is only updated once the file exists; on the copy path, the repeated
                // playVideo call sets it.
                playUrl = filePath ;
            } else {
                // The copy is asynchronous, so this returns at once and the player keeps its
                // previous state until the callback re-enters playVideo.
                downloadAndPlay(fileName,filePath,true);
            }
        } else {
            // 拼接视频文件名称
            String fileName = "flash_man/" + "" +
                    (isSelf ? comparesEntity.getValue().getSelf().getProID() :
                            comparesEntity.getValue().getTarget().getProID())
                    + "_video.mp4";
            String filePath = LessonFiles.getLessonRoot() + "/aipa/" + fileName ;

            // 判断文件是否存在，不存在则先准备文件
            if (LessonFiles.fileExists(filePath)){
                if (prepared){
                    playerView.setOtherUrlAndPlay(filePath);
                } else {
                    // 准备播放
                    playerView.getPlayerManager().setTitle("")
                            .setDataSource(filePath)
                            .prepareAsync();
                    prepared = true ;
                }
                playUrl = filePath ;
            } else {
                downloadAndPlay(fileName,filePath,false);
            }
        }
    }

    /**
     * 在后台准备视频文件，完成后播放
     * @param fileName 文件名称
     * @param filePath 目标文件路径
     */
    public final void downloadAndPlay(String fileName,String filePath,boolean isGif){
        // The copy runs on Rx1IoScheduler through subscribeOn. The callback touches views, so it is
        // observed on Rx1SchedulerProvider.
        Observable.just("")
                .map(new FileFunction<String, String>() {
                    @Override
                    public String call(String baseIpaEntity) {
                        // Copies the asset at fileName to filePath. The emitted empty string
                        // carries no data; only the completion of this step matters.
                        LessonFiles.copyAssets(context,fileName,filePath);
                        return "";
                    }
                })
                .subscribeOn(Rx1IoScheduler.getInstance())
                .observeOn(Rx1SchedulerProvider.getInstance())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Re-runs the same branch now that the file has been written, with isGif
                        // captured from the original call.
                        playVideo(isGif);
                    }
                });
    }

    public final void initListeners(){
        // Completion of any clip reveals the replay button; playVideo hides it again at its start.
        playerView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                tvPlayIpa.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player of the view being destroyed, after the base class has finished its
        // teardown. A recreated view makes and prepares a player of its own.
        playerView.release();
    }
}

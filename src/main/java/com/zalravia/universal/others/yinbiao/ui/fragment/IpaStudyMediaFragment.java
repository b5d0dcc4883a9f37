/*
 * Shows one phonetic-symbol lesson item taken from the fragment arguments and plays its clips in
 * an embedded IJK player, switching between an animation clip and a clip of a person. onCreateView
 * injects the views, initializes the player, wires listeners, fills the labels and then plays the
 * animation clip. playMedia looks for the clip under the lesson root; if it is absent,
 * downloadMedia copies it from assets on an IO scheduler and calls playMedia again on the
 * scheduler from Rx1SchedulerProvider. The urlPrepared flag makes the first playable clip build
 * the player while later ones only swap its URL. When a clip completes, a replay button appears,
 * and the previous/next buttons post an IndexHolder on the EventBus.
 */
package com.zalravia.universal.others.yinbiao.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.video.media.IjkPlayerView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import rx.functions.Action1;
import unnamed.Rx1SchedulerProvider;
import unnamed.LessonFiles;
import unnamed.FileFunction;
import unnamed.IndexHolder;
import rx.Observable;
import unnamed.EventBus;
import unnamed.Rx1IoScheduler;

@ContentView(R.layout.fragment_ipa_study_media)
public class IpaStudyMediaFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.rl_left)
    public RelativeLayout rl_left;
    @ViewInject(R.id.rl_right)
    public RelativeLayout rl_right;
    @ViewInject(R.id.tv_left_icon)
    public TextView tv_left_icon;
    @ViewInject(R.id.tv_right_icon)
    public TextView tv_right_icon;
    @ViewInject(R.id.tv_left)
    public TextView tv_left;
    @ViewInject(R.id.tv_right)
    public TextView tv_right;
    @ViewInject(R.id.tv_action)
    public TextView tv_action;
    @ViewInject(R.id.tv_play_ipa)
    public TextView tv_play_ipa;

    @ViewInject(R.id.tv_last)
    public TextView tv_last;
    @ViewInject(R.id.tv_next)
    public TextView tv_next;

    @ViewInject(com.zhujiayi.lanrenenglish.R.id.player_view)
    public IjkPlayerView playerView;

    public Context context;

    /**
     * Path of the clip most recently handed to the player; the replay button reuses it.
     */
    public String currentUrl;
    /**
     * Stays false until the first clip builds the player; after that, clips are switched with
     * setOtherUrlAndPlay instead of creating another player.
     */
    public boolean urlPrepared = false;

    public BaseIpaEntity.AEntity.BEntity.CEntity.DEntity currentEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must run first, because it fills every @ViewInject field that the following
        // calls use.
        View rootView = x.view().inject(this,inflater,container);
        context = getActivity();
        playerView.init();
        bindClickListeners();
        setPlayerListener();
        // bindEntity has to precede playMedia, since playMedia builds its paths from
        // currentEntity.
        bindEntity();
        playMedia(true);
        return rootView;
    }

    public final void bindEntity(){
        // When no entity is stored under this key, the labels keep their layout text.
        currentEntity = (BaseIpaEntity.AEntity.BEntity.CEntity.DEntity)getArguments().getSerializable("Key_Entity_Now");
        if(currentEntity != null){
            tv_action.setText(currentEntity.getProGuide());
            // The left label is the pronunciation followed by the animation suffix string, and the
            // right label is the pronunciation followed by the person suffix string.
            String left_text = currentEntity.getPronunciation() + getString(R.string.pronunciation_annimation);
            tv_left.setText(left_text);
            String right_text = currentEntity.getPronunciation() + getString(R.string.pronunciation_people);
            tv_right.setText(right_text);
        }
    }

    public final void playMedia(boolean isAnimation){
        // Hides the replay button because a new clip is about to start.
        tv_play_ipa.setVisibility(View.GONE);
        if(isAnimation){
            // For a ProID of 12, this yields the lesson root plus "/aipa/flash/12_GIF.mp4"; the
            // same fileName is also the asset name passed to downloadMedia.
            String fileName = "flash/" + currentEntity.getProID() + "_GIF.mp4";
            String url = LessonFiles.getLessonRoot() + "/aipa/" + fileName;
            if(LessonFiles.fileExists(url)){
                // Only the first playable clip goes through createPlayer/prepare; every later clip
                // reuses that player.
                if(urlPrepared){
                    playerView.setOtherUrlAndPlay(url);
                }else {
                    playerView.createPlayer().setTag("").setUrl(url).prepare();
                    urlPrepared = true;
                }
                currentUrl = url;
            }else {
                downloadMedia(fileName,url,true);
            }
        }else {
            // The person clip uses the flash_man folder and a _video suffix, e.g.
            // "flash_man/12_video.mp4".
            String fileName = "flash_man/" + currentEntity.getProID() + "_video.mp4";
            String url = LessonFiles.getLessonRoot() + "/aipa/" + fileName;
            if(LessonFiles.fileExists(url)){
                if(urlPrepared){
                    playerView.setOtherUrlAndPlay(url);
                }else {
                    playerView.createPlayer().setTag("").setUrl(url).prepare();
                    urlPrepared = true;
                }
                currentUrl = url;
            }else {
                downloadMedia(fileName,url,false);
            }
        }
    }

    // Copies the missing media file in the background, then retries playback on the main thread.
    public final void downloadMedia(final String fileName, final String url, final boolean isAnimation){
        // The emitted value is only a trigger; the map step ignores it and does the copy.
        Observable.just("")
                .map(new FileFunction<String, String>() {
                    @Override
                    public String call(String s) {
                         // Copies the asset named fileName to the path url so that the fileExists
                         // check in playMedia can pass on the retry.
                         LessonFiles.copyAssets(context,fileName,url);
                        return "";
                    }
                }).subscribeOn(Rx1IoScheduler.get())
                .observeOn(Rx1SchedulerProvider.get())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Re-enters playMedia with the same mode, which re-checks that the file
                        // exists before playing.
                        playMedia(isAnimation);
                    }
                });
    }

    public final void bindClickListeners(){
        rl_left.setOnClickListener(this);
        rl_right.setOnClickListener(this);
        tv_play_ipa.setOnClickListener(this);
        tv_last.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Marks the animation tab as selected by showing its icon and darkening its text, then
            // plays the animation clip.
            case R.id.rl_left:
                tv_left_icon.setVisibility(View.VISIBLE);
                tv_right_icon.setVisibility(View.INVISIBLE);
                tv_left.setTextColor(ContextCompat.getColor(context,R.color.dark_green));
                tv_right.setTextColor(ContextCompat.getColor(context,R.color.light_green));
                playMedia(true);
                break;
            // Mirrors the left case, selecting the person tab and playing the person clip.
            case R.id.rl_right:
                tv_left_icon.setVisibility(View.INVISIBLE);
                tv_right_icon.setVisibility(View.VISIBLE);
                tv_left.setTextColor(ContextCompat.getColor(context,R.color.light_green));
                tv_right.setTextColor(ContextCompat.getColor(context,R.color.dark_green));
                playMedia(false);
                break;
            // Replays the clip that just finished; the button only becomes visible after a
            // completion.
            case R.id.tv_play_ipa:
                playerView.setOtherUrlAndPlay(currentUrl);
                tv_play_ipa.setVisibility(View.GONE);
                break;
            case R.id.tv_last:
                // The previous button posts IndexHolder(1) and the next button posts
                // IndexHolder(0); the subscriber decides what the index means.
                EventBus.getInstance().post(new IndexHolder(1));
                break;
            case R.id.tv_next:
                EventBus.getInstance().post(new IndexHolder(0));
                break;
            default:
                break;
        }
    }

    public final void setPlayerListener(){
        // Completion only reveals the replay button and does not advance to another item.
        playerView.setOnCompletionListener(mp -> onVideoCompleted(mp));
    }

    private void onVideoCompleted(IMediaPlayer mp) {
        tv_play_ipa.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        if (playerView != null) {
            // Releases the player before the view goes away; the null check covers a view that was
            // never injected.
            playerView.release();
        }
        super.onDestroyView();
    }


}

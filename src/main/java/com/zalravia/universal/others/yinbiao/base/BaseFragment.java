/*
 * Gives fragments shared helpers for the IPA lessons: looking up an entry in the application's
 * nested IPA data by a digit code, and playing a bundled audio asset named after a word. Both
 * lookup methods first build the application's IPA data if it is still null, then walk four nested
 * lists. playAudio cleans the word with formatWord and stripHash to form an asset path, loads it
 * into a fresh MediaPlayer and starts it once async preparation finishes.
 */
package com.zalravia.universal.others.yinbiao.base;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import androidx.fragment.app.Fragment;

import com.zalravia.library_model.iap_entitiy.BaseIpaEntity;
import com.zalravia.universal.RenrabexApplication;

import unnamed.ToastUtils;

public class BaseFragment extends Fragment {

    /**
     * Holds the player from the latest playAudio call; it is set to null when that load fails.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Removes a fixed set of suffixes and punctuation, so "Hello, world.mp3" becomes "Helloworld".
     */
    public static String formatWord(String value) {
        return value.replace(".mp3", "").replace(" ", "").replace("?", "").replace(".", "").replace("’", "").replace(",", "").replace("？", "").replace("_", "").replace("?", "").replace("-", "");
    }


    // code 的前四位数字依次作为各层列表的下标
    public BaseIpaEntity.AEntity.BEntity.CEntity.DEntity getIpaEntity(String code) {
        // Subtracting 48 maps the characters '0' to '9' onto indices 0 to 9, so code "1203" walks
        // A[1], B[2], C[0], D[3]; the code needs at least four characters or the array access
        // throws.
        char[] chars = code.toCharArray();
        if (null == RenrabexApplication.getInstance().getBaseIpaEntity()) {
            RenrabexApplication.getInstance().initIpa();
        }
        return RenrabexApplication.getInstance().getBaseIpaEntity()
                .getA().get(chars[0] - 48)
                .getB().get(chars[1] - 48)
                .getC().get(chars[2] - 48)
                .getD().get(chars[3] - 48);
    }

    public String getIpaPronunciation(String code) {
        char[] chars = code.toCharArray();
        if (null == RenrabexApplication.getInstance().getBaseIpaEntity()) {
            RenrabexApplication.getInstance().initIpa();
        }
        return RenrabexApplication.getInstance().getBaseIpaEntity()
                .getA().get(chars[0] - 48)
                .getB().get(chars[1] - 48)
                .getC().get(chars[2] - 48)
                .getD().get(chars[3] - 48)
                .getPronunciation();
    }

    public void showToast(String msg) {
        ToastUtils.show(getContext(), msg);
    }

    public String stripHash(String str) {
        return str.replace("#", "");
    }

    public void playAudio(Context context, String audioName) {
        // Each call makes a new player and replaces this field. Only completion or a failed load releases a player.
        mediaPlayer = new MediaPlayer();
        try {
            // For audioName "a_b.mp3" the asset path becomes "ipa/ab_audio.mp3".
            AssetFileDescriptor f = context.getAssets().openFd("ipa/" + stripHash(formatWord(audioName) + "_audio.mp3"));
            mediaPlayer.setDataSource(f.getFileDescriptor(), f.getStartOffset(), f.getLength());
            f.close();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.prepareAsync();
        // 准备完成后开始播放
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        // 播放结束后释放播放器
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }

}

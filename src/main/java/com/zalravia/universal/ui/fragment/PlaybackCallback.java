/*
 * Mirrors SoundPlayer state on the row that started playback: preparing or starting shows the
 * playback status, while pausing or finishing brings the score back.
 */
package com.zalravia.universal.ui.fragment;

import android.media.MediaPlayer;

import unnamed.SoundPlayer;

public class PlaybackCallback implements SoundPlayer.SoundListener {
    public final PlayClickListener playClickListener;

    public PlaybackCallback(PlayClickListener playClickListener) {
        this.playClickListener = playClickListener;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts the prepared player itself before switching the row's view.
        mediaPlayer.start();
        playClickListener.adapter.fragment.showPlaybackStatus(playClickListener.holder);
    }

    @Override
    public void onStart() {
        playClickListener.adapter.fragment.showPlaybackStatus(playClickListener.holder);
    }

    @Override
    public void onPause() {
        playClickListener.adapter.fragment.showScoreView(playClickListener.holder);
    }

    @Override
    public void onFinished() {
        playClickListener.adapter.fragment.showScoreView(playClickListener.holder);
    }
}

package com.zalravia.universal;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The host's audio output, for a test that hears a stream play (its @Config): Robolectric's AudioTrack counts every
 * frame written as played at once, so ExoPlayer reaches a stream's end as soon as it has read it; this one plays the
 * written frames in the host clock's time, as a device's does.
 */
@Implements(AudioTrack.class)
public class AudioTrackHost extends ShadowAudioTrack {
    @RealObject private AudioTrack track;
    private long startedAt = -1; // clock time of the last start, -1 while paused
    private long played; // frames played before it

    private long frames() {
        long now = startedAt < 0 ? 0 : (SystemClock.uptimeMillis() - startedAt) * track.getSampleRate() / 1000;
        return Math.min(played + now, super.getPlaybackHeadPosition());
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        return (int) frames();
    }

    @Override
    @Implementation
    protected void play() {
        super.play();
        if (startedAt < 0) startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void native_pause() {
        played = frames();
        startedAt = -1;
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        played = 0;
        if (startedAt >= 0) startedAt = SystemClock.uptimeMillis();
    }
}

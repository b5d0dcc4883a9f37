/*
 * Single callback delivering an IMediaPlayer together with a PlayerMessage.
 */
package unnamed;

import com.google.android.exoplayer2.PlayerMessage;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface PlayerEventListener {
    void onPlayerEvent(IMediaPlayer mp, PlayerMessage playerMessage);
}

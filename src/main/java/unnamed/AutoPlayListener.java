/*
 * Starts each clip as soon as the shared player reports it prepared; completion is ignored and the
 * adapter is only stored.
 */
package unnamed;

import android.media.MediaPlayer;

public class AutoPlayListener implements SharedClipPlayer.PlaybackListener {
    public final ChoiceAdapter adapter;

    public AutoPlayListener(ChoiceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onFinished() {
    }
}

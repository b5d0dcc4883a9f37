/*
 * One SessionBinder per service lazily builds a single MediaPlayer, passes its prepared,
 * completion, error and buffering events to whichever callbacks were registered last, and frees
 * the player when the service is destroyed.
 */
package com.falconware.prestissimo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.aocate.presto.service.IDeathCallback_0_8;
import com.aocate.presto.service.IOnBufferingUpdateListenerCallback_0_8;
import com.aocate.presto.service.IOnCompletionListenerCallback_0_8;
import com.aocate.presto.service.IOnErrorListenerCallback_0_8;
import com.aocate.presto.service.IOnPitchAdjustmentAvailableChangedListenerCallback_0_8;
import com.aocate.presto.service.IOnPreparedListenerCallback_0_8;
import com.aocate.presto.service.IOnSpeedAdjustmentAvailableChangedListenerCallback_0_8;

import java.io.IOException;

/**
 * Stand-in for Prestissimo's sound service: a bound service whose binder plays one session through
 * the platform MediaPlayer (speed through its playback params). Session ids are ignored.
 */
public class SoundService extends Service {
    private final SessionBinder binder = new SessionBinder(this);

    public SessionBinder getBinder() {
        return binder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.release(0L);
        super.onDestroy();
    }

    /** The player calls, each with the session id the real service takes first. */
    public static class SessionBinder extends Binder {
        private final Context context;
        private MediaPlayer player;
        private IOnPreparedListenerCallback_0_8 preparedCallback;
        private IOnCompletionListenerCallback_0_8 completionCallback;
        private IOnErrorListenerCallback_0_8 errorCallback;
        private IOnBufferingUpdateListenerCallback_0_8 bufferingCallback;

        SessionBinder(Context context) {
            this.context = context;
        }

        private MediaPlayer player() {
            if (player == null) {
                player = new MediaPlayer();
                player.setOnPreparedListener(mp -> {
                    try {
                        if (preparedCallback != null) preparedCallback.onPrepared();
                    } catch (RemoteException ignored) {
                    }
                });
                player.setOnCompletionListener(mp -> {
                    try {
                        if (completionCallback != null) completionCallback.onCompletion();
                    } catch (RemoteException ignored) {
                    }
                });
                player.setOnErrorListener((mp, what, extra) -> {
                    try {
                        return errorCallback != null && errorCallback.onError(what, extra);
                    } catch (RemoteException e) {
                        return false;
                    }
                });
                player.setOnBufferingUpdateListener((mp, percent) -> {
                    try {
                        if (bufferingCallback != null) bufferingCallback.onBufferingUpdate(percent);
                    } catch (RemoteException ignored) {
                    }
                });
            }
            return player;
        }

        public long startSession(IDeathCallback_0_8 callback) {
            // Every session gets id 0 here and the death callback is ignored; Prestissimo's
            // service hands out a separate id for each session.
            return 0L;
        }

        public void registerOnPreparedCallback(long sessionId, IOnPreparedListenerCallback_0_8 callback) {
            preparedCallback = callback;
        }

        public void registerOnCompletionCallback(long sessionId, IOnCompletionListenerCallback_0_8 callback) {
            completionCallback = callback;
        }

        public void registerOnErrorCallback(long sessionId, IOnErrorListenerCallback_0_8 callback) {
            errorCallback = callback;
        }

        public void registerOnBufferingUpdateCallback(long sessionId, IOnBufferingUpdateListenerCallback_0_8 callback) {
            bufferingCallback = callback;
        }

        /** Pitch and speed adjustment are always available here, so these never fire. */
        public void registerOnPitchAdjustmentAvailableChangedCallback(long sessionId, IOnPitchAdjustmentAvailableChangedListenerCallback_0_8 callback) {
        }

        public void registerOnSpeedAdjustmentAvailableChangedCallback(long sessionId, IOnSpeedAdjustmentAvailableChangedListenerCallback_0_8 callback) {
        }

        public void setDataSourceUri(long sessionId, Uri uri) throws IOException {
            player().setDataSource(context, uri);
        }

        public void prepareAsync(long sessionId) {
            player().prepareAsync();
        }

        public void start(long sessionId) {
            player().start();
        }

        public void pause(long sessionId) {
            player().pause();
        }

        public void stop(long sessionId) {
            player().stop();
        }

        public void reset(long sessionId) {
            player().reset();
        }

        public void release(long sessionId) {
            if (player != null) {
                player.release();
                player = null;
            }
        }

        public void seekTo(long sessionId, int msec) {
            player().seekTo(msec);
        }

        public int getCurrentPosition(long sessionId) {
            return player().getCurrentPosition();
        }

        public int getDuration(long sessionId) {
            return player().getDuration();
        }

        public boolean isPlaying(long sessionId) {
            return player().isPlaying();
        }

        public boolean isLooping(long sessionId) {
            return player().isLooping();
        }

        public void setPlaybackSpeed(long sessionId, float speed) {
            player().setPlaybackParams(player().getPlaybackParams().setSpeed(speed));
        }
    }
}

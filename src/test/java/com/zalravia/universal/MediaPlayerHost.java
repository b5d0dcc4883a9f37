package com.zalravia.universal;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;

/**
 * The host's media player (registered in robolectric.properties, set up by FreshProcess for each test and the app's
 * start): Robolectric's MediaPlayer keeps the playback params it is given (the platform's are native), and it
 * learns each data source's length from the source itself (a WAV header), as a device's decoder would; so does its
 * metadata reader (Retriever), which the video player stand-in asks for a duration.
 */
@Implements(MediaPlayer.class)
public class MediaPlayerHost extends ShadowMediaPlayer {
    private PlaybackParams params = new PlaybackParams().setSpeed(1f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }

    /** Lengths of the sources the app plays: a WAV's from its header; other media (unread here) a minute. */
    static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(length(source), 0));
    }

    private static int length(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return length((String) f.get(source));
        } catch (Exception e) {
            return 60_000;
        }
    }

    private static int length(String uri) {
        try {
            try (InputStream in = uri.startsWith("/") ? new java.io.FileInputStream(uri) : new URL(uri).openStream()) {
                byte[] header = new byte[44];
                new DataInputStream(in).readFully(header);
                if (!new String(header, 8, 4, "US-ASCII").equals("WAVE")) return 60_000;
                return (int) (le(header, 40) * 1000L / le(header, 28)); // data bytes / byte rate
            }
        } catch (Exception e) {
            return 60_000;
        }
    }

    /** The host's metadata reader (registered with the player): a source's duration, read as the player reads its length. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private String source;

        @Implementation
        protected void setDataSource(String uri, Map<String, String> headers) {
            source = uri;
        }

        @Implementation
        protected void setDataSource(String path) {
            source = path;
        }

        @Implementation
        protected String extractMetadata(int key) {
            return key == MediaMetadataRetriever.METADATA_KEY_DURATION && source != null ? String.valueOf(length(source)) : null;
        }
    }

    private static long le(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (long) (b[at + 3] & 0xff) << 24;
    }
}

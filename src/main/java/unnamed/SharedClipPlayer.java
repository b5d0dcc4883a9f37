/*
 * Plays short audio clips through one MediaPlayer kept in a public field of a shared instance. The
 * clip can be a raw resource, a local file given by path, or a note voice that is cached on disk
 * and downloaded on first use. Each play method first stops and releases the current player and
 * builds a new one. It requests transient music focus once playback is started or prepared, then
 * abandons focus and releases the player when playback completes. A PlaybackListener hears
 * onPrepared and onFinished, and setup failures on the file and note paths are mostly reported as
 * onFinished. Before a download, the note cache deletes its oldest file when it holds 500 or more.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalravia.universal.base.BaseUI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

public class SharedClipPlayer {
    /**
     * Holds the current player, or null when none is active. Every play method replaces it. stop,
     * the failure path of pause, and the completion callbacks of playFile and of the note download
     * clear it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Created eagerly when the class loads. The constructor is also public, so other instances
     * with their own player can still exist.
     */
    public static SharedClipPlayer instance = new SharedClipPlayer();

    public static SharedClipPlayer getInstance() {
        return instance;
    }

    public SharedClipPlayer () {

    }

    /**
     * Orders files by last-modified time, oldest first, so that files[0] after sorting is the note
     * to evict from the cache.
     */
    public static class FileTimeComparator implements Comparator<File> {

        @Override
        public int compare (File o1, File o2) {
            // The long difference is mapped to -1, 0 or 1 instead of being cast to int. A gap of
            // 2^32 ms would truncate to 0, and larger gaps could flip sign.
            long diff = o1.lastModified() - o2.lastModified();

            if (diff > 0) {
                return 1;
            } else if (diff == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Plays a raw resource. MediaPlayer.create returns an already prepared player, so start
     * follows at once and this path never calls listener.onPrepared. On completion it abandons
     * focus, stops and releases the player, then calls onFinished.
     */
    public void play (Context context, int rawId,
                      final PlaybackListener listener) {
        final AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // 1. 强制关闭正在播放的

        if (mediaPlayer != null) {
            // Stopping a player that is released or in a bad state can throw. Either way the field
            // ends up null, so a new player is always built next.
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                mediaPlayer = null;
            }
        }
        // 2. 播放的时候处理焦点

        mediaPlayer = MediaPlayer.create(context, rawId);
        // If MediaPlayer.create returned null, the NullPointerException from the next call lands
        // in this catch. The catch only logs it, so the listener is not told.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.start();
            try {
                // Focus is requested with a null listener, so this code never hears about focus
                // loss, and the request result is not checked.
                audioManager.requestAudioFocus(null,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion (MediaPlayer mp) {
                            try {
                                audioManager.abandonAudioFocus(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The field still points at this released player afterwards. The
                            // try/catch in the next play or stop absorbs the error from stopping
                            // it and clears the field.
                            mp.stop();
                            mp.release();
                            // 播放结束之后执行回调

                            if (listener != null) {
                                listener.onFinished();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放本地音频文件
     */
    public void playFile (Context context, String path,
                          final PlaybackListener listener) {
        final AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE); // 强制关闭正在播放的
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                mediaPlayer = null;
            }
        } // 播放的时候处理焦点
        // A missing file skips player creation, so the field stays null and the else branch
        // reports onFinished.
        File file = new File(path);
        if (file.exists()) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(context,
                        Uri.parse(path));
                mediaPlayer.setVolume(1, 1);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new
                                                          MediaPlayer.OnPreparedListener() {
                                                              @Override
                                                              public void onPrepared (MediaPlayer mp) {
                                                                  // onPrepared runs before focus is requested, so the
                                                                  // listener gets the player before any focus change.
                                                                  if (listener != null) {
                                                                      listener.onPrepared(mp);
                                                                  }
                                                                  try {
                                                                      audioManager.requestAudioFocus(null,
                                                                              AudioManager.STREAM_MUSIC,
                                                                              AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                                                                  } catch (
                                                                          Exception e) {
                                                                      e.printStackTrace();
                                                                      BaseUI.showDefaultTag("audio foucs request error");
                                                                  }
                                                              }
                                                          });
                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion (MediaPlayer mp) {
                                try {
                                    audioManager.abandonAudioFocus(null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BaseUI.showDefaultTag("audio foucs abandon " +
                                            "error");
                                }
                                // Clearing the field after release means a later play or stop
                                // skips the stop and release step for this player.
                                mp.stop();
                                mp.release();
                                mediaPlayer = null;
                                // 播放结束之后执行回调
                                if (listener != null) {
                                    listener.onFinished();
                                }
                            }
                        });
            } catch (Exception e) {
                // Setup errors, such as a failing setDataSource, end in onFinished so the caller
                // still hears that playback is over.
                e.printStackTrace();
                if (listener != null) {
                    listener.onFinished();
                }
            }
        } else {
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    /**
     * Plays a note's voice clip chosen by soundType and voice. If a cached mp3 exists under the
     * lesson root it is played directly. Otherwise the clip is downloaded into the cache on the
     * shared executor and then prepared. A null voice shows a toast and returns before the current
     * player is touched. As in playFile, start is not called here; the listener gets the prepared
     * player.
     */
    public void playNote (final Context context, final int soundType,
                          final String voice,
                          final PlaybackListener listener) {
        if (voice == null) {
            ToastMaker
                    .makeText(
                            context,
                            "播音出了点问题 您可以尝试重新添加该笔记~",
                            Toast.LENGTH_SHORT).show();
            return;
        }
        final AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE); // 强制关闭正在播放的
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                mediaPlayer = null;
            }
        } // 播放的时候处理焦点
        // The new player is created before the cache check, so when the no-network branch returns
        // it stays in the field unconfigured.
        mediaPlayer = new MediaPlayer();
        final String dirPath = LessonFiles.getLessonRoot()
                + "/elrivio_download_note";
        // 2.1 判断本地文件夹有没有音频文件，没有则开启线程下载 有则直接播放
        String newPathTemp = "";
        // soundType 2 selects the _un suffix and any other value selects _uk. The voice is
        // trimmed, then '/', '.' and ':' are removed, so " a.b/c " becomes abc_un.mp3 for type 2.
        // Voices that differ only in those characters, such as a.b and ab, share one cache file.
        if (soundType == 2) {
            newPathTemp = LessonFiles.getLessonRoot()
                    + "/elrivio_download_note/"
                    + voice.trim().replace("/", "")
                    .replace(".", "").replace(":", "") + "_un.mp3";
        } else {
            newPathTemp = LessonFiles.getLessonRoot()
                    + "/elrivio_download_note/"
                    + voice.trim().replace("/", "")
                    .replace(".", "").replace(":", "") + "_uk.mp3";
        }
        // Copied into a final local so the download task and its callbacks can capture it.
        final String newPath = newPathTemp;
        final File checkFile = new File(newPath);
        File noteDir = new File(dirPath);
        // Creates the cache folder if needed so the temp file written during the download has a
        // parent. The result of mkdirs is not checked.
        if (!noteDir.exists() || !noteDir.isDirectory()) {
            noteDir.mkdirs();
        }
        // Only the file's existence is checked. This method creates the file solely by renaming a
        // fully written temp file, so it never finds a partial download of its own here.
        if (checkFile.exists()) {
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(context,
                        Uri.parse(newPath));
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new
                                                          MediaPlayer.OnPreparedListener() {
                                                              @Override
                                                              public void onPrepared (MediaPlayer mp) {
                                                                  listener.onPrepared(mp);
                                                                  try {
                                                                      audioManager.requestAudioFocus(null,
                                                                              AudioManager.STREAM_MUSIC,
                                                                              AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                                                                  } catch (
                                                                          Exception e) {
                                                                      e.printStackTrace();
                                                                      BaseUI.showDefaultTag("audio foucs request error");
                                                                  }
                                                              }
                                                          });
                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion (MediaPlayer mp) {
                                try {
                                    audioManager.abandonAudioFocus(null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BaseUI.showDefaultTag("audio foucs abandon " +
                                            "error");
                                }
                                // On this path onFinished runs before stop and release, and the
                                // field keeps pointing at the released player.
                                listener.onFinished();
                                mp.stop();
                                mp.release();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With 500 or more entries, one file, the oldest by modification time, is deleted; for
            // example, 520 entries leave 519 before the new download. listFiles also counts
            // subfolders and leftover .part files.
            File file = new File(LessonFiles.getLessonRoot()
                    + "/elrivio_download_note");
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null && files.length >= 500) {
                    Arrays
                            .sort(files,
                                    new FileTimeComparator());
                    File oldestFile = files[0];
                    oldestFile.delete();
                }
            }
            final String url = ApiUrl.getVoiceUrl(soundType, voice);
            // Without a connection a toast is shown, and the method returns without calling
            // onFinished.
            if (!NetworkUtils.isConnected(context)) {
                ToastMaker.makeText(context,
                        "当前无网络连接", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Captured in a final local, so the download task configures this exact player even if
            // another play call has since replaced mediaPlayer.
            final MediaPlayer player = mediaPlayer;
            // The download and the player setup run on AppExecutors.executor, off the calling
            // thread. Failures there reach the listener through notifyFinished.
            AppExecutors.executor.execute(new Runnable() {
                @Override
                public void run () {
                    HttpURLConnection conn = null;
                    try {
                        URL u = new URL(url);
                        conn = (HttpURLConnection) u
                                .openConnection();
                        conn.connect();
                        int code = conn.getResponseCode();
                        // Any status other than HTTP_OK skips the whole block: no file is written
                        // and onFinished is not called.
                        if (HttpURLConnection.HTTP_OK == code) {
                            InputStream in = conn.getInputStream();
                            byte[] buff = new byte[8 * 1024];
                            File f = new File(newPath);
                            File tmp = null;
                            try {
                                // The body goes to a temp .part file in the cache folder and is
                                // renamed to the final name only after a complete copy. This code
                                // therefore never leaves a half-written mp3 under the final name.
                                tmp = File.createTempFile("note", ".part", f.getParentFile());
                                FileOutputStream fos = new FileOutputStream(tmp);
                                try {
                                    // Copies in 8 KB chunks until read returns -1 at end of
                                    // stream.
                                    for (int len = -1; (len = in
                                            .read(buff)) != -1; ) {
                                        fos.write(buff, 0, len);
                                    }
                                } finally {
                                    fos.close();
                                }
                                // A failed rename is turned into an IOException so the catch below
                                // deletes the temp file.
                                if (!tmp.renameTo(f)) {
                                    throw new IOException("rename failed");
                                }
                            } catch (IOException e) {
                                if (tmp != null) {
                                    tmp.delete();
                                }
                                // Rethrowing sends the error to the outer catch, which reports
                                // onFinished. The finally here still closes the input stream
                                // first.
                                throw e;
                            } finally {
                                in.close();
                            }
                            BaseUI.showDefaultTag("下载成功");
                            try {
                                // Unlike the cached path, the prepared and completion listeners
                                // are attached before prepareAsync is called.
                                player.setDataSource(context, Uri
                                        .parse(newPath));
                                player
                                        .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared (MediaPlayer mp) {
                                                try {
                                                    audioManager.requestAudioFocus(null,
                                                            AudioManager.STREAM_MUSIC,
                                                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    BaseUI.showDefaultTag("audio foucs request error");
                                                }
                                                BaseUI.showDefaultTag("执行回调");
                                                // Focus is requested before onPrepared on this path,
                                                // the reverse of the cached and playFile paths.
                                                listener.onPrepared(mp);
                                            }
                                        });
                                player
                                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion (MediaPlayer mp) {
                                                try {
                                                    audioManager.abandonAudioFocus(null);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    BaseUI.showDefaultTag("audio foucs abandon " +
                                                            "error");
                                                }
                                                listener.onFinished();
                                                mp.stop();
                                                mp.release();
                                                mediaPlayer = null;
                                            }
                                        });
                                player.prepareAsync();
                            } catch (IllegalArgumentException |
                                    SecurityException e) {
                                // Each setup failure, whether a bad argument, a wrong player state
                                // or an I/O error, is handled the same way: it is logged and
                                // onFinished is posted.
                                e.printStackTrace();
                                notifyFinished(listener);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                                notifyFinished(listener);
                            } catch (IOException e) {
                                e.printStackTrace();
                                notifyFinished(listener);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyFinished(listener);
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts onFinished to the main looper so failures raised on the executor reach the listener on
     * the main thread. The listener is called without a null check when the posted Runnable runs.
     */
    private static void notifyFinished (final PlaybackListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run () {
                listener.onFinished();
            }
        });
    }

    /**
     * Pauses only a player that is playing and keeps it in the field. If isPlaying or pause
     * throws, the field is cleared without releasing the player.
     */
    public void pause () {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (Exception e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Stops and releases the current player and clears the field. A player already released by a
     * completion callback throws here, and the catch still clears the field.
     */
    public void stop () {
        if (mediaPlayer != null) {
            // 1. 强制关闭正在播放的
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * onPrepared receives the prepared player on the file and note paths, and onFinished marks the
     * end of playback or a failure. play with a raw id calls only onFinished.
     */
    public interface PlaybackListener {
        void onFinished ();

        void onPrepared (MediaPlayer mediaPlayer);
    }
}

/*
 * A singleton that plays short sound effects, recorded files, URI audio and word pronunciations
 * through one shared MediaPlayer field. Every play method releases whatever player is currently
 * held before creating a new one, so starting any sound cuts off the previous one. Completion and
 * error listeners release their own player and clear the field, and some then run a caller's
 * callback. The correct, mistake and word methods run their work in a main-dispatcher coroutine,
 * while the others run on the caller's thread; release() lets an owner free the player explicitly.
 */
package unnamed

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri

import androidx.lifecycle.LifecycleCoroutineScope

import com.zalravia.library_res.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.URLEncoder

/**
 * 音效工具类
 */
object SoundEffectUtil {

    /**
     * The one player shared by all methods; null means nothing is held, and each method's first
     * branch checks for that.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * 播放正确音效
     * @param context 上下文
     * @param lifecycleScope 协程作用域
     */
    fun playCorrectSoundEffect(context: Context, lifecycleScope: LifecycleCoroutineScope) {
        try {
            // The body runs in a main-dispatcher coroutine of the given lifecycle scope, so it
            // does not run if that scope is cancelled before the coroutine starts.
            lifecycleScope.launch(Dispatchers.Main) {

                // All three branches end with a fresh player for the raw resource; only the middle
                // one stops a still-playing player before releasing it. MediaPlayer.create returns
                // null on failure, and then the ?. calls below do nothing.
                if (mediaPlayer == null) {
                    mediaPlayer =
                        MediaPlayer.create(context, com.zalravia.common.R.raw.correct_sound_effect)
                } else if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.stop()
                    mediaPlayer?.release()
                    mediaPlayer = MediaPlayer.create(context, com.zalravia.common.R.raw.correct_sound_effect)
                } else {
                    mediaPlayer?.release()
                    mediaPlayer =
                        MediaPlayer.create(context, com.zalravia.common.R.raw.correct_sound_effect)
                }

                // The finished player releases itself and clears the field, so the next call takes
                // the null branch instead of releasing it again.
                mediaPlayer?.setOnCompletionListener {
                    it.stop()
                    it.release()
                    mediaPlayer = null
                }

                // Returning true marks the error as handled, so MediaPlayer does not also invoke
                // the completion listener.
                mediaPlayer?.setOnErrorListener { mp: MediaPlayer, _: Int, _: Int ->
                    mp.stop()
                    mp.release()
                    mediaPlayer = null
                    true
                }
                // MediaPlayer.create hands back an already prepared player, so start can follow
                // without a prepare call.
                mediaPlayer?.start() // 立即启动音频播放
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 播放错误音效
     * @param context 上下文
     * @param lifecycleScope 协程作用域
     */
    fun playMistakeSoundEffect(context: Context, lifecycleScope: LifecycleCoroutineScope) {
        try {
            lifecycleScope.launch(Dispatchers.Main) {

                // Same replacement sequence as playCorrectSoundEffect, only with the mistake
                // resource.
                if (mediaPlayer == null) {
                    mediaPlayer =
                        MediaPlayer.create(context, com.zalravia.common.R.raw.mistake_sound_effect)
                } else if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.stop()
                    mediaPlayer?.release()
                    mediaPlayer = MediaPlayer.create(context, com.zalravia.common.R.raw.mistake_sound_effect)
                } else {
                    mediaPlayer?.release()
                    mediaPlayer =
                        MediaPlayer.create(context, com.zalravia.common.R.raw.mistake_sound_effect)
                }

                mediaPlayer?.setOnCompletionListener {
                    it.stop()
                    it.release()
                    mediaPlayer = null
                }

                mediaPlayer?.setOnErrorListener { mp: MediaPlayer, _: Int, _: Int ->
                    mp.stop()
                    mp.release()
                    mediaPlayer = null
                    true
                }
                mediaPlayer?.start() // 立即启动音频播放
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 播放录音文件
     * @param context 上下文
     * @param audioFilePath 录音文件路径
     * @param playEnd 播放结束回调
     */
    fun playRecording(context: Context, audioFilePath: String, playEnd: () -> Unit) {
        try {
            // 判断路径对应的文件是否存在
            val fileExists = FileStorage.fileExists(audioFilePath)
            // When the file is missing, only a toast is shown: the held player is left as it is
            // and playEnd is not called.
            if (fileExists) {
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer()
                } else {
                    // The old player is reset and released before a new unprepared one replaces
                    // it, because this path needs setDataSource rather than create.
                    mediaPlayer?.reset()  // 重置媒体播放器，以便播放新的文件
                    mediaPlayer?.release()
                    mediaPlayer = null
                    mediaPlayer = MediaPlayer()
                }
                // Playback starts from the prepared callback rather than directly after prepare.
                mediaPlayer?.setOnPreparedListener { player ->
                    // 开始播放
                    player.start()
                }
                mediaPlayer?.setOnCompletionListener {
                    if (it.isPlaying) {
                        it.stop()
                    }
                    it.reset()
                    it.release()
                    mediaPlayer = null
                    // 播放结束回调
                    playEnd() // 播放完成后调用传入的回调函数
                }
                // The failure toast is shown and playEnd still runs, so the caller learns that
                // playback is over whether it finished or failed.
                mediaPlayer?.setOnErrorListener { mp: MediaPlayer, _: Int, _: Int ->
                    ToastUtils.show("录音播放失败，请重试")
                    // 播放错误，释放资源
                    if (mp.isPlaying) {
                        mp.stop()
                    }
                    mp.reset()
                    mp.release()
                    mediaPlayer = null
                    // 播放结束回调
                    playEnd()
                    true
                }
                // 设置媒体播放器的音频流类型
                mediaPlayer?.setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
                // 通过 setDataSource() 设置要播放的音频文件路径
                mediaPlayer?.setDataSource(audioFilePath)
                // setDataSource and prepare throw for an unreadable path or format; the catch
                // below then frees the player, shows the failure toast and calls playEnd.
                mediaPlayer?.prepare()
            } else {
                ToastUtils.show("录音文件不存在")
            }
        } catch (e: Exception) {
            mediaPlayer?.release()
            mediaPlayer = null
            ToastUtils.show("录音播放失败，请重试")
            playEnd()
        }
    }

    /**
     * 从资源中播放音频
     * @param context 上下文
     * @param uri 音频资源路径
     * @param onComplete 播放完成回调
     */
    fun playFromUri(context: Context, uri: String, onComplete: (() -> Unit)? = null) {
        try {
            if (mediaPlayer == null) {
                // A string that cannot be opened makes create return null, so nothing plays and
                // onComplete is never invoked.
                mediaPlayer = MediaPlayer.create(context, Uri.parse(uri))
            } else if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.stop()
                mediaPlayer?.release()
                mediaPlayer = MediaPlayer.create(context, Uri.parse(uri))
            } else {
                mediaPlayer?.release()
                mediaPlayer = MediaPlayer.create(context, Uri.parse(uri))
            }

            mediaPlayer?.setOnCompletionListener {
                // 播放结束，停止并释放
                it.stop()
                it.release()
                mediaPlayer = null
                // The callback is optional and runs only after the player is released and the
                // field cleared.
                onComplete?.invoke()
            }

            mediaPlayer?.setOnErrorListener { mp: MediaPlayer, _: Int, _: Int ->
                // 播放错误，停止并释放
                mp.stop()
                mp.release()
                mediaPlayer = null
                onComplete?.invoke()
                true
            }
            // 开始播放
            mediaPlayer?.start()
        } catch (e: Exception) {
        }
    }

    /**
     * 播放按下录音效
     * @param context 上下文
     * @param recordEnd 录音结束回调
     */
    fun playActionDownSound(context: Context, recordEnd: () -> Unit) {
        // Unlike the methods above there is no try/catch, and the current player is released even
        // mid-playback. If create returns null, recordEnd never runs.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer.create(context, R.raw.action_down)

        mediaPlayer?.setOnCompletionListener {
            // 播放结束，停止并释放
            if (it.isPlaying) {
                it.stop()
            }
            it.reset()
            it.release()
            mediaPlayer = null
            // recordEnd runs only after the cue finishes or fails, so the caller's follow-up waits
            // for the sound.
            recordEnd()
        }

        mediaPlayer?.setOnErrorListener { mp: MediaPlayer, _: Int, _: Int ->
            // 播放错误，停止并释放
            if (mp.isPlaying) {
                mp.stop()
            }
            mp.reset()
            mp.release()
            mediaPlayer = null
            recordEnd()
            true
        }
        // 开始播放
        mediaPlayer?.start()
    }

    /**
     * 播放松开录音效
     * @param context 上下文
     * @param startRecord 开始录音回调
     */
    fun playActionUpSound(context: Context, startRecord: () -> Unit) {
        // Same sequence as playActionDownSound with the action_up resource.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer.create(context, R.raw.action_up)

        mediaPlayer?.setOnCompletionListener {
            // 播放结束，停止并释放
            if (it.isPlaying) {
                it.stop()
            }
            it.reset()
            it.release()
            mediaPlayer = null
            // Recording is started only after this cue ends, so the cue itself is not captured.
            startRecord()
        }

        mediaPlayer?.setOnErrorListener { mp: MediaPlayer, _: Int, _: Int ->
            // 播放错误，停止并释放
            if (mp.isPlaying) {
                mp.stop()
            }
            mp.reset()
            mp.release()
            mediaPlayer = null
            startRecord()
            true
        }
        // 开始播放
        mediaPlayer?.start()
    }

    /**
     * 播放单词音频
     * @param context 上下文
     * @param word 单词
     * @param audioUrl 音频地址
     * @param lifecycleScope 协程作用域
     */
    fun playWordAudio(
        context: Context,
        word: String,
        audioUrl: String?,
        lifecycleScope: LifecycleCoroutineScope? = null
    ) {
        // With no URL given, the word is form-encoded onto the prefix; for example "ice cream"
        // becomes the prefix followed by "ice+cream", because URLEncoder turns spaces into plus
        // signs.
        val url = if (audioUrl.isNullOrEmpty()) {
            PlaybackFlags.WORD_AUDIO_PREFIX + URLEncoder.encode(word, "UTF-8")
        } else {
            audioUrl
        }

        // Without a lifecycle scope the playback coroutine runs in GlobalScope, so it is not
        // cancelled with any screen.
        if (lifecycleScope != null) {
            lifecycleScope.launch(Dispatchers.Main) {
                // playFromUri is called on the main thread here, where its listeners and field
                // updates also run.
                playFromUri(context, url)
            }
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                playFromUri(context, url)
            }
        }
    }


    /** Stops and frees the shared player. */
    fun release() {
        // Releasing also ends any current playback; clearing the field sends the next play call
        // down its null branch.
        mediaPlayer?.release()
        mediaPlayer = null
    }
}

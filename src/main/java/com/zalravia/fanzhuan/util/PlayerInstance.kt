/*
 * Plays audio from a path or URL, an asset file descriptor, or a raw resource through one
 * MediaPlayer held per instance, and releases it when the bound lifecycle reaches ON_DESTROY. Each
 * play method sets music stream attributes and the same three handlers. When preparing finishes, a
 * supplied Listener decides what happens (its default starts playback); with no listener, playback
 * starts directly. An error resets the player, and completion stops it and notifies the listener.
 * playUrl reuses the existing player after a reset, while playFd and playResource release it and
 * build a new one. play, pause and stop act on whichever player is current and log any exception
 * or error instead of throwing.
 */
package com.zalravia.fanzhuan.util

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.text.TextUtils
import androidx.core.app.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zalravia.fanzhuan.FlipAppContext
import unnamed.ErrorLogger
import unnamed.NetworkState
import unnamed.ViewUtils

/**
 * 播放器工具(播放原生音乐文件)
 */
class PlayerInstance :LifecycleObserver{

    companion object{
        /**
         * 绑定到生命周期
         */
        fun create(lifecycle: Lifecycle):PlayerInstance {
            val instance=PlayerInstance()
            lifecycle.addObserver(instance)
            return instance
        }

        /**
         * 绑定到生命周期
         */
        fun create(activity: ComponentActivity): PlayerInstance {
            return create(activity.lifecycle)
        }

        /**
         * 绑定到生命周期
         */
        fun create(fragment: Fragment):PlayerInstance {
            return create(fragment.lifecycle)
        }

        /**
         * A listener's onPrepared replaces the automatic start, so a subclass that overrides it
         * without calling super must start playback itself.
         */
        private fun onPreparedHelper(listener:Listener?, player: MediaPlayer){
            if (listener!=null){
                listener.onPrepared(player)
            }else{
                player.start()
            }
        }

        private fun onErrorHelper(mp:MediaPlayer,what:Int,extra:Int):Boolean{
            "OnErrorListener: what - $what , extra - $extra"
            // After reset the player is idle and needs a new data source and prepare before it can
            // play. Returning false lets MediaPlayer go on to call the completion listener.
            mp.reset()
            return false
        }

        /**
         * A stopped player must be prepared again before it can start. play, pause and stop never
         * prepare it; only the play methods do.
         */
        private fun onCompletionHelper(listener:Listener?, mp: MediaPlayer){
            mp.stop()
            listener?.onCompletion()
        }
    }

    private var mediaPlayer: MediaPlayer? = null
    private var listener : Listener? = null
    /**
     * These record the last source given to the matching play method. None is cleared when a
     * different kind of source is played next.
     */
    var currentResId: Int? = 0
    var currentPath:String?=null
    var currentFd : AssetFileDescriptor?=null

    abstract class Listener {
        open fun onPrepared(player: MediaPlayer) {
            player.start()
        }
        open fun onCompletion() {}
        open fun onPause() {}
        open fun onStart() {}
    }

    /**************************************** 播放控制方法  ****************************************/

    /**
     * 播放指定 uri 资源
     */
    fun playUrl(path:String,listener: Listener?){
        if (TextUtils.isEmpty(path)) {
            ViewUtils.showToast("音频资源为空")
            return
        }

        // 网络资源
        if (path.startsWith("http") && NetworkState.isNetworkUnavailable(
                FlipAppContext.getInstance()
            )) {
            ViewUtils.showToast("当前网络不可用")
            return
        }

        // A reused player is reset to idle so that setDataSource is legal again.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        } else {
            mediaPlayer!!.reset()
        }
        // The handlers below capture the listener parameter itself, not this field.
        this.listener=listener
        currentPath=path
        mediaPlayer?.setAudioAttributes( //设置 音频属性
            AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build()
        )
        mediaPlayer?.setOnPreparedListener {
            onPreparedHelper(listener,it)
        }
        mediaPlayer?.setOnErrorListener { mp, what, extra -> onErrorHelper(mp,what,extra) }
        mediaPlayer?.setOnCompletionListener { mp -> onCompletionHelper(listener,mp) }

        try {
            mediaPlayer?.setDataSource(currentPath)
            // prepare runs synchronously, so for an http path the calling thread waits until the
            // stream is ready. If either call fails, the exception is logged and no start is
            // attempted.
            mediaPlayer?.prepare()
        }catch (e: Exception){
            e.printStackTrace()
            ErrorLogger.error(e)
        }
    }

    /**
     * 播放指定 fd 资源
     */
    fun playFd(fd:AssetFileDescriptor,listener:Listener?){
        // Unlike playUrl, a fresh player is built on every call.
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer=null
        }
        mediaPlayer = MediaPlayer()
        this.listener=listener
        currentFd=fd

        mediaPlayer?.setAudioAttributes( //设置 音频属性
            AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build()
        )
        mediaPlayer?.setOnPreparedListener {
            onPreparedHelper(listener,it)
        }
        mediaPlayer?.setOnErrorListener { mp, what, extra -> onErrorHelper(mp,what,extra) }
        mediaPlayer?.setOnCompletionListener { mp -> onCompletionHelper(listener,mp) }

        try {
            // The offset and length pick out the asset's slice inside the shared file.
            mediaPlayer?.setDataSource(fd.fileDescriptor, fd.startOffset,fd.length)
            mediaPlayer?.prepare()
        }catch (e: Exception){
            e.printStackTrace()
            ErrorLogger.error(e)
        }
    }

    /**
     * 播放指定 raw 资源
     */
    fun playResource(context: Context,resId: Int,listener: Listener?){
        // A resource id of 0 is treated as no resource.
        if (resId == 0) {
            ViewUtils.showToast("音频资源为空")
            return
        }
        this.listener=listener
        currentResId=resId
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer=null
        }
        // If create fails it returns null, so the safe calls below do nothing and mediaPlayer
        // stays null.
        mediaPlayer = MediaPlayer.create(context,resId)
        mediaPlayer?.setAudioAttributes( //设置 音频属性
            AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build()
        )
        mediaPlayer?.setOnPreparedListener { onPreparedHelper(listener,it) }
        mediaPlayer?.setOnErrorListener { mp, what, extra -> onErrorHelper(mp,what,extra) }
        mediaPlayer?.setOnCompletionListener { onCompletionHelper(listener,it) }

        // Exceptions thrown from the listener's onPrepared or from start are caught here.
        try {
            // MediaPlayer.create returns an already prepared player, so no prepare call is made.
            mediaPlayer?.let { onPreparedHelper(listener,it) }
        }catch (e: Exception){
            e.printStackTrace()
            ErrorLogger.error(e)
        }
    }

    /**
     * stop 动作
     */
    fun stop(){
        try {
            mediaPlayer?.stop()
        }catch (e: Exception){
            e.printStackTrace()
            ErrorLogger.error(e)
        }catch (e: Error){
            e.printStackTrace()
            ErrorLogger.error(e)
        }
    }

    /**
     * start 动作
     */
    fun play(){
        try {
            mediaPlayer?.start()
            // onStart is only reached if start did not throw; pause and onPause follow the same
            // order.
            listener?.onStart()
        }catch (e: Exception){
            e.printStackTrace()
            ErrorLogger.error(e)
        }catch (e: Error){
            e.printStackTrace()
            ErrorLogger.error(e)
        }
    }

    /**
     * pause 动作
     */
    fun pause(){
        try {
            mediaPlayer?.pause()
            listener?.onPause()
        }catch (e: Exception){
            e.printStackTrace()
            ErrorLogger.error(e)
        }catch (e: Error){
            e.printStackTrace()
            ErrorLogger.error(e)
        }
    }

    /**
     * 检查是否正在播放
     */
    fun isPlaying()=try {
        // A missing player, or one that throws here, reports false.
        mediaPlayer?.isPlaying ?: false
    }catch (e: Exception){
        false
    }

    /**
     * release 动作
     */
    private fun release(){
        try {
            // Clearing the field only stops play and pause from notifying the listener; the
            // player's handlers keep their own reference to it.
            listener=null
            // stop is guarded on its own, so a player in a state that cannot stop is still
            // released.
            try { mediaPlayer?.stop() } catch (e: IllegalStateException) { ErrorLogger.error(e) }
            mediaPlayer?.release()
            mediaPlayer=null
        }catch (e: Exception){
            e.printStackTrace()
            ErrorLogger.error(e)
        }catch (e: Error){
            e.printStackTrace()
            ErrorLogger.error(e)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        release()
    }
}

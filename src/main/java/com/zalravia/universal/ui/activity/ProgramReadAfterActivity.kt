package com.zalravia.universal.ui.activity

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.library_model.bean.SentenceResult
import com.zalravia.library_model.bean.SysPracticeBean
import com.zalravia.universal.R
import com.zalravia.universal.db.XDatabase
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import unnamed.CryptoUtil
import unnamed.JsonParser
import unnamed.SpUtil
import unnamed.ToastUtils
import java.io.File

class ProgramReadAfterActivity : AppCompatActivity() {



    /**
     * 从数据库恢复已保存的配音结果并刷新列表
     */
    private suspend fun saveDubbing(position: Int) {
        // 按用户、课程和加密后的句子查找配音记录
        val dao = XDatabase.getDao()
        // The key is the user_no preference, lessonId and the encrypted wordEn, with a null wordEn
        // encrypted as an empty string. The adapter must be set and position must be within its
        // data.
        dao.findByUserFileText(
            SpUtil.getString("user_no"),
            lessonId,
            CryptoUtil.encrypt(
                recyclerAdapter?.data!![position].wordEn ?: "",
                true
            )
        )?.let {
            // A record with a null or empty recordResult leaves the item unchanged.
            if (it.recordResult.isNullOrEmpty().not()) {
                // The parsed result is stored on the item at selectedIndex, while the lookup used
                // position.
                val selectedWordData = recyclerAdapter?.data?.get(selectedIndex)
                val dubResult = JsonParser().fromJson(
                    it.recordResult,
                    SentenceResult::class.java
                )
                selectedWordData?.dubResult = dubResult
                // The dub file is resolved by its stored file name inside dubDirPath.
                selectedWordData?.dubFile = File("$dubDirPath/${(it.recordFileName)}")
            }
        }

        // The list refresh and the 150 ms delayed resume happen whether or not a record was found.
        recyclerAdapter?.notifyDataSetChanged()
        postDelayed(resumeRunnable, 150)
    }


    private var resumeRunnable: Runnable? = null

    private var lessonId: String? = null
    private var dubDirPath: String? = null


    private val recyclerAdapter: BaseQuickAdapter<SysPracticeBean, *>? = null

    private val isReady: Boolean
        get() = false

    private var ijkPlayer: IjkMediaPlayer? = null

    private fun registerLifecycle() {
    }

    private fun setReady(b: Boolean) {
    }

    private fun pausePlayback() {
    }

    private fun updateDubUi(b: Boolean, wordEn: String?) {
    }

    private val selectedIndex: Int
        get() {
            return 0
        }

    /**
     * Supplies the given activity's default ViewModel factory when it is invoked.
     */
    private inner class DefaultViewModelFactoryProvider(private val thisViewModels: ComponentActivity) :
        Function0<ViewModelProvider.Factory> {
        override fun invoke(): ViewModelProvider.Factory {
            return thisViewModels.defaultViewModelProviderFactory
        }
    }

    private inner class ViewModelStoreProvider(private val thisViewModels: ComponentActivity) :
        Function0<ViewModelStore> {
        override fun invoke(): ViewModelStore {
            return thisViewModels.viewModelStore
        }
    }

    private inner class ShowWordAction : () -> Unit {
        override fun invoke() {
            // The ready state is consumed once: register, then clear it before pausing and showing
            // the dub UI.
            if (isReady) {
                registerLifecycle()
                setReady(false)
            }

            val selectedWordData =
                recyclerAdapter?.data?.get(selectedIndex)
            pausePlayback()
            updateDubUi(true, selectedWordData?.wordEn)
        }
    }

    private inner class PlayWordAction : (String) -> Unit {
        override fun invoke(word: String) {
            ToastUtils.show(this@ProgramReadAfterActivity, word)
        }
    }

    private inner class PausePlayerAction : () -> Unit {
        override fun invoke() {
            try {
                ijkPlayer?.pause()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    private inner class ScrollToCurrentAction : () -> Unit {
        override fun invoke() {
            val selectedIndex = selectedIndex
            val rcvList: RecyclerView = findViewById(R.id.rcvList)
            scrollTo(selectedIndex, rcvList)
        }
    }

    private fun scrollTo(selectedIndex: Int, rcvList: RecyclerView) {
    }

    private fun postDelayed(resumeRunnable: Runnable?, l: Long) {
    }

}

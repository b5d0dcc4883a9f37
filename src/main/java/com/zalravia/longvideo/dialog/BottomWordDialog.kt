/*
 * Shows a bottom dialog that looks up one word on the server, fills in its spelling, phonetic
 * symbol and interpretation, plays its audio, and lets the user save or unsave it. initView sets
 * the click handlers and then starts the lookup. A successful lookup stores the result in
 * wordInfo, and the audio and save handlers read that field later. The save row picks a save or
 * cancel request from wordInfo.collected. Each success updates that field and the row's label and
 * icon together, so the next tap sends the opposite request.
 */
package com.zalravia.longvideo.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.base.BaseDialog
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.bean.QueryWordInfo
import com.zalravia.library_res.R
import com.zalravia.longvideo.databinding.DialogBottomWordBinding
import unnamed.NetworkRequestManager
import unnamed.requestQueue
import unnamed.JsonConverter
import unnamed.JsonUtils
import unnamed.SchedulerProvider
import unnamed.VideoShareHelper
import unnamed.SoundEffectUtil
import unnamed.ToastUtils
import unnamed.ViewClickHelper

/**
 * @description：单词解读
 */
class BottomWordDialog(context: Context, val word: String, val partId: Int, val queryView: View, themeResId: Int) : BaseDialog<DialogBottomWordBinding>(
    context, themeResId, Gravity.BOTTOM,
    2, BaseDialog.DialogPosition.BOTTOM.type) {

    /**
     * Stays null until a lookup returns data. Until then, a tap on the word plays audio with an
     * empty word. A tap on the save row calls collectWord, because a null collected never equals
     * "1".
     */
    var wordInfo : QueryWordInfo ? = null

    override fun initView() {
        ViewClickHelper.setClickListener(viewBinding.ivClose, 1000, false) {
            dismiss()
        }

        ViewClickHelper.setClickListener(viewBinding.llWordDetails, 1000, false) {
            BottomWordDetailsDialog(context, word).show()
        }

        ViewClickHelper.setClickListener(viewBinding.llWordCopy, 1000, false) {
            VideoShareHelper.copyText(word)
        }

        ViewClickHelper.setClickListener(viewBinding.tvWord, 1000, false) {
            SoundEffectUtil.playWordAudio(context,wordInfo?.word ?: "",wordInfo?.wordAudioUrl)
        }

        ViewClickHelper.setClickListener(viewBinding.llWordCollect, 1000, false) {
            // For example, collected "1" sends the cancel request, while "0" or null sends the
            // save request.
            if ("1" == wordInfo?.collected){
                requestWordDetail()
            }else{
                collectWord()
            }
        }
        // The lookup starts only after the listeners exist, so taps made before the response
        // arrives see wordInfo as null.
        queryWordInfo()
    }

    /**
     * 取消保存单词
     */
    fun requestWordDetail(){
        val map = HashMap<String,Any>()
        // Cancelling is keyed by the wordNo from the loaded info, sent as a one-element array. If
        // nothing has loaded, that element is an empty string.
        val wordNos = arrayOf(wordInfo?.wordNo ?: "")
        map["partId"] = partId
        map["wordNos"] = wordNos

        val jsonObject = JSONObject()
        map.forEach {
            jsonObject.put(it.key,it.value)
        }

        NetworkRequestManager.addTasks(
            NetworkRequestManager.requestQueue.cancelCollectWords(NetworkRequestManager.buildJsonBody(JsonUtils.toJson(map)))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ baseEntity ->
                if (baseEntity.isSuccess){
                    // Resetting the flag to "0" makes the next tap on the save row call
                    // collectWord.
                    wordInfo?.collected = "0"
                    ToastUtils.showToast("取消收藏成功")
                    viewBinding.tvWordCollect.text = "收藏"
                    viewBinding.ivWordCollect.setImageResource(R.drawable.icon_word_collect)
                }
            }) { throwable ->
                NetworkRequestManager.logError(throwable, "取消保存单词失败")
            }
        )
    }


    /**
     * 查询
     */
    fun queryWordInfo(){
        val map = HashMap<String,String>()
        map["word"] = word

        NetworkRequestManager.addTasks(
            NetworkRequestManager.requestQueue.queryWord(NetworkRequestManager.buildJsonBody(JsonConverter.toJson(map)))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ baseEntity ->
                if (baseEntity.isSuccess){
                    // When the call succeeds but datas is null, the empty view is still hidden and
                    // the fields keep whatever the layout set.
                    val item = baseEntity.datas
                    if (item != null){
                        bindWordInfo(item)
                    }
                    viewBinding.emptyBottomWord.visibility = View.GONE
                }
            }) { throwable ->
                viewBinding.emptyBottomWord.visibility = View.VISIBLE
                // The action on the error view reruns the whole lookup. A response that is not
                // successful does not reach this branch, so the empty view stays as it was.
                viewBinding.emptyBottomWord.showEmptyWithActionAndText(EmptyPageBean.EMPTY_TYPE_NET_ERROR, throwable.message) {
                     queryWordInfo()
                }
            }
        )
    }

    /**
     * 保存单词
     */
    fun collectWord(){
        val map = HashMap<String,Any>()
        // Saving is keyed by the word text plus partId, unlike cancelling, which uses wordNo.
        map["word"] = word
        map["partId"] = partId

        NetworkRequestManager.addTasks(
            NetworkRequestManager.requestQueue.collectWord(NetworkRequestManager.buildJsonBody(JsonConverter.toJson(map)))
            .observeOn(SchedulerProvider.mainThread())
            .subscribe({ baseEntity ->
                if (baseEntity.isSuccess){
                    // Marking the word as saved makes the next tap on the save row send the cancel
                    // request.
                    wordInfo?.collected = "1"
                    ToastUtils.showToast("收藏成功")
                    viewBinding.tvWordCollect.text = "已收藏"
                    viewBinding.ivWordCollect.setImageResource(R.drawable.icon_word_collected)
                }
            }) { throwable ->
                NetworkRequestManager.logError(throwable, "保存单词失败")
            }
        )
    }

    override fun createBinding(): DialogBottomWordBinding {
        val viewById = window?.decorView?.findViewById<ViewGroup>(android.R.id.content)
        // Inflates into the window's content frame and attaches the view at once, because
        // attachToRoot is true.
        return DialogBottomWordBinding.inflate(layoutInflater, viewById, true)
    }

    /**
     * 数据绑定
     */
    fun bindWordInfo(item : QueryWordInfo){
        wordInfo = item
        viewBinding.tvWord.text = item.word
        viewBinding.tvWordPhoneticSymbols.text = item.wordPhoneticSymbol
        //设置单词释义
        viewBinding.tvWordDetails.text = item.wordInterpretation
        //是否已收藏
        if ("1" == item.collected){
            viewBinding.tvWordCollect.text = "已收藏"
            viewBinding.ivWordCollect.setImageResource(R.drawable.icon_word_collected)
        }else{
            viewBinding.tvWordCollect.text = "收藏"
            viewBinding.ivWordCollect.setImageResource(R.drawable.icon_word_collect)
        }
        // Audio plays automatically each time info is bound. It reads wordInfo, which was assigned
        // from item at the top of this method.
        SoundEffectUtil.playWordAudio(context,wordInfo?.word ?: "",wordInfo?.wordAudioUrl)
    }

    override fun dismiss() {
        // Gives queryView a transparent background before the dialog closes.
        queryView.setBackgroundColor(ContextCompat.getColor(context, com.zalravia.longvideo.R.color.transparent))
        super.dismiss()
    }
}

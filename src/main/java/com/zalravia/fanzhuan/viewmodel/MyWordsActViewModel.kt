/*
 * Keeps the current user's word book in LitePal storage in step with the server, and publishes
 * every list it shows through result. fetchVersion compares the server's newest word time and word
 * count with the stored rows, then either builds from storage or calls fetchWordList, which
 * replaces the user's stored rows with the server list. syncRemoteWords cancels words on the
 * server and then deletes them locally. searchWords filters stored words by substring. buildResult
 * sorts in place by sortMode and marks which rows start a section, either by first letter or by
 * how long ago the word was updated.
 */
package com.zalravia.fanzhuan.viewmodel

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONObject
import com.zalravia.library_model.base.CommonResponse
import com.zalravia.library_model.bean.MenuBean
import com.zalravia.library_model.bean.MyWordsActResult
import com.zalravia.library_model.bean.MyWordsVersionDatas
import com.zalravia.library_model.db.UnitWordsTab
import org.litepal.LitePal
import unnamed.ApiServiceProvider
import unnamed.RequestHelper
import unnamed.SchedulerProvider
import unnamed.UserSession
import java.net.URLEncoder
import java.util.Collections
import java.util.Comparator
import java.util.TimeZone

open class MyWordsActViewModel : UnitWordsActViewModel() {
    val wordsList = MutableLiveData<List<UnitWordsTab>>()

    //1，初始化，2：时间排序
    val sortMode: MutableLiveData<Int> = MutableLiveData(1)

    val versionDatas = MutableLiveData<MyWordsVersionDatas>()
    /**
     * Holds the sorted list plus header markers; every buildResult call replaces it, whether the
     * data came from the server, local storage or a search.
     */
    val result = MutableLiveData<MyWordsActResult>()

    //通知后台删除单词, 成功后删除本地对应的单词
    @SuppressLint("CheckResult")
    fun syncRemoteWords(params: JSONObject) {
        // Local rows are deleted only after the server accepts the request; on failure they stay
        // and the error goes to handleError.
        getFlipApi().cancelWordBookCollect(RequestHelper.toJsonRequestBody(params))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                        {
                            deleteRemovedWords(params, this, it)
                        }
                ) {
                    onDeleteRemovedError(this, it)
                }
    }

    //获取单词列表
    @SuppressLint("CheckResult")
    fun fetchWordList(): MutableLiveData<List<UnitWordsTab>> {
        getFlipApi().queryWordBooks(RequestHelper.toJsonRequestBody(JSONObject()))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                        {
                            syncWords(this, it)
                        }
                ) {
                    onSyncWordsError(this, it)
                }
        // Returns at once while the request is still pending; success, an empty list and failure
        // all end in buildResult publishing to result.
        return wordsList
    }

    //获取远端的单词版本
    @SuppressLint("CheckResult")
    fun fetchVersion(): MutableLiveData<MyWordsVersionDatas> {
        getFlipApi().queryWordBookVersion(RequestHelper.toJsonRequestBody(JSONObject()))
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(
                        {
                            checkWordsVersion(this, it)
                        }
                ) {
                    onCheckVersionError(this, it)
                }
        // Returned before the check completes; every outcome, including a failed request, ends in
        // buildResult publishing to result.
        return versionDatas
    }

    //搜索
    fun searchWords(key: String) {
        // Matches any stored word of the current user that contains key; an empty key matches all
        // of them, and % or _ inside key act as LIKE wildcards.
        val wordsList = LitePal.where("userNo = ? and word like ?", UserSession.userNo, "%$key%")
                .find(UnitWordsTab::class.java)
        // fromSearch lets observers tell search results apart; the current sortMode still decides
        // order and headers.
        buildResult(wordsList, true)
    }

    /**
     * 针对后台返回的单词数据进行处理，构建处理的结果
     * @param wordsList 用于构建的本地的单词数据，fromSearch为false，如果是从搜索跳转，也fromSearch为true
     */
    fun buildResult(wordsList: List<UnitWordsTab>, fromSearch: Boolean? = false): MutableLiveData<MyWordsActResult> {
        // Mode 1 groups by initial and builds a jump menu; any other value groups by age of
        // updateTime and yields an empty menu.
        if (sortMode.value == 1) {
            // Sorts the passed list in place, so the caller's list and the published list are the
            // same object in the new order.
            Collections.sort(wordsList, InitialComparator())
            //排序后,对data数据进行处理,标记每个单词是否显示title,和 按时间排序类型为初始化排序类型

            //记录每个首字母的位置
            val menuBeanDatas = ArrayList<MenuBean>()
            // Example: initials A, A, B give headers at positions 0 and 2, and the menu holds (A,
            // 0) and (B, 2).
            wordsList.forEachIndexed { position: Int, wordInfo: UnitWordsTab ->
                wordInfo.needshowTitle = false
                // Flags are reset on each pass, since the same objects can be rebuilt after a
                // sort-mode change.
                wordInfo.sortType = sortMode.value
                when {
                    //第一个的字母,显示title,并记录第一个字母的位置
                    position == 0 -> {
                        val menuBean = MenuBean()
                        menuBean.mTitle = wordInfo.initial
                        menuBean.mPosition = position
                        menuBeanDatas.add(menuBean)
                        wordInfo.needshowTitle = true
                    }
                    //不是第一个字母,跟上一个字母判断,如果不一样,则显示该title
                    wordsList[position].initial != wordsList[position - 1].initial -> {
                        val menuBean = MenuBean()
                        menuBean.mTitle = wordInfo.initial
                        menuBean.mPosition = position
                        menuBeanDatas.add(menuBean)
                        wordInfo.needshowTitle = true
                    }
                }
            }
            val actResult = MyWordsActResult()
            actResult.unitWordsDatas = wordsList
            actResult.menuBeanDatas = menuBeanDatas
            // fromSearch defaults to false; an explicit null here would throw.
            actResult.fromSearch = fromSearch!!
            result.value = actResult
        } else {
            // Newest first; the sort is stable, so words with equal times keep their incoming
            // order.
            Collections.sort(wordsList, UpdateTimeComparator())
            // Lets only the first word older than three weeks carry the earlier-times header.
            var isOverMonth: Boolean = false
            wordsList.forEachIndexed { position, unitWordsTab ->
                var nowday = localDay(System.currentTimeMillis())
                // A missing updateTime counts as 0, so such words sort after dated ones and fall
                // in the oldest group.
                val wordDay = localDay((unitWordsTab.updateTime ?: 0).toLong())
                // At position 0 the previous day is 0, which makes prewordIntervalDay equal
                // today's day number; position 0 gets a header anyway.
                val preWordDay = if (position > 0) localDay((wordsList[position - 1].updateTime
                        ?: 0).toLong()) else 0
                var wordIntervalDay: Int = nowday - wordDay
                var prewordIntervalDay: Int = nowday - preWordDay
                unitWordsTab.needshowTitle = false
                unitWordsTab.sortType = sortMode.value
                // Example: words updated 0, 0, 3, 9, 12 and 30 days ago get headers 今天, none, 3天前,
                // 1周前, none, 早些时候, since 9 and 12 both divide to week 1 and 30 divides to 4, past
                // three weeks.
                when {
                    //第一个单词,或一周内且与上一个单词天数不同,显示天数title
                    position == 0 || (wordIntervalDay in 0..7 && wordIntervalDay != prewordIntervalDay) -> {
                        unitWordsTab.needshowTitle = true
                        unitWordsTab.updateTimeTitle = if (wordIntervalDay == 0) "今天" else "${wordIntervalDay}天前"

                    }
                    wordIntervalDay / 7 in 1..3 -> {
                        if (wordIntervalDay / 7 != prewordIntervalDay / 7) {
                            unitWordsTab.updateTimeTitle = "${wordIntervalDay / 7}周前"
                            unitWordsTab.needshowTitle = true
                        }
                    }
                    else -> {
                        if ((wordIntervalDay / 7 > 3) && isOverMonth != true) {
                            isOverMonth = true
                            unitWordsTab.updateTimeTitle = "早些时候"
                            unitWordsTab.needshowTitle = true
                        }

                    }
                }
                //排序后,对data数据进行处理,标记每个单词是否显示title,和 按时间排序类型为时间排序类型


            }
            val actResult = MyWordsActResult()
            actResult.unitWordsDatas = wordsList
            actResult.fromSearch = fromSearch!!
            // The time mode has no jump menu, so observers get an empty list rather than null.
            actResult.menuBeanDatas = arrayListOf()
            result.value = actResult
        }
        return result
    }

    /**
     * Deletes locally every wordNo that was sent, once the call succeeds; the response body is not
     * read, and a missing wordNos array skips deletion but still reloads.
     */
    private fun deleteRemovedWords(params: JSONObject, model: MyWordsActViewModel, response: CommonResponse<*>) {
        val userNo = UserSession.userNo
        val removedWordNos = params.getJSONArray("wordNos")
        removedWordNos?.let {
            it.forEachIndexed { _, wordNoToDel ->
                LitePal.deleteAll(UnitWordsTab::class.java, "userNo = ? and wordNo = ?", userNo, wordNoToDel.toString())
            }
        }

        model.loadLocalWords()
    }

    private fun onDeleteRemovedError(model: MyWordsActViewModel, e: Throwable) {
        model.handleError(e)
    }

    private fun syncWords(model: MyWordsActViewModel, response: CommonResponse<*>) {
        val userNo = UserSession.userNo
        // A null or empty server list leaves the stored rows untouched and shows them instead.
        val wordList = response.datas as List<UnitWordsTab>?
        if (wordList != null && wordList.size > 0) {
            //先删除原有的数据
            LitePal.deleteAllAsync(UnitWordsTab::class.java, "userNo = ?", userNo)
                    .listen {
                        // Runs after the async delete completes, so the new rows are saved only
                        // once the user's old rows are gone.
                        saveWords(wordList, model, userNo, it)
                    }
        } else {
            //没有从远端返回单词, 则显示本地的单词
            model.loadLocalWords()
        }
    }

    /**
     * Stamps each word with the current user and fills a missing audio URL before saving, then
     * publishes the server list itself without reloading from storage.
     */
    private fun saveWords(wordList: List<UnitWordsTab>, model: MyWordsActViewModel, userId: String, i: Int) {
        //数据完善，比如填充单词的发音地址
        wordList.forEachIndexed { _, item ->
            item.userNo = userId
            model.fillAudioUrl(item)
            item.save()
        }
        model.buildResult(wordList)
    }

    /**
     * A failed word-list request falls back to whatever is stored locally.
     */
    private fun onSyncWordsError(model: MyWordsActViewModel, e: Throwable) {
        model.loadLocalWords()
    }

    private fun checkWordsVersion(model: MyWordsActViewModel, response: CommonResponse<MyWordsVersionDatas>) {
        val userNo = UserSession.userNo
        val wordInfoList = LitePal.where("userNo = ?", userNo)
                .find(UnitWordsTab::class.java)
        //按updateTime倒序排
        Collections.sort(wordInfoList, object : Comparator<UnitWordsTab> {
            // Descending by updateTime with null as 0, so first() below is the newest local word.
            override fun compare(o1: UnitWordsTab?, o2: UnitWordsTab?): Int {
                val r = (o1?.updateTime ?: 0).compareTo(o2?.updateTime ?: 0)
                if (r > 0) {
                    return -1
                }
                if (r < 0) {
                    return 1
                }
                return 0
            }
        })

        // Example: server newest 1000 with 5 words; local newest 1200 with 5 words uses the cache,
        // while 4 local words force fetchWordList.
        if (wordInfoList != null && wordInfoList.size > 0) {
            val remoteNewstVersionMills = response.datas?.newestWordTime ?: 0
            val localNewestVersionMills = wordInfoList.first().updateTime ?: 0
            val localWordsCount = wordInfoList.size
            // A missing wordNum leaves localIsEqualRemote false, which forces a full download.
            val remoteWordsCount = response.datas?.wordNum
            var localIsEqualRemote = false
            if (remoteWordsCount != null) {
                localIsEqualRemote = remoteWordsCount == localWordsCount
            }
            if (remoteNewstVersionMills <= localNewestVersionMills && localIsEqualRemote) {
                //后台版本没有更新, 使用本地的
                model.buildResult(wordInfoList)
                return
            }
        }
        //无缓存或缓存过期, 同步数据
        model.fetchWordList()
    }

    private fun onCheckVersionError(model: MyWordsActViewModel, e: Throwable) {
        model.loadLocalWords()
    }

    /**
     * Shifts epoch millis by the default time zone's offset before dividing by 86,400,000; with an
     * 8-hour offset, 72,000,000 ms becomes 100,800,000, which is day 1.
     */
    private fun localDay(millis: Long): Int {
        return ((millis + TimeZone.getDefault().getOffset(millis)) / (1000L * 60 * 60 * 24)).toInt()
    }

    /**
     * Rebuilds from all stored words of the current user in the current sortMode; this is the
     * fallback after a failed version or list request.
     */
    fun loadLocalWords() {
        val wordInfoList = LitePal.where("userNo = ?", UserSession.userNo)
                .find(UnitWordsTab::class.java)
        buildResult(wordInfoList)
    }

    /** 填充单词发音地址 */
    fun fillAudioUrl(wordInfo: UnitWordsTab): UnitWordsTab {
        // Only empty or null URLs are filled, so existing ones stay; the word is URL-encoded as
        // UTF-8, and a null word is sent as an empty parameter.
        if (TextUtils.isEmpty(wordInfo.wordAudioUrl)) {
            wordInfo.wordAudioUrl = ApiServiceProvider.getWebBaseUrl() + "fz/word/queryWordAudioUrl?word=" + URLEncoder.encode(wordInfo.word ?: "", "UTF-8")
        }
        return wordInfo
    }

    //比较函数（按首字母排序）
    class InitialComparator : Comparator<UnitWordsTab> {
        override fun compare(o1: UnitWordsTab?, o2: UnitWordsTab?): Int {
            // Ignores case; a null initial counts as empty and so sorts before every letter.
            val r = (o1?.initial ?: "").compareTo(o2?.initial ?: "", true)
            if (r > 0) {
                return 1
            }
            if (r < 0) {
                return -1
            }
            return 0
        }
    }

    //比较函数（按updateTime倒序排）
    class UpdateTimeComparator : Comparator<UnitWordsTab> {
        override fun compare(o1: UnitWordsTab?, o2: UnitWordsTab?): Int {
            // A larger updateTime sorts first; null counts as 0.
            val r = (o1?.updateTime ?: 0).compareTo(o2?.updateTime ?: 0)
            if (r > 0) {
                return -1
            }
            if (r < 0) {
                return 1
            }
            return 0
        }
    }


}

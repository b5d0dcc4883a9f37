/*
 * Shows a user's collected word list, taken from the server or from the LitePal store, and groups
 * it for display. checkWordVersion compares the server's newest time and word count with the local
 * copy. It then either arranges the stored rows or calls syncWordList, which arranges the server
 * list and replaces the user's stored rows with it. deleteWords and searchWords reread the store
 * and arrange the result. arrangeWords sorts in place, sets each row's needshowTitle and title
 * text, and hands the rows and any section menu to the view. Every store query is limited to
 * UserSession.currentUserNo().
 */
package unnamed

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.zalravia.common.bean.CommonResponse
import com.zalravia.common.bean.db.UnitWordsData
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.library_model.bean.MenuBean
import com.zalravia.universal.others.flipped.bean.MyWordsVersionResponse
import com.zalravia.universal.others.flipped.bean.UnitWordsResponse
import okhttp3.ResponseBody
import org.litepal.LitePal
import retrofit2.Call
import java.net.URLEncoder
import java.util.Collections
import java.util.TimeZone

class WordListPresenter : BasePresenter<WordsBaseView, WordsView>() {

    /**
     * Releases nothing, since this presenter declares no fields of its own.
     */
    override fun detach() {
    }

    /**
     * 为听音地址赋值
     */
    fun fillAudioUrl(wordInfo: UnitWordsData): UnitWordsData {
        // A URL is filled only when the field is null or empty, so a stored URL is kept. The word
        // is UTF-8 URL-encoded so spaces and non-ASCII letters survive in the query, and a null
        // word gives an empty value. The same object is returned after being changed.
        if (TextUtils.isEmpty(wordInfo.wordAudioUrl)) {
            wordInfo.wordAudioUrl = ApiServiceProvider.getFlippedBaseUrl() + "fz/word/queryWordAudioUrl?word=" + URLEncoder.encode(wordInfo.word ?: "", "UTF-8")
        }
        return wordInfo
    }

    /**
     * 整理词表
     * @param datas
     * @param sortType 0.首字母排序 其他.更新时间降序 默认0.
     */
    fun arrangeWords(datas: MutableList<UnitWordsData>, sortType: Int? = 0) {
        // A null sortType falls into the update-time branch, not the initial one, even though the
        // default is 0.
        if (sortType != null && sortType == 0) {
            //首字母排序
            Collections.sort(datas, WordInitialComparator())
            val menuDatas: MutableList<MenuBean> = mutableListOf<MenuBean>()
            // The flag is cleared first so titles from an earlier arrangement don't linger. A row
            // starts a section when its initial differs from the row before it: initials a, a, b
            // give titles at 0 and 2 and menu entries (a,0) and (b,2).
            datas.forEachIndexed { index, wordsData ->
                wordsData.needshowTitle = false
                wordsData.sortType = sortType
                if (index == 0) {
                    //排序后第一个
                    val menuBean = MenuBean()
                    menuBean.mTitle = wordsData.initial
                    menuBean.mPosition = index
                    menuDatas.add(menuBean)
                    //显示标题
                    wordsData.needshowTitle = true
                } else {
                    if (datas[index].initial != datas[index - 1].initial) {
                        //显示不同首字母
                        val menuBean = MenuBean()
                        menuBean.mTitle = wordsData.initial
                        menuBean.mPosition = index
                        menuDatas.add(menuBean)
                        //显示这个title
                        wordsData.needshowTitle = true
                    }
                }
            }
            // Menu positions are indexes into the same sorted list given to showWords.
            view?.showMenus(menuDatas)
            view?.showWords(datas)
        } else {
            //更新时间降序
            datas.forEachIndexed { index, wordsData ->
                wordsData.sortType = sortType
            }
            Collections.sort(datas, UpdateTimeDescComparator())
            // Each row's day distance from today is compared with the previous row's to decide
            // whether a new heading starts.
            datas.forEachIndexed { index, wordsData ->
                val oneday = 24 * 60 * 60
                // Day numbers come from integer division of local epoch seconds, so days break at
                // local midnight; an item updated 3 days earlier gives a difference of 3 and "3天前".
                val currentDateStamp = localMillis(System.currentTimeMillis()) / 1000 / (oneday)
                // A null updateTime counts as epoch 0, so its distance runs to thousands of days
                // and it falls under "早些时候".
                val wordDateStamp = localMillis(wordsData.updateTime ?: 0) / 1000 / oneday
                val currentDateDiffDay = currentDateStamp.toInt() - wordDateStamp.toInt()
                // Stays 0 for the first row, which has no predecessor.
                var previousWordDateDiffDay = 0
                if (index > 0) {
                    // The previous item is newer because the list is sorted by update time
                    // descending.
                    val previousWord = datas[index - 1]
                    val previousWordDateStamp = localMillis(previousWord.updateTime ?: 0) / 1000 / oneday
                    previousWordDateDiffDay = currentDateStamp.toInt() - previousWordDateStamp.toInt()
                }
                wordsData.needshowTitle = false
                wordsData.sortType = sortType
                // The first row is always titled, and only by days: a first row 10 days old is
                // labelled "10天前", not by weeks.
                if (index == 0) {
                    //第一项，显示一个title
                    wordsData.needshowTitle = true
                    wordsData.updateTimeTitle = if (currentDateDiffDay == 0) "今天" else currentDateDiffDay.toString() + "天前"
                } else {
                    // Within 0 to 7 days a heading appears each time the day changes: distances 0,
                    // 0, 1 give "今天" at row 0 and "1天前" at row 2. A negative distance, from a
                    // future update time, goes to the week branch, where weekCount is not above 0
                    // and no title is set.
                    if (currentDateDiffDay in 0..7 && currentDateDiffDay != previousWordDateDiffDay) {
                        //一周内，显示今天或X天前
                        wordsData.needshowTitle = true
                        wordsData.updateTimeTitle = if (currentDateDiffDay == 0) "今天" else currentDateDiffDay.toString() + "天前"
                    } else {
                        //一周前，X周前
                        val weekCount = currentDateDiffDay / 7
                        // Distances 5 then 9 give weekCount 1 against 5/7 = 0, so the row is
                        // titled "1周前".
                        if (weekCount in 1..3 && weekCount != (previousWordDateDiffDay / 7)) {
                            //显示第几周
                            wordsData.updateTimeTitle = weekCount.toString() + "周前"
                            //显示这个title
                            wordsData.needshowTitle = true
                        } else if (weekCount > 3 && (previousWordDateDiffDay / 7) <= 3) {
                            //显示早些时候
                            wordsData.updateTimeTitle = "早些时候"
                            //显示这个title
                            wordsData.needshowTitle = true
                        }
                        //1至3周前与上一项同周时，不显示
                    }
                }
            }
            // Time order has no letter index, so the menu is cleared with null.
            view?.showMenus(null)
            view?.showWords(datas, 1)
        }
    }

    /**
     * 删除词
     * @param params 参数，idList为被删除词的wordNo列表
     */
    fun deleteWords(params: JSONObject, sortType: Int?) {
        // The server is asked first, and local rows are removed only after a success reply.
        val url = ApiConfig.getInstance().wordCancelCollectUrl
        // progressView must be set when this is called, or the !! throws before any request is
        // sent.
        ApiRequestHelper.requestJson(url, params, false, progressView!!, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>, response: String) {
                val commonResponse = JsonParser().parse(response, CommonResponse::class.java)
                // A reply whose status is not the success code deletes nothing locally.
                if (!commonResponse.isSuccess()) {
                    progressView?.showToast(commonResponse.message)
                    return
                }

                // Each id is matched against wordNo by its string form, and only among the current
                // user's rows.
                params.getJSONArray("idList").forEachIndexed { index, item ->
                    MutedLog.debug(item.toString())
                    LitePal.deleteAll(UnitWordsData::class.java, "userNo = ? and wordNo = ?", UserSession.currentUserNo(), item.toString())
                }
                //重新获取并显示
                val words = LitePal.where("userNo = ?", UserSession.currentUserNo())
                        .find(UnitWordsData::class.java)
                // The caller's sortType is reused so the list keeps the order the user was
                // viewing.
                arrangeWords(words, sortType)
            }

            override fun onFailure(call: Call<ResponseBody>, throwable: Throwable?) {
                // Falls back to the fixed message when there is no throwable or no message.
                progressView?.showToast(throwable?.message ?: "操作失败")
            }
        })
    }

    /**
     * 获取词表
     */
    fun syncWordList() {
        // The request carries an empty JSON body, so the server picks the list.
        val url = ApiConfig.getInstance().wordSwBookUrl
        val params = JSONObject()
        ApiRequestHelper.requestJson(url, params, false, progressView!!, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>, response: String) {
                val wordsResponse = JsonParser().parse(response, UnitWordsResponse::class.java)
                // A missing or empty list shows the empty state and leaves the local store
                // untouched.
                if (wordsResponse.datas != null && wordsResponse.datas!!.size > 0) {
                    //整理单词
                    arrangeWords(wordsResponse.datas!!.toMutableList())
                    //清空已有单词
                    LitePal.deleteAll(UnitWordsData::class.java, "userNo = ?", UserSession.currentUserNo())
                    // toMutableList copied only the list, so the rows already arranged are the
                    // same objects stamped and saved here. After the user's rows were deleted, the
                    // store holds exactly the server list.
                    wordsResponse.datas?.forEachIndexed { index, item ->
                        item.userNo = UserSession.currentUserNo()
                        fillAudioUrl(item)
                        //入库
                        item.save()
                    }
                } else {
                    view?.onError(QMUIEmptyViewCustom.TYPE_EMPTY, "")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, throwable: Throwable?) {
                // Any failure is shown as the no-network state, whatever its cause.
                view?.onError(QMUIEmptyViewCustom.TYPE_NO_NETWORK, "")
            }
        })
    }

    /**
     * 检查词表版本，本地已是最新时直接加载本地词表，否则重新获取
     */
    fun checkWordVersion() {
        val url = ApiConfig.getInstance().wordSwVersionUrl
        val params = JSONObject()
        ApiRequestHelper.requestJson(url, params, false, progressView!!, object : ResponseCallback {
            override fun onResponse(call: Call<ResponseBody>, response: String) {
                val myWordsVersionResponse = JsonParser().parse(response, MyWordsVersionResponse::class.java)
                // Stored rows are sorted newest first so first() holds the latest update time.
                var currentWordList = LitePal.where("userNo = ?", UserSession.currentUserNo())
                        .find(UnitWordsData::class.java)
                Collections.sort(currentWordList, NewestFirstComparator())
                if (currentWordList != null && currentWordList.size > 0) {
                    // A missing server time counts as 0 and so passes the time check, leaving the
                    // count to decide.
                    val currentNewestPostTime = myWordsVersionResponse.datas?.newestWordTime ?: 0
                    val serverWordNum = myWordsVersionResponse.datas?.wordNum
                    val currentFirst = currentWordList.first()
                    // Local rows are reused only when their newest time is not older than the
                    // server's and the counts match. With server newest 1000 and wordNum 5, local
                    // first 1200 with 5 rows is arranged, while 4 rows triggers a resync; a
                    // missing wordNum always resyncs.
                    if (currentNewestPostTime <= (currentFirst.updateTime
                                    ?: 0) && serverWordNum != null && serverWordNum == currentWordList.size) {
                        // Uses the default sortType 0, ordering by initial.
                        arrangeWords(currentWordList)
                    } else {
                        syncWordList()
                    }
                } else {
                    syncWordList()
                }
            }

            // When the version check fails, whatever is stored is shown, which may be an empty
            // list.
            override fun onFailure(call: Call<ResponseBody>, throwable: Throwable?) {
                //从本地加载
                val currentWordList = LitePal.where("userNo = ?", UserSession.currentUserNo())
                        .find(UnitWordsData::class.java)
                arrangeWords(currentWordList)
            }
        })
    }

    /**
     * 搜索单词
     */
    fun searchWords(key: String, sortType: Int?) {

        //从本地搜索
        val currentWordList = LitePal.where("userNo = ? and word like ?", UserSession.currentUserNo(), "%$key%")
                .find(UnitWordsData::class.java)
        arrangeWords(currentWordList, sortType)
    }

    /**
     * Adds the default zone's offset at that instant, daylight saving included, so whole-day
     * division splits at local midnight; for example, UTC+8 adds 28,800,000 ms.
     */
    private fun localMillis(millis: Long): Long = millis + TimeZone.getDefault().getOffset(millis)

    class WordInitialComparator : Comparator<UnitWordsData> {
        override fun compare(o1: UnitWordsData?, o2: UnitWordsData?): Int {
            // Compares ignoring case, with a null row or initial treated as an empty string so it
            // sorts first.
            val result = (o1?.initial
                    ?: "").compareTo(o2?.initial ?: "", true)
            if (result > 0) {
                return 1
            } else if (result < 0) {
                return -1
            } else {
                return 0
            }
        }
    }

    class UpdateTimeDescComparator : Comparator<UnitWordsData?> {
        override fun compare(o1: UnitWordsData?, o2: UnitWordsData?): Int {
            // Larger times sort first, and null times count as 0 so they sort last.
            val compareResult = (o1?.updateTime ?: 0) - (o2?.updateTime ?: 0)
            if (compareResult > 0) {
                return -1
            } else if (compareResult < 0) {
                return 1
            } else {
                return 0
            }
        }
    }

    /**
     * Orders exactly like UpdateTimeDescComparator: newest first, with null times as 0 and last.
     */
    class NewestFirstComparator : Comparator<UnitWordsData?> {
        override fun compare(o1: UnitWordsData?, o2: UnitWordsData?): Int {
            val compareResult = (o1?.updateTime ?: 0) - (o2?.updateTime ?: 0)
            if (compareResult > 0) {
                return -1
            } else if (compareResult < 0) {
                return 1
            } else {
                return 0
            }
        }
    }

}

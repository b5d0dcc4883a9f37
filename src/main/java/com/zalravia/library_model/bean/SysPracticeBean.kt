/*
 * Holds one practice word with its text, audio, phonetic and dubbing data, and acts as a
 * multi-type list item whose view type follows its selection flag.
 */
package com.zalravia.library_model.bean

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.File

class SysPracticeBean() :  MultiItemEntity {
    /**
     * The getter strips every '#' from the stored text each time it is read, and null stays null.
     */
    var wordCn: String? = ""//单词中文
        get() = field?.replace("#", "")
    var wordEn: String? = ""//单词英文
        get() = field?.replace("#", "")
    var wordAudio: String? = ""//单词音频
    var wordPh: String? = ""//单词音标
        get() = field?.replace("#", "")
    var teacherImgUrl: String? = ""//老师图片
    var isSelecte: Boolean? = false//是否点击
    var showVipLock :Boolean? = false//是否展现会员小锁
    var dubFile: File? = null //配音文件
    var dubResult: SentenceResult? = null //配音返回数据

    var time_start: String? = null //配音开始时间
    var time_end: String? = null //配音结束时间

    var status: MutableLiveData<Int> = MutableLiveData()//当前状态

    /**
     * Returns 1 only when isSelecte is exactly true; false or null give 0.
     */
    override fun getItemType(): Int {
        return if (isSelecte==true) {
            1
        } else {
            0
        }


    }
}

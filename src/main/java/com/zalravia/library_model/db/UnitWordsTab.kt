/*
 * Holds one vocabulary word for a user and unit as a LitePal row, plus list-display state such as
 * edit, check, selection and title flags and a LiveData status. Getters supply fallbacks: an empty
 * word reads as "A", and an empty audio URL becomes a query URL built from the URI-encoded word.
 */
package com.zalravia.library_model.db

import android.net.Uri
import androidx.lifecycle.MutableLiveData

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class UnitWordsTab:LitePalSupport(),java.io.Serializable{

    /**
     * Starts as baseObjId (0 for a new object); saving or loading the row sets it to the row id.
     */
    var id: Long? = baseObjId

    /**
     * 用户id
     */
    @Column(defaultValue = "")
    var userNo:String? = ""

    /**
     * 单词编号
     */
    @Column(defaultValue = "")
    var wordNo:String? = ""

    /**
     * 单元编号
     */
    @Column(defaultValue = "")
    var unitNo:String? = ""

    /**
     * 单词
     */
    @Column(defaultValue = "")
    var word:String? = ""
        get() = if(field.isNullOrEmpty())"A" else field

    /**
     * 单词释义
     */
    @Column(defaultValue = "")
    var wordInterpretation:String? = ""

    /**
     * 单词音标
     */
    @Column(defaultValue = "")
    var wordPhoneticSymbol:String? = ""

    /**
     * 单词声音
     */
    @Column(defaultValue = "")
    var wordAudioUrl:String? = ""
        get() = if(field.isNullOrEmpty())"https://dictionary.example/flipped/fz/word/queryWordAudioUrl?word=${Uri.encode(word)}" else field

    /**
     * 词库更新时间
     */
    @Column(defaultValue = "")
    var updateTime:Long? = 0L

    /**
     * 是否显示时间标题
     */
    var needshowTitle:Boolean? = false
    /**
     * 是否编辑
     */
    var isEdit:Boolean? = false

    /**
     * 时间标题
     */
    var updateTimeTitle:String? = ""

    /**
     * 排序类型
     */
    var sortType:Int? = 0

    /**
     * 是否被选择
     */
    var isCheck:Boolean? = false

    /**
     * 是否被选择
     */
    var isSelected:Boolean? = false

    /**
     * 状态
     */
    @Transient
    var status: MutableLiveData<Int?>? = MutableLiveData()

    /**
     * Passes word through unnamed.TextSearch.toPinyin, takes unnamed.TextChecks.firstLetter of
     * that text, uppercases it and returns a one-character string. Since the word getter returns
     * "A" for null or empty storage, an empty word is processed as "A".
     */
    val initial: String get() {
        return unnamed.TextChecks.firstLetter(unnamed.TextSearch.toPinyin(word?:"Z").toString()).uppercaseChar().toString()
    }
}

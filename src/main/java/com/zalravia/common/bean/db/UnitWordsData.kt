/*
 * Maps one word to a LitePal table as a Serializable row with its text, audio URL, interpretation
 * and phonetic symbol. Its initial trims the word and uppercases the first character, so "  apple"
 * gives "A" and "9x" gives "9".
 */
package com.zalravia.common.bean.db

import java.io.Serializable

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class UnitWordsData : LitePalSupport(), Serializable {

    @Column
    var id: Long? = 0

    @Column(defaultValue = "")
    var subverterCollectFlag: Int? = 0

    @Column(defaultValue = "")
    var userNo = ""

    @Column(defaultValue = "")
    var unitNo = ""

    /**
     * This is the only nullable string field here, and a null word still yields an initial of Z.
     */
    @Column(defaultValue = "")
    var word: String? = ""

    @Column(defaultValue = "")
    var wordAudioUrl = ""

    @Column(defaultValue = "")
    var wordInterpretation = ""

    @Column(defaultValue = "")
    var wordNo = ""

    @Column(defaultValue = "")
    var wordPhoneticSymbol = ""

    @Column(defaultValue = "")
    var updateTime: Long? = 0L

    var needshowTitle: Boolean? = false
    var isEdit: Boolean? = false

    /**
     * 单词首字母（大写），单词为空时取"Z"
     */
    val initial: String
        get() = ((word ?: "Z").trim().firstOrNull() ?: 'Z').uppercaseChar().toString()

    var updateTimeTitle = ""

    var sortType: Int? = 0

    var isCheck: Boolean? = false
}

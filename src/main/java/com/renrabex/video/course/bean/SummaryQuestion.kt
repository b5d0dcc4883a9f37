/*
 * Open, Serializable holder of ten String fields, each non-null and starting empty, so readers
 * need no null checks before use.
 */
package com.renrabex.video.course.bean

import java.io.Serializable

open class SummaryQuestion : Serializable{
    var cnEg: String = ""
    var cnExplain: String = ""
    var enEg: String = ""
    var enEgPron: String = ""
    var pron: String = ""
    var enExplain: String = ""
    var enExplainPron: String = ""
    var word: String = ""
    var wordPron: String = ""
    var avatar: String = ""
}

/*
 * Holds a list of Hwd entries with pos and tran strings, plus a display flag, and is Serializable.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

data class Syno(var hwds: List<Hwd>?, var pos: String?, var tran: String?,var isShowForeground :Boolean? = false) :
    Serializable

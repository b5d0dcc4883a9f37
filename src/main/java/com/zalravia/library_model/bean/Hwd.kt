/*
 * Holds one nullable string, w, in a serializable data class.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

data class Hwd (

    var w:String?
): Serializable

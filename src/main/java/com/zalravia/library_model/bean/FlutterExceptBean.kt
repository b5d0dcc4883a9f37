/*
 * Serializable error message and track text, both empty by default.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class FlutterExceptBean(
    var error: String = "",
    var track: String = ""
): Serializable

/*
 * Holds a part key's status, two names and an icon, all nullable.
 */
package com.zalravia.library_model.bean

import java.io.Serializable

class PartKeyBean : Serializable {
    var partKeyStatus: Int? = 0
    var partKeyName: String? = ""
    var partKeyNameEn: String? = ""
    var partKeyIcon: String? = ""
}

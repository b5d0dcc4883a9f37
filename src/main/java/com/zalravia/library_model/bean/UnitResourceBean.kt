/*
 * Unit resource version and download URL, where only the URL is non-nullable.
 */
package com.zalravia.library_model.bean

class UnitResourceBean {
    var unitNo: String? = ""
    var unitResourceVersion: Int? = 0
    var unitResourceUrl: String = "https://files.example/rcu/resource/zip/TRUI10000011.zip?auth_key=AUTH_KEY_PLACEHOLDER"
}

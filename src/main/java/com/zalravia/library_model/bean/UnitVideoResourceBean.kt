/*
 * Holds the authUrls list for unit video resources, non-null and empty by default.
 */
package com.zalravia.library_model.bean

class UnitVideoResourceBean {
    var authUrls: List<String> = arrayListOf()
}

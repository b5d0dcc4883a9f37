/*
 * Holds a list of identity dictionary entries, empty by default; not Serializable.
 */
package com.zalravia.universal.others.flipped.bean

class IdentityDatas(
    var identity_dic_list: List<IdentityDicBean>? = emptyList(),
    )

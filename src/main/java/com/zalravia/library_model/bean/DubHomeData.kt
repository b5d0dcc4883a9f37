/*
 * Wraps a mutable ArrayList of DubModuleData entries in one data class.
 */
package com.zalravia.library_model.bean

import java.util.ArrayList

import unnamed.DataBean

@DataBean
data class DubHomeData(
    var moduleList: ArrayList<DubModuleData>,
)

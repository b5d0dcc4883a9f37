/*
 * Loads one test item, picked by index, from a JSON array file whose path comes from
 * CustomizationForLabelActivity, and publishes it to customTestLiveData. The four type-name
 * strings are constants for callers to compare; the class does not use them.
 */
package com.zalravia.fanzhuan.viewmodel

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.fanzhuan.ui.activity.CustomizationForLabelActivity
import com.zalravia.library_model.bean.CustomMadeForTestBean

import unnamed.CollectionUtils
import unnamed.FileStorage
import unnamed.MutedLog

class CustomizationForTestActViewModel : CommonViewModel() {
    val readBlankStemType: String = "read_blank_stem"
    val selectWithAudioType: String = "select_with_audio"
    val selectWithCharacterType: String = "select_with_character"
    val retellEvaluateType: String = "retell_evaluate"
    var customTestLiveData: MutableLiveData<CustomMadeForTestBean> = MutableLiveData()

    fun loadTestData(index: Int) {
        // The file is read on the calling thread, and setValue below needs the main thread, so
        // callers must invoke this from it.
        val json = FileStorage.readFileText(java.io.File(CustomizationForLabelActivity.customMadeForTestJson))
        MutedLog.debug(json)
        val data = JSON.parseArray(json, CustomMadeForTestBean::class.java)
        // An index past the end leaves the LiveData unchanged; three items give lastIndex 2, so
        // index 3 is ignored.
        if (CollectionUtils.lastIndex(data) >= index) {
            customTestLiveData.value = data[index]
        }
    }
}

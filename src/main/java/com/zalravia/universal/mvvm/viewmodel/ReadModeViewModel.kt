package com.zalravia.universal.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zalravia.common.bean.LrcBean
import unnamed.CryptoUtil
import unnamed.ErrorLogger
import unnamed.LrcLoader

class ReadModeViewModel : NoteListViewModel() {
    var lrcMessages = MutableLiveData<List<LrcBean.MessageBean>?>()

    /**
     * A null text is hashed as an empty string, but the raw text is passed on unchanged. A null
     * isBigStorage counts as false.
     */
    fun parseLrc(text: String?, isBigStorage: Boolean?) {
        LrcLoader.load(
            isBigStorage ?: false,
            CryptoUtil.digest(text ?: ""),
            text,
            object : LrcLoader.Callback {
                override fun onSuccess(bean: LrcBean) {
                                        lrcMessages.setValue(bean.list_message)

                    ErrorLogger.log(bean)
                }

                override fun onError() {
                    // On failure lrcMessages keeps its previous value.
                    showToast("解析失败")
                }
            })
    }
}

/*
 * Hosts a translation dialog and has no layout of its own: it asks the view model to translate the
 * word from the intent and shows WordTranslateBottomFragmentDialog when the result arrives.
 */
package com.zalravia.universal.ui.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.common.widget.dialog.WordTranslateBottomFragmentDialog
import com.zalravia.library_model.bean.WordsTranslateData
import unnamed.IntentExtras

/**
 * A word's full translation (route /go/wordTranslateInfo?words=…), shown full screen. Closing the
 * translation closes this screen; without a word it closes at once.
 */
@Route(path = "/go/wordTranslateInfo")
class WordTranslateInfoActivity : CommonVMActivity<CommonViewModel>() {

    override fun getLayoutId(): Int = 0

    override fun initData(savedInstanceState: Bundle?) {
        val word = IntentExtras.getStringExtra(intent, "words")
        // Returning right after finish keeps the observer and the request from being set up for an
        // empty word.
        if (word.isEmpty()) {
            finish()
            return
        }
        // Each value the live data delivers to this screen opens its own dialog.
        viewModel.wordsTranslateLiveData.observe(this) { showTranslation(it) }
        viewModel.translateWord(word)
    }

    private fun showTranslation(data: WordsTranslateData) {
        val dialog = WordTranslateBottomFragmentDialog.newInstance(data, true)
        // The callback is set before show, so any way the dialog is dismissed finishes the
        // activity.
        dialog.dismissCallback = { finish() }
        dialog.show(supportFragmentManager, "wordTranslateInfo")
    }
}

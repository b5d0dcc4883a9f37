/*
 * Shows and edits a text note for one unit, kept in a text file under an external cache directory,
 * one file per user and unit. initView reads the unit from the intent, builds the file path, and
 * wires up the right-hand button, ll_title and a length-limited editor. loadData then asks the
 * presenter to load the note, which comes back through showNoteText. That callback keeps a digest
 * of the loaded text in savedSign. A click on the right-hand button compares it with the current
 * text: changed text in save mode is written to the file and uploaded with a signature, and any
 * other case closes the page.
 */
package com.zalravia.universal.others.flipped.mvp.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSONObject
import com.zalravia.universal.R
import com.zalravia.universal.others.flipped.base.BaseMvpActivity
import com.zalravia.universal.others.flipped.bean.UnitListBean

import java.io.File

import kotlinx.android.synthetic.main.activity_unit_notes.*

import unnamed.ApiRequestHelper
import unnamed.ApiServiceProvider
import unnamed.BitmapFileHelper
import unnamed.CallbackMarker
import unnamed.CryptoUtil
import unnamed.FileStorage
import unnamed.IntentExtras
import unnamed.MutedLog
import unnamed.MessageView
import unnamed.UnitNoteModel
import unnamed.UnitNotePresenter
import unnamed.UserSession

/**
 * 单元笔记页面
 */
class UnitNotesActivity : BaseMvpActivity<CallbackMarker, MessageView, UnitNotePresenter>(), MessageView,
    View.OnClickListener {
    private val maxLength = 500
    private var unitBean: UnitListBean? = null
    private var notesFile: File? = null//文本笔记维护文件
    private var userDataDir = ""
    private var savedSign = ""

    override fun createPresenter(): UnitNotePresenter {
        return UnitNotePresenter()
    }

    override fun createModel(): CallbackMarker {
        return UnitNoteModel()
    }

    override fun getPageTitle(): String = "单元笔记-翻转"

    override fun getLayoutId(): Int = R.layout.activity_unit_notes

    override fun initView(savedInstanceState: Bundle?) {
        unitBean = intent.getSerializableExtra(IntentExtras.PARAMS) as UnitListBean?
        userDataDir = FileStorage.getExternalCacheChildDir(applicationContext, "userDubData")
        // The path is fixed here, before any note is loaded. For user 7 and unit U1, the name ends
        // in note_7_U1.txt.
        notesFile = File(userDataDir + "/note_" + UserSession.CurrentUser.getUserId() + "_" + unitBean?.unitNo + ".txt")
        tv_topbar_title.text = "笔记"

        tv_topbar_right.also {
            it.text = "编辑"
            it.setOnClickListener(this)
        }

        ll_title.setOnClickListener(this)
        tv_textnum.text = "0/$maxLength"
        //设置可输入字符的长度
        et_content.also {
            it.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            it.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // The button label is the state that onClick checks. Any text change moves it
                    // to "保存" in the theme blue, and that includes the setText call in
                    // showNoteText.
                    if ("编辑" == tv_topbar_right.text.toString()) {
                        tv_topbar_right.also {
                            it.text = "保存"
                            it.setTextColor(ContextCompat.getColor(this@UnitNotesActivity, R.color.themeColorBlue))
                        }
                    }
                    // LengthFilter caps the text at maxLength, so the counter shows at most
                    // 500/500.
                    val length: Int = text.toString().length
                    tv_textnum.text = "$length/${getMaxLength()}"
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun afterTextChanged(p0: Editable?) {

                }
            })
        }
    }

    override fun showNoteText(data: String) {
        // This digest is the baseline that onClick compares against to decide whether anything
        // changed since loading.
        savedSign = CryptoUtil.digest(data)
        et_content.setText(data)
    }

    override fun loadData() {
        tv_label.text = unitBean?.unitLevel
        BitmapFileHelper.hideIfEmpty(tv_label)
        tv_unitdesc.text = unitBean?.unitTitle
        var requestParams = JSONObject().apply {
            put("unitNo", unitBean?.unitNo)
        }
        // The presenter gets both the unit request parameters and the local file path.
        notesFile?.path?.let {
            presenter?.loadNote(requestParams, it)
        }
    }

    override fun createView(): MessageView {
        return this
    }

    fun getMaxLength(): Int {
        return maxLength
    }

    override fun onClick(v: View?) {
        when (v) {
            tv_topbar_right -> {
                val content = et_content.text.toString()
                val currSign = CryptoUtil.digest(content)
                // Both checks must pass to upload. Text that was loaded and left unchanged gives
                // equal digests, so the page just finishes.
                if ("保存" == tv_topbar_right.text.toString() && currSign != savedSign) {
                    // Only the first 50 characters go along as the summary. A 120-character note
                    // sends characters 0 to 49, and shorter text is sent whole.
                    var contentDigest = if (content.length > 50) {
                        content.substring(0, 50)
                    } else {
                        content
                    }
                    var cf =
                        FileStorage.writeStringToFile(content, notesFile!!.path)
                    // If the write returns null, nothing is uploaded and the page stays open.
                    if (cf != null) {
                        // 计算文件摘要
                        val fileSign = FileStorage.md5Of(cf)?.lowercase()
                        // 文件摘要结合应用密钥计算上传签名
                        val finalToken = CryptoUtil.sign(fileSign + ApiServiceProvider.getBfAppKey())
                        MutedLog.debug("sign:${finalToken}  /// fileSign:${fileSign}  /// file:${notesFile!!.path}")
                        if(presenter!=null){
                            // The file goes in a multipart part named "file", and the signature
                            // goes in a "sign" field.
                            val multipartBody = ApiRequestHelper.buildMultipartBody(cf, "file") {
                                it["sign"] = finalToken
                            }
                            presenter?.uploadNote(multipartBody, unitBean?.unitNo ?: "", contentDigest)
                        }
                    }
                } else {//未处于保存状态或内容未变化时直接关闭页面
                    finish()
                }
            }

            ll_title -> {
                // Opens AIPartListActivity and passes it the same unit bean under the PARAMS key.
                startActivity(Intent(this@UnitNotesActivity, AIPartListActivity::class.java).apply {
                    putExtra(IntentExtras.PARAMS, unitBean)
                })
            }
        }
    }

}

/*
 * Lets the user write a new reading note or edit or delete an existing one, limiting how many
 * notes non-VIP users can add. Launcher.start passes the note bean and an edit flag. initData
 * reads them, fills the views, asks the view model for quota info and observes its add, edit and
 * delete results. Each result observer records an event, shows a toast and finishes with
 * RESULT_OK. The done button's quota check reads overViewInfo, which is only set once nodeOverView
 * delivers, so until then the check is skipped and the note is saved.
 */
package com.zalravia.universal.mvvm.activity.readmode

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.library_model.bean.NodeOverViewInfo
import com.zalravia.library_model.eventbus.EventDeleteReadMode
import com.zalravia.library_model.eventbus.EventReadModelAddOrEdit
import com.zalravia.library_model.readmode.AddNoteRequestBean
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.AddOrEditNodeViewModel
import unnamed.EventTracker
import unnamed.TalkingDataTracker
import unnamed.ToastUtils
import unnamed.addTextWatcher
import unnamed.openVipPage
import unnamed.withBackgroundColor

class AddOrEditNoteActivity : CommonVMActivity<AddOrEditNodeViewModel>() {
    /**
     * Note passed in through the "info" extra; it stays null if the extra is missing or is not an
     * AddNoteRequestBean, and then saving does nothing.
     */
    private var requestBean: AddNoteRequestBean? = null
    private var editMode: Boolean = false
    private var deleteDialog: QMUIDialog? = null
    private var buyDialog: QMUIDialog? = null
    /**
     * Latest quota info from nodeOverView; it is read by the done button's limit check.
     */
    private var overViewInfo: NodeOverViewInfo? = null

    override fun setListeners() {
        findViewById<ImageView>(R.id.addNoteClose).setOnClickListener {
            finishAfterTransition()
        }
        findViewById<AppCompatEditText>(R.id.addNoteEdit).addTextWatcher {
            afterTextChanged {
                // Updates the counter on every edit as the current length over 1000; an empty or
                // null text shows 0/1000.
                findViewById<TextView>(R.id.addNoteInputNum).text = "${it?.length ?: 0}/1000"
            }
        }
        findViewById<TextView>(R.id.addNoteDone).setOnClickListener {
            // Both counts default to 0 when no quota info has arrived yet.
            val usedCount = overViewInfo?.userCount ?: 0
            val maxCount = overViewInfo?.maxCount ?: 0
            val contentText = findViewById<AppCompatEditText>(R.id.addNoteEdit).text
            if (contentText.isNullOrEmpty()) {
                ToastUtils.showToast(this, "请输入内容")
                return@setOnClickListener
            }
            // The purchase prompt appears only when vip is exactly false, the note is new and the
            // quota is used up. For example, userCount 20 and maxCount 20 blocks the save. Edits
            // always go through, and so do saves while overViewInfo or its vip is null.
            if (overViewInfo?.vip == false && !editMode && usedCount >= maxCount) {
                buyDialog = QMUIDialog.MessageDialogBuilder(this@AddOrEditNoteActivity).apply {
                    setTitle("提示")
                    setMessage("您已添加${usedCount}笔记\n购买升级无限量容量")
                    addAction("取消") { dialog, _ ->
                        dialog.dismiss()
                    }
                    addAction("购买") { dialog, _ ->
                        dialog.dismiss()
                        val tab = TalkingDataTracker.appTabSystematics
                        openVipPage(tab, "ReadingNote")
                    }
                }.create()
                buyDialog?.show()
            } else {
                saveNote()
            }
        }
        findViewById<ImageView>(R.id.addNoteDel).setOnClickListener {
            deleteDialog = QMUIDialog.MessageDialogBuilder(this@AddOrEditNoteActivity).apply {
                setTitle("提示")
                setMessage("确定要删除？")
                addAction("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                addAction("确定") { dialog, _ ->
                    dialog.dismiss()
                    // Deletion is sent through renameNode with the note's id and fileName; its
                    // result arrives in renameResult, which reports the delete as done.
                    viewModel.renameNode(requestBean?.id, requestBean?.fileName)
                }
            }.create()
            deleteDialog?.show()
        }
    }

    override fun initData(bundle: Bundle?) {
        requestBean = intent.getSerializableExtra("info") as? AddNoteRequestBean
        editMode = intent.getBooleanExtra("isEdit", false)
        findViewById<TextView>(R.id.addNoteTitle).text = if (editMode) "编辑笔记" else "新增笔记"
        findViewById<ImageView>(R.id.addNoteDel).visibility =
            if (editMode) View.VISIBLE else View.GONE
        // Pre-fills the highlighted text and any existing note body before the quota request is
        // sent.
        requestBean?.let { fillNote(it) }
        //获取限制信息
        viewModel.loadDetail()
        viewModel.nodeOverView.observe(this) {
            showLimitInfo(it)
        }
        viewModel.addResult.observe(this) {
            EventTracker.trackEvent("event_readMode_edit_or_delete", EventReadModelAddOrEdit())
            ToastUtils.showToast(this, "保存成功")
            finishWithResult()
        }
        viewModel.editResult.observe(this) {
            EventTracker.trackEvent("event_readMode_edit_or_delete", EventReadModelAddOrEdit())
            ToastUtils.showToast(this, "编辑成功")
            finishWithResult()
        }
        viewModel.renameResult.observe(this) {
            EventTracker.trackEvent("EventDeleteReadMode", EventDeleteReadMode(requestBean))
            ToastUtils.showToast(this, "删除成功")
            finishWithResult()
        }
        // After a VIP purchase, the quota info is reloaded so the limit bar and the done button's
        // check use the new VIP state.
        EventTracker.observe<String>(this, "buy_vip_success") {
            viewModel.loadDetail()
        }
    }

    private fun saveNote() {
        // Writes the editor text into the shared bean, then sends it to either editNote or addNote
        // depending on the flag read in initData.
        requestBean?.let {
            it.noteDetail = findViewById<AppCompatEditText>(R.id.addNoteEdit).text.toString()
            if (editMode) {
                viewModel.editNote(it)
            } else {
                viewModel.addNote(it)
            }
        }
    }

    private fun finishWithResult() {
        EventTracker.trackEvent("note_edit_or_delete_result", "")
        // RESULT_OK goes back to the activity that started this one with request code 1024.
        setResult(Activity.RESULT_OK)
        finishAfterTransition()
    }

    /**
     * Shows the note count limit bar for non-VIP users.
     */
    private fun showLimitInfo(info: NodeOverViewInfo?) {
        // The info is cached even when null, which turns the done button's limit check back off.
        overViewInfo = info
        info?.let {
            // Only vip == true hides the bar; a false or null vip shows it.
            findViewById<LinearLayoutCompat>(R.id.addNoteLimitView).visibility = if (it.vip == true)
                View.GONE
            else
                View.VISIBLE
            findViewById<TextView>(R.id.addNoteLimitNum).text = "${it.userCount}/${it.maxCount}"
            findViewById<TextView>(R.id.addNoteLimitDesc).text =
                "已添加${it.userCount ?: 0}条笔记，点我升级无限容量"
            // Tapping the bar opens the same VIP page as the purchase dialog.
            findViewById<LinearLayoutCompat>(R.id.addNoteLimitView).setOnClickListener {
                val tab = TalkingDataTracker.appTabSystematics
                openVipPage(tab, "ReadingNote")
            }
        }
    }

    private fun fillNote(bean: AddNoteRequestBean) {
        findViewById<TextView>(R.id.addNoteSelectText).text =
            bean.tagWords.withBackgroundColor(0..bean.tagWords.length, Color.parseColor("#FDF5C7"))
        // The editor is only replaced when there is an existing note body, so a new note starts
        // empty.
        if (bean.noteDetail.isNullOrEmpty().not()) {
            findViewById<AppCompatEditText>(R.id.addNoteEdit).text =
                Editable.Factory.getInstance().newEditable(bean.noteDetail ?: "")
        }
        findViewById<TextView>(R.id.addNoteInputNum).text = "${bean.noteDetail?.length ?: 0}/1000"
    }


    /**
     * Any dialog still showing is dismissed here so it does not outlive the activity's window.
     */
    override fun onDestroy() {
        deleteDialog?.dismiss()
        buyDialog?.dismiss()
        super.onDestroy()
    }

    companion object Launcher {

        fun start(context: Activity, bean: AddNoteRequestBean?, isEdit: Boolean = false) {
            val bundle = Intent(context, AddOrEditNoteActivity::class.java).apply {
                putExtra("info", bean)
                putExtra("isEdit", isEdit)
            }
            // Uses startActivityForResult so the caller can see the RESULT_OK set in
            // finishWithResult under request code 1024.
            context.startActivityForResult(bundle, 1024)
        }
    }

    override fun getLayoutId(): Int =
        R.layout.activity_add_or_edit_layout
    override fun getPageTitle(): String =
        "编辑或者新增笔记"
}

/*
 * Collects a question made of text, up to nine photos and up to five audio recordings, then
 * submits them together through the view model. A single RecyclerView is split by a
 * DelegateAdapter into four sections in a fixed order: the text editor, a three-column photo grid,
 * a small record button, and the recording list. The photo and recording adapters each end with a
 * placeholder row that shows an "add" control. New items are inserted just before that row, and
 * capped item counts hide it once the limit is reached. Photos arrive through the take-photo
 * callbacks and recordings through a record dialog wired to the recorder, while playback state
 * lives in flags on each recording row that pausePlayback resets. The canSubmit flag lets only one
 * upload run at a time, and back navigation always asks for confirmation first.
 */
package com.zalravia.fanzhuan.ui.activity

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.previewlibrary.GPreviewBuilder
import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.common.http.repository.ApiViewModel
import com.zalravia.fanzhuan.R
import com.zalravia.fanzhuan.base.BaseTakePhotoActivity
import com.zalravia.fanzhuan.util.PlayerInstance
import com.zalravia.fanzhuan.util.RecorderInstance
import com.zalravia.library_model.bean.ImagePerViewBean
import com.zalravia.library_model.renrabex_entity.RecordModel
import java.io.File
import java.util.ArrayList
import kotlinx.android.synthetic.main.flip_act_question_answer.*
import unnamed.TitledConfirmDialog
import unnamed.FlipRecordDialog
import unnamed.GlideUtils
import unnamed.TakePhotoResult
import unnamed.IntentExtras
import unnamed.ListUtils
import unnamed.PermissionUtils
import unnamed.PhotoItem
import unnamed.StatusBarUtil
import unnamed.TimeFormatter
import unnamed.ToastUtils
import unnamed.ViewUtils

/**
 * 提问(图片+录音)页面
 */
@Route(
    path = "/flip/flippedQuestionAsk",
)
class FlipQuestionAskActivity : BaseTakePhotoActivity<ApiViewModel>(), View.OnClickListener {

    /**
     * Set by addQuestionEditor. onClick checks its trimmed text to decide whether there is
     * anything to submit, and submitQuestion sends its untrimmed text.
     */
    var editQuestion: AppCompatEditText? = null
    // 适配器
    var delegateAdapter: DelegateAdapter? = null
    /**
     * Photo grid adapter. Its data ends with the empty placeholder PhotoItem created in
     * addPhotoGrid, and taken photos are inserted in front of it.
     */
    var photoAdapter: RecyclerDelegateAdapter<PhotoItem>? = null
    /**
     * Recording list adapter. It starts empty; once the first recording arrives, a placeholder
     * RecordModel(null, "") is appended so that new recordings can be inserted in front of it.
     */
    var recordAdapter: RecyclerDelegateAdapter<RecordModel>? = null
    // 录音按钮
    var smallRecordButton: AppCompatImageButton? = null
    /**
     * State icon of the row that was last tapped for playback, taken from that row in
     * onPlayRecordAction. The player callbacks switch it between the animation and the static
     * icon.
     */
    var recordStateIcon: AppCompatImageView? = null
    // 问题ID
    var questionId: String? = null
    // 录音机
    var recorder: RecorderInstance? = null
    // 播放器
    var player: PlayerInstance? = null

    val logTag = "QuestionAskActivity"
    /**
     * Set to false by onClick after any attempt that has content. Only the failure and error
     * callbacks of the upload set it back to true, so further taps do nothing while an upload is
     * pending or after it succeeds.
     */
    var canSubmit = true

    /**
     * Cap on visible photo cells, placeholder included. With 8 photos plus the placeholder all 9
     * cells show; with 9 photos the placeholder is the tenth item and getItemCount hides it.
     */
    val maxPhotoCount = 9
    /**
     * The same cap for recording rows: four recordings plus the add row all fit, and a fifth
     * recording pushes the add row out of view.
     */
    val maxRecordCount = 5
    /**
     * Preview list for GPreviewBuilder, rebuilt by syncImageBeans. Because the placeholder is the
     * last photo item, index i here matches grid position i for every real photo.
     */
    var imageBeans = mutableListOf<ImagePerViewBean>()


    override fun getLayoutId(): Int {
        return R.layout.flip_act_question_answer
    }

    /**
     * The back arrow goes through onBackPressed, so it shows the same exit confirmation as the
     * system back key.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 返回事件
        findViewById<AppCompatImageView>(com.zalravia.fanzhuan.R.id.iv_topbar_back)
            ?.setOnClickListener {
                onBackPressed()
            }
        initRecycler()
        initTopBar()
    }

    fun initRecycler() {
        // 布局管理器
        val manager = VirtualLayoutManager(this)
        // 创建适配器
        delegateAdapter = DelegateAdapter(manager)

        // The DelegateAdapter is built on this same VirtualLayoutManager, and the sections added
        // below appear on screen in the order they are added.
        recycler_view.apply {
            // 布局管理器
            layoutManager = manager
            // 适配器
            adapter = delegateAdapter
        }

        // 问题提问
        addQuestionEditor()
        // 问题图片
        addPhotoGrid()
        // 录音按钮
        addAudioButton()
        // 提问录音(列表)
        addRecordList()

        // 获取Intent数据
        questionId = IntentExtras.getStringExtra(intent, IntentExtras.getQuestionIdKey())
        // 是否使用时间戳命名录音
        recorder = RecorderInstance.createForActivity(this).apply {
            this.setUseTimestampName(true)
        }
        // 播放器
        player = PlayerInstance.create(this)
    }

    /**
     * The right-hand text of the top bar becomes the submit button, and its clicks go to this
     * activity's onClick.
     */
    fun initTopBar() {
        // 更改状态栏颜色
        StatusBarUtil.setStatusBar(this, Color.WHITE, true)
        // 右上角提交按钮(可见)
        tv_topbar_right.apply {
            text = "提交"
            setTextColor(ContextCompat.getColor(this@FlipQuestionAskActivity, com.zalravia.common.R.color.base_text_color_white))
            setBackgroundResource(com.zalravia.common.R.drawable.shape_bg_282828_radius_4)
            setOnClickListener(this@FlipQuestionAskActivity)
        }

        // 页面标题
        tv_topbar_title.apply {
            text = "学习互动"
        }
    }

    /**
     * 创建对话框Dialog
     */
    fun createConfirmDialog(message: String): TitledConfirmDialog.Builder {
        // Builder with the shared title and a cancel button that only dismisses. Callers attach
        // their own positive button for the actual action.
        return TitledConfirmDialog.Builder(this)
            .setMessage(message)
            .setMessageGravity(Gravity.CENTER)
            .setTitle("提示")
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
    }

    /**
     * 问题编辑
     */
    fun addQuestionEditor() {
        // 加载问题布局
        val layout = layoutInflater.inflate(
            R.layout.flip_layout_question_edit,
            recycler_view,
            false)
        // 问题编辑
        editQuestion = layout.findViewById(com.zalravia.fanzhuan.R.id.edit_question)

        // The editor is a one-item section that wraps the view inflated above, so editQuestion
        // points at the view that is displayed.
        val adapter = DelegateAdapter.simpleAdapter(layout)
        delegateAdapter?.addAdapter(adapter)
    }

    /**
     * 添加图片
     */
    fun addPhotoGrid() {
        // Three photo cells per row. The cell height is fixed in convert from the dp_112 dimension
        // rather than taken from the cell width.
        val helper = GridLayoutHelper(3).apply {
            val dp1Height = resources.getDimensionPixelOffset(com.zalravia.library_res.R.dimen.dp_112)
            // padding
            val dp24Padding = resources.getDimensionPixelOffset(com.zalravia.library_res.R.dimen.dp_15)
            val dp5: Int = resources.getDimensionPixelOffset(com.zalravia.library_res.R.dimen.dp_5)
            // 背景色
            setBgColor(ContextCompat.getColor(this@FlipQuestionAskActivity, com.zalravia.library_res.R.color.base_text_color_white))
            // 左右间距
            setGap(dp5)
            // 设置 padding
            setPadding(dp24Padding, 0, dp24Padding, dp24Padding)
            // 固定布局的高度
            setAutoExpand(false)

            // The adapter starts with one PhotoItem whose path is empty; this item is the add
            // cell.
            photoAdapter = object : RecyclerDelegateAdapter<PhotoItem>(this@FlipQuestionAskActivity,
                this,
                R.layout.flip_layout_question_photo,
                PhotoItem.of("", null)) {
                override fun convert(holder: RecyclerViewHolder?, t: PhotoItem?, position: Int) {
                    // 设置 Item 高度
                    val params = RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, dp1Height)
                    holder?.itemView?.layoutParams = params
                    // View
                    val imageView = holder?.getImageView(com.zalravia.fanzhuan.R.id.iv_photo)
                    val imageClose = holder?.getImageView(com.zalravia.fanzhuan.R.id.iv_btn_close)

                    // Empty original and compressed paths mark the placeholder, which gets the add
                    // icon and no close button. Any real photo shows its compressed image with a
                    // visible close button.
                    if (TextUtils.isEmpty(t?.originalPath) && TextUtils.isEmpty(t?.compressPath)) {
                        // 设置宫格图标
                        imageView?.setImageResource(com.zalravia.library_res.R.mipmap.ic_flip_add_photo)
                        // 设置照片关闭按钮
                        imageClose?.visibility = View.INVISIBLE
                        // Rows are reused, so the listener is cleared here. Otherwise a holder
                        // that once showed a photo would keep a close handler that removes by an
                        // old position.
                        imageClose?.setOnClickListener(null)
                    } else {
                        // 加载图片
                        GlideUtils.loadImage(this@FlipQuestionAskActivity, t?.compressPath, imageView)
                        // 设置照片关闭按钮
                        imageClose?.visibility = View.VISIBLE
                        imageClose?.setOnClickListener {
                            // Removes by the position captured at bind time, then rebuilds the
                            // preview list so bean indices keep matching grid positions. For
                            // example, with 9 photos shown, removing one leaves 9 items and the
                            // add cell becomes visible again.
                            photoAdapter?.remove(position)
                            // 同步图片数据
                            syncImageBeans()
                        }
                    }
                }

                // Caps the visible count at maxPhotoCount. Extra items stay in data but are not
                // displayed, which is how the trailing add cell disappears at the limit.
                override fun getItemCount(): Int {
                    return if (photoAdapter?.data != null) {
                        if (photoAdapter!!.data!!.size > maxPhotoCount) {
                            maxPhotoCount
                        } else {
                            photoAdapter!!.data!!.size
                        }
                    } else {
                        0
                    }
                }
            }.apply {
                // Every cell click goes through onPhotoClick, which asks for permissions and then
                // either adds photos or opens the preview.
                setOnItemClickListener { itemView, position ->
                    onPhotoClick(this@FlipQuestionAskActivity, itemView, position)
                }
                this.setNotifyAllChanges(true)
            }
        }

        delegateAdapter?.addAdapter(photoAdapter)
    }

    /**
     * 添加录音列表
     */
    fun addRecordList() {
        val dp10 = resources.getDimensionPixelOffset(com.zalravia.library_res.R.dimen.dp_10)
        // Rows are spaced by dp10, and the same amount of bottom padding closes the section.
        val helper = LinearLayoutHelper(dp10).apply {
            // 设置 padding
            setPadding(0, 0, 0, dp10)

            recordAdapter = object : RecyclerDelegateAdapter<RecordModel>(this@FlipQuestionAskActivity,
                this,
                R.layout.flip_layout_question_record) {
                override fun convert(holder: RecyclerViewHolder?, t: RecordModel?, position: Int) {
                    // view
                    val layoutRecord: View? = holder?.getTextView(com.zalravia.fanzhuan.R.id.tv_add_record)
                    val layoutResult: LinearLayout? = holder?.getView(com.zalravia.fanzhuan.R.id.ll_result_record)
                    val recordState: AppCompatImageView? = holder?.getImageView(com.zalravia.fanzhuan.R.id.iv_record_state)
                    val recordTime: TextView? = holder?.getTextView(com.zalravia.fanzhuan.R.id.tv_record_time)
                    val tvReset: View? = holder?.getTextView(com.zalravia.fanzhuan.R.id.tv_reset_record)
                    val tvDelete: View? = holder?.getTextView(com.zalravia.fanzhuan.R.id.tv_delete_record)

                    // A row with neither a duration nor a path is the placeholder and shows only
                    // the add-record control. Every other row shows its result block with
                    // re-record and delete buttons.
                    if (TextUtils.isEmpty(t?.time_total) && TextUtils.isEmpty(t?.path_own)) {
                        // 添加按钮显示
                        layoutRecord?.visibility = View.VISIBLE
                        // 显示结果隐藏
                        layoutResult?.visibility = View.GONE
                        tvReset?.visibility = View.GONE
                        tvDelete?.visibility = View.GONE
                        // 事件屏蔽
                        layoutResult?.setOnClickListener(null)
                        tvReset?.setOnClickListener(null)
                        tvDelete?.setOnClickListener(null)
                        // 发起录音
                        layoutRecord?.setOnClickListener {
                            startRecording()
                        }
                    } else {

                        // 添加按钮隐藏
                        layoutRecord?.visibility = View.GONE
                        // 显示结果显示
                        layoutResult?.isSelected = true
                        layoutResult?.visibility = View.VISIBLE
                        tvReset?.visibility = View.VISIBLE
                        tvDelete?.visibility = View.VISIBLE

                        // 设置结果
                        val duration = if (t?.time_total.isNullOrEmpty()) {
                            "0"
                        } else {
                            t?.time_total
                        }

                        // time_total holds seconds as text, written by addRecord from a Float, and
                        // an empty value was replaced by "0" above. For example "3.5" becomes 3500
                        // ms before formatting.
                        recordTime?.text = TimeFormatter.DurationFormatter.format(
                            (duration!!.toDouble().times(1000)).toInt()
                        )

                        // isClicked marks the row being played, so when rows are bound again, for
                        // example after pausePlayback refreshes the list, only that row keeps the
                        // animation.
                        if (t?.isClicked!!) {
                            // 设置播放动画
                            GlideUtils.loadGif(this@FlipQuestionAskActivity, com.zalravia.library_res.R.drawable.gif_flip_qa_play_record, recordState)
                        } else {
                            // 设置静态图标
                            recordState?.setImageResource(com.zalravia.library_res.R.mipmap.ic_qa_audio)
                        }

                        // 屏蔽添加事件
                        layoutRecord?.setOnClickListener(null)
                        // 重录事件
                        tvReset?.setOnClickListener(onReRecordClick)
                        // Re-record, delete and play use shared listener objects, so the bind-time
                        // row position travels in each view's tag and the matching action method
                        // reads it back as an Int.
                        tvReset?.tag = position
                        // 删除事件
                        tvDelete?.setOnClickListener(onDeleteRecordClick)
                        tvDelete?.tag = position
                        // 播放录音
                        layoutResult?.setOnClickListener(onPlayRecordClick)
                        layoutResult?.tag = position
                    }
                }

                // Same capping rule as the photo grid, using maxRecordCount.
                override fun getItemCount(): Int {
                    return if (recordAdapter?.data != null) {
                        if (recordAdapter!!.data!!.size > maxRecordCount) {
                            maxRecordCount
                        } else {
                            recordAdapter!!.data!!.size
                        }
                    } else {
                        0
                    }
                }
            }.apply {
                this.setNotifyAllChanges(true)
            }
        }

        delegateAdapter?.addAdapter(recordAdapter)
    }

    /**
     * 添加录音按钮
     */
    fun addAudioButton() {
        // 加载
        val layout = layoutInflater.inflate(
            R.layout.flip_layout_question_audio,
            recycler_view,
            false)

        smallRecordButton = layout.findViewById(com.zalravia.fanzhuan.R.id.btn_small_record)
        // Audio permission is requested first. When granted, the button hides itself and the
        // record dialog opens; when refused, a toast shows the message and the button stays.
        smallRecordButton?.setOnClickListener { view ->
            // 权限检测
            PermissionUtils.requestPermission(
                this@FlipQuestionAskActivity, {
                    view?.visibility = View.GONE
                    // 发起录音
                    startRecording()

                }, { message ->
                    ToastUtils.showToast(this@FlipQuestionAskActivity, message)
                }, PermissionUtils.getAudioRecordPermissions()
            )
        }

        val adapter = DelegateAdapter.simpleAdapter(layout)
        delegateAdapter?.addAdapter(adapter)
    }

    /**
     * 添加录音
     */
    fun addRecord(index: Int, path: String?, duration: Float) {
        // An empty path means the recording produced nothing, so only a toast is shown and the
        // list is left as it is.
        if (!TextUtils.isEmpty(path)) {
            // -100 is startRecording's default and means a new recording, inserted at itemCount -
            // 1 just before the placeholder. For example, with two recordings and the placeholder,
            // itemCount is 3 and the new row lands at index 2. Any other index comes from a
            // re-record tag and replaces that row.
            if (index == -100) {

                val lastPosition = recordAdapter?.itemCount?.minus(1)
                recordAdapter?.insertItem(RecordModel(
                    path,
                    duration.toString()
                ), lastPosition!!)
            } else {
                // The duration is stored as the Float's text form, for example 3.5f gives "3.5",
                // which convert later parses as seconds.
                recordAdapter?.setItem(index, RecordModel(
                    path,
                    duration.toString()
                ))
            }
        } else {
            ViewUtils.showToast("录音失败, 稍后重试~")
        }
    }

    /**
     * 获取录音列表
     */
    val recordList: List<RecordModel>
        get() {
            // Returns the adapter data as it is, so once any recording exists, the trailing
            // placeholder is part of this list. A null or empty list is returned as a new empty
            // list.
            var list = recordAdapter?.data
            if (ListUtils.isEmpty(list)) {
                list = ArrayList()
            }
            return list!!
        }

    /**
     * 照片回调
     */
    override fun onSuccess(source: TakePhotoResult?) {
        // A take-photo result may carry a list of images or a single image; the list is used
        // whenever it is not empty.
        val photos = source?.images
        val photo = source?.image
        // 刷新列表
        val lastPosition = photoAdapter?.itemCount?.minus(1)
        if (ListUtils.isEmpty(photos)) {
            // Both branches insert at the capped itemCount minus one, which is in front of the
            // placeholder, so the add cell stays last.
            photoAdapter?.insertItem(photo, lastPosition!!)
        } else {
            photoAdapter?.insertAll(photos, lastPosition!!)
        }

        // 同步图片数据
        syncImageBeans()
    }

    /**
     * 获取照片文件
     */
    val photoFiles: List<File>
        get() {
            // Only items whose compressed path exists as a regular file are collected, in grid
            // order. The placeholder, with its empty path, and any missing files are skipped.
            val files = ArrayList<File>()
            if (!ListUtils.isEmpty(photoAdapter?.data)) {
                // 添加文件
                for (item in photoAdapter!!.data!!) {
                    if (!TextUtils.isEmpty(item.compressPath)) {
                        val file = File(item.compressPath)
                        if (file.isFile) {
                            files.add(file)
                        }
                    }
                }
            }
            return files
        }

    /**
     * 照片拍摄失败回调
     */
    override fun onFailure(source: TakePhotoResult?, message: String?) {
        // An empty failure message falls back to a fixed text.
        val detail = if (TextUtils.isEmpty(message)) {
            "拍照失败"
        } else {
            message
        }
        ViewUtils.showToast(detail.toString())
    }

    /**
     * 取消拍摄
     */
    override fun onCancel() {
        ViewUtils.showToast("取消拍照")
    }

    /**
     * 提交问题
     */
    fun submitQuestion() {
        val text = editQuestion?.text?.toString()

        // A missing question id is sent as an empty string. onClick has already checked that there
        // is content to send.
        viewModel?.submitUnitRecord(
            questionId ?: "",
            text ?: "",
            photoFiles,
            recordList
        )?.apply {
            // Observed with this activity as the lifecycle owner, so the result is handled only
            // while the page is active.
            observe(this@FlipQuestionAskActivity, Observer {
                it.handler(object : ResultCallback<String>() {
                    override fun onSuccess(data: String?) {
                        super.onSuccess(data)

                        ViewUtils.showToast("提交成功")
                        // Success closes the page, and canSubmit stays false so nothing more can
                        // be sent.
                        this@FlipQuestionAskActivity.finish()
                    }

                    override fun onFailure(message: String?) {
                        super.onFailure(message)
                        // A failure re-enables submitting so the user can try again; onError below
                        // does the same.
                        canSubmit = true
                    }

                    override fun onError(error: Throwable?) {
                        super.onError(error)
                        canSubmit = true
                    }
                })
            })
        }
    }

    /**
     * 同步图片预览数据
     */
    fun syncImageBeans() {
        // The beans are rebuilt only when the grid has data. Placeholder cells are skipped, so
        // each real photo gets exactly one bean.
        if (!ListUtils.isEmpty(photoAdapter?.data)) {

            // 重置数据
            if (!ListUtils.isEmpty(imageBeans)) {
                imageBeans.clear()
            }

            for (item in photoAdapter!!.data!!) {
                if (TextUtils.isEmpty(item.compressPath) && TextUtils.isEmpty(item.originalPath)) {
                    continue
                }

                val rectF = Rect()
                // 本地或缓存图片预览图
                val cacheImgPath = if (TextUtils.isEmpty(item.originalPath)) {
                    // The preview uses the original path when there is one and the compressed path
                    // only otherwise.
                    item.compressPath
                } else {
                    // 缓存图片源图
                    item.originalPath
                }

                val imageBean = ImagePerViewBean(cacheImgPath)
                // The bounds are an empty Rect, so no on-screen position of the cell is passed to
                // the preview.
                imageBean.setBounds(rectF)
                imageBeans.add(imageBean)
            }
        }
    }

    /**
     * The default index of -100 adds a new recording, while a row position re-records that row.
     * Any current playback is stopped first so that playback and recording do not run together.
     */
    fun startRecording(index: Int? = -100) {
        // 如果正在播放, 停止
        pausePlayback()

        FlipRecordDialog.FlipRecordDialogBuilder(this@FlipQuestionAskActivity)
            .setListener(object : FlipRecordDialog.FlipRecordDialogListener {

                // Recording starts with the start sound. Its callback can also deliver a finished
                // recording, and in that case the dialog is closed here and the result stored.
                override fun onRecordStart(recordDialog: FlipRecordDialog) {
                    recorder?.playStartSound(this@FlipQuestionAskActivity, object :
                        RecorderInstance.RecordingCallback {
                        override fun onRecordingFinished(path: String, duration: Float) {

                            if (recordDialog.isShowing) {
                                // 隐藏Dialog
                                recordDialog.dismiss()
                            }

                            // Before the first recording is stored, the placeholder is appended.
                            // addRecord's insert at itemCount - 1 then puts the recording in front
                            // of it: on an empty list the placeholder makes itemCount 1, so the
                            // recording goes to index 0.
                            if (recordAdapter?.isEmpty2!!) {
                                // 初始占位
                                recordAdapter?.addItem(RecordModel(null, ""))
                            }

                            // 添加录音
                            addRecord(index!!, path, duration)
                        }

                        override fun onError(message: String) {
                            if (recordDialog.isShowing) {
                                // 隐藏Dialog
                                recordDialog.dismiss()
                            }
                            ViewUtils.showToast(message)
                        }
                    })
                }

                // On stop, the placeholder is added before the stop sound plays, and the stop
                // callback then passes the path and duration to addRecord.
                override fun onRecordStop(recordDialog: FlipRecordDialog) {
                    if (recordAdapter?.isEmpty2!!) {
                        // 初始占位
                        recordAdapter?.addItem(RecordModel(null, ""))
                    }

                    recorder?.playStopSound(this@FlipQuestionAskActivity, object :
                        RecorderInstance.RecordingCallback {
                        override fun onRecordingFinished(path: String, duration: Float) {
                            // 添加录音
                            addRecord(index!!, path, duration)
                        }

                        override fun onError(message: String) {
                            ViewUtils.showToast(message)
                        }
                    })
                }

                // If the dialog closes while the list is still empty, the small record button,
                // which was hidden when recording began, is shown again.
                override fun onDismiss() {
                    if (recordAdapter?.isEmpty2!!) {
                        smallRecordButton?.visibility = View.VISIBLE
                    }
                }
            })
            .dialog
            .show()
    }

    /***
     * 暂停播放
     */
    fun pausePlayback() {
        // This acts while something is playing or a row is marked clicked. The flags are reset so
        // that no row keeps the playing animation, and the list is redrawn only if some row was marked clicked.
        if (player?.isPlaying() == true || recordAdapter?.data?.any { it.isClicked } == true) {
            // The player is stopped only when it is playing. pausePlayback also runs when nothing
            // is playing, just to clear leftover row flags.
            if (player?.isPlaying() == true) player?.stop()
            // 同步状态
            var needRefresh = false
            if (!ListUtils.isEmpty(recordAdapter?.data)) {
                for (item in recordAdapter!!.data!!) {
                    if (item.isPause) {
                        item.isPause = false
                    }
                    if (item.isClicked) {
                        item.isClicked = false
                        needRefresh = true
                    }
                }
            }

            if (needRefresh) {
                recordAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 退出页面确定
     */
    fun onExitConfirm(dialog: DialogInterface, which: Int) {
        // The only way the exit confirmation closes the page.
        dialog.dismiss()
        finish()
    }

    /**
     * 提问Click
     */
    override fun onClick(v: View?) {
        // A submission needs at least one of these: non-blank text, an existing photo file, or an
        // entry in the recording list. Otherwise a toast is shown and the method returns without
        // changing canSubmit.
        if (TextUtils.isEmpty(editQuestion?.text?.trim())
            &&  ListUtils.isEmpty(photoFiles)
            && ListUtils.isEmpty(recordList)) {
            ViewUtils.showToast("请输入内容")
            return
        } else {
            if (canSubmit) submitQuestion()
        }
        // Reached after every attempt that has content, whether or not submitQuestion ran, so
        // later taps are ignored until a failure callback sets it back to true.
        canSubmit = false
    }

    /**
     * Back does not call super, so the page closes only through the dialog's confirm button.
     */
    override fun onBackPressed() {
        createConfirmDialog("确定取消提交?")
            .setPositiveButton("确定") { dialog, which ->
                onExitConfirm(dialog, which)
            }
            .create()
            .show()
    }

    override fun getPageTitle() = "提问-翻转"


    /*=====================================点击监听=======================================*/

    /**
     * - 权限检测
     * - 拍照或预览
     */
    fun onPhotoClick(activity: FlipQuestionAskActivity, itemView: View, position: Int) {
        // The camera and image permissions are requested both for adding photos and for previewing
        // them.
        PermissionUtils.requestPermission(
            activity, {
                val photoFile: PhotoItem? = photoAdapter?.getItem(position)
                // The placeholder cell opens the capture dialog with the remaining quota,
                // maxPhotoCount - itemCount + 1. For example, 3 photos plus the placeholder give
                // itemCount 4 and a quota of 6, which ends at 9 photos.
                when {
                    (TextUtils.isEmpty(photoFile?.compressPath) && TextUtils.isEmpty(photoFile?.originalPath)) -> {
                        // 剩余可选数量
                        val realMaxCount = maxPhotoCount - photoAdapter?.itemCount!! + 1
                        // 显示照片拍摄Dialog
                        activity.showPhotoDialog(realMaxCount, false)
                    }

                    else -> {
                        // Only opens the preview when a bean exists for this position. The index
                        // matches because the placeholder is last and the beans skip it.
                        if (position < imageBeans.size) {
                            GPreviewBuilder
                                .from(activity)
                                // 图片列表
                                .setData(imageBeans)
                                // 当前位置
                                .setCurrentIndex(position)
                                .setSingleFling(true)
                                .setDrag(true)
                                // 指示器
                                .setType(GPreviewBuilder.IndicatorType.Number)
                                .start()
                        }
                    }
                }
            }, { message ->
                ToastUtils.showToast(activity, message)
            }, PermissionUtils.getImageCameraPermissions()
        )
    }

    /**
     * 重新录音按钮
     */
    val onReRecordClick = View.OnClickListener { onReRecordAction(this, it) }

    /**
     * Passes the tagged position to startRecording, which hands it to addRecord, where it becomes
     * the setItem index and the old recording at that row is replaced.
     */
    fun onReRecordAction(activity: FlipQuestionAskActivity, v: View) {
        val position = v.tag as Int
        activity.startRecording(position)
    }

    /**
     * 删除录音
     */
    val onDeleteRecordClick = View.OnClickListener { onDeleteRecordAction(this, it) }

    /**
     * Playback is stopped before the confirmation so that the row being deleted is not still
     * playing.
     */
    fun onDeleteRecordAction(activity: FlipQuestionAskActivity, v: View) {
        val position = v.tag as Int
        // 暂停播放
        activity.pausePlayback()
        // 提示
        activity.createConfirmDialog("确定要删除录音吗？")
            .setPositiveButton("确定") { dialog, which ->
                // 关闭对话框
                removeRecord(activity, position, dialog, which)
            }
            .create()
            .show()
    }

    fun removeRecord(activity: FlipQuestionAskActivity, position: Int, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.recordAdapter?.remove(position)
        // 只剩占位时清空
        val itemCount = activity.recordAdapter?.itemCount
        // Fewer than 2 items means only the placeholder is left, for example after deleting the
        // only recording. Clearing the list and showing the small button returns the section to
        // its starting state.
        if (itemCount != null && itemCount < 2) {
            activity.recordAdapter?.clear()
            activity.smallRecordButton?.visibility = View.VISIBLE
        }
    }

    /**
     * 播放录音
     */
    val onPlayRecordClick = View.OnClickListener { onPlayRecordAction(this, it) }

    /**
     * The tapped view is the row's result block, so the state icon is looked up inside it and kept
     * in recordStateIcon for the player callbacks.
     */
    fun onPlayRecordAction(activity: FlipQuestionAskActivity, view: View) {
        val position = view.tag as Int
        activity.recordStateIcon = view.findViewById<AppCompatImageView>(com.zalravia.fanzhuan.R.id.iv_record_state)

        val item = activity.recordAdapter?.getItem(position)
        // A row not yet marked clicked starts fresh playback. A clicked row toggles between pause
        // and resume, based on isPause.
        if (!item?.isClicked!!) {
            // 如果正在播放, 停止
            activity.pausePlayback()
            // 标记点击
            item?.isClicked = true
            // 设置播放动画
            GlideUtils.loadGif(activity, com.zalravia.library_res.R.drawable.gif_flip_qa_play_record, activity.recordStateIcon)
            // 播放
            activity.player?.playUrl(item!!.path_own ?: "", object : PlayerInstance.Listener() {
                // onStart and onPause keep isPause in step with the player, so the else branch
                // below knows whether to pause or resume.
                override fun onStart() {
                    super.onStart()
                    item.isPause = false
                    // 设置播放动画
                    GlideUtils.loadGif(activity, com.zalravia.library_res.R.drawable.gif_flip_qa_play_record, activity.recordStateIcon)
                }

                override fun onPause() {
                    super.onPause()
                    item.isPause = true
                    // 恢复静态图标
                    activity.recordStateIcon?.setImageResource(com.zalravia.library_res.R.mipmap.ic_qa_audio)
                }

                override fun onCompletion() {
                    super.onCompletion()
                    // 重置
                    item.isClicked = false
                    // On completion both flags are reset, so the next tap on this row plays the
                    // recording from the start again.
                    item.isPause = false
                    // 释放
                    if (activity.player?.isPlaying() == true) activity.player?.stop()
                    activity.recordStateIcon?.setImageResource(com.zalravia.library_res.R.mipmap.ic_qa_audio)
                }
            })
        } else {
            // 暂停或继续播放
            if (!item!!.isPause)
                activity.player?.pause()
            else
                activity.player?.play()
        }
    }

}

/*
 * Builds one scrolling form where the user writes a question or study check-in, attaches up to
 * nine photos and up to five voice recordings, and submits them. A VirtualLayoutManager list
 * stacks a header, a text editor, a three-column photo grid, a record button and a record list,
 * each as its own adapter inside one DelegateAdapter. Photos arrive through the TakePhotoResult
 * callbacks, recordings through RecordDialog and RecorderInstance, and playback runs through one
 * shared PlayerInstance whose state is mirrored in each OptionItem's selected and enabled flags.
 * The photo and record lists each keep an empty trailing item that renders as an add tile, and new
 * entries are inserted just before it. Submission goes through the LoadListener presenter, and the
 * FeedbackView getters expose the text, the image files and the recorded entries.
 */
package com.zalravia.universal.others.flipped.activity

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.previewlibrary.GPreviewBuilder
import com.zalravia.common.base.adapter.RecyclerDelegateAdapter
import com.zalravia.common.base.adapter.RecyclerViewHolder
import com.zalravia.fanzhuan.util.PlayerInstance
import com.zalravia.library_model.bean.ImagePerViewBean
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseTakePhotoActivity
import com.zalravia.universal.others.flipped.bean.eventbus.EventRefreQuestionListAct
import com.zalravia.universal.others.flipped.util.RecorderInstance
import java.io.File
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject
import unnamed.CollectionUtils
import unnamed.TitledConfirmDialog
import unnamed.Disposable
import unnamed.EventBusHelper
import unnamed.FeedbackPresenterImpl
import unnamed.FeedbackView
import unnamed.GlideUtils
import unnamed.TakePhotoResult
import unnamed.IntentExtras
import unnamed.ListUtils
import unnamed.LoadListener
import unnamed.OnItemClickListener
import unnamed.OptionItem
import unnamed.PermissionUtils
import unnamed.PhotoItem
import unnamed.ProgressView
import unnamed.RecordDialog
import unnamed.TextSearch
import unnamed.TimeFormatter

/**
 * Acts as the FeedbackView for the presenter and as the click listener of the top-right submit
 * text; photo capture results come in through the callbacks it overrides from
 * BaseTakePhotoActivity.
 */
@Route(path = "/go/renrabexQuestionAsk")
class SysQuestionAskActivity : BaseTakePhotoActivity(), View.OnClickListener, FeedbackView {

    /**
     * Card title inside the header row, set to the mode-specific label in readIntentExtras;
     * subtitleView gets the rule text from showResult.
     */
    private var titleView: AppCompatTextView? = null
    private var subtitleView: AppCompatTextView? = null
    private var questionEdit: AppCompatEditText? = null

    private var delegateAdapter: DelegateAdapter? = null
    private var photoAdapter: RecyclerDelegateAdapter<PhotoItem>? = null
    private var recordAdapter: RecyclerDelegateAdapter<OptionItem>? = null

    /**
     * Standalone record entry shown while the record list has no rows; it is hidden once recording
     * starts and shown again when the list is emptied.
     */
    private var smallRecordButton: AppCompatImageButton? = null
    /**
     * Icon of the row most recently tapped for playback; the player callbacks update whichever row
     * this points to when they fire.
     */
    private var recordStateIcon: AppCompatImageView? = null

    /**
     * True when the route extra equals 1; it switches the titles and opens the share page after a
     * successful submit.
     */
    private var checkInMode = false

    /**
     * Taken from the material number extra; exposed as taskId and passed to SysShareShowActivity.
     */
    private var sourceId: String? = null

    /**
     * Assigned only in setPresenter, and every presenter call uses a safe call, so a null
     * presenter makes those calls do nothing.
     */
    private var presenter: LoadListener? = null

    private var recorder: RecorderInstance? = null
    private var player: PlayerInstance? = null

    private val TAG = "SysQuestionAskActivity"

    /**
     * Blocks repeated submits: cleared after the first onFinish call and set back in onError or
     * showErrorMessage, so a failed submit can be retried.
     */
    private var pendingSubmit = true
    /**
     * Caps the photo grid's item count and also sets how many photos the chooser may add.
     */
    private val maxPhotos = 9
    private val maxRecords = 5
    /**
     * Holds only real photos, in adapter order, so a tapped grid position can index straight into
     * it; refilled by rebuildPreviewList.
     */
    private var previewBeans: MutableList<ImagePerViewBean> = ArrayList()

    /**
     * 重新录音的点击监听
     */
    private val resetRecordListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // The tag is the row position stored in convert, so the new take replaces that row
            // instead of being appended.
            val recordIndex = v!!.tag as Int
            "重录---: $recordIndex"
            startRecording(recordIndex)
        }
    }

    /**
     * 播放录音的点击监听
     */
    private val playRecordListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            val recordIndex = v!!.tag as Int
            // The tapped row's icon is kept so the player callbacks below can switch it between
            // the gif and the static icon.
            recordStateIcon = v.findViewById<AppCompatImageView>(R.id.iv_record_state)
            val audioRecord = recordAdapter?.getItem(recordIndex)
            // An unselected row starts fresh playback after stopping any other one. For a selected
            // row, enabled is set true by onPause and false by onStart/onCompletion. Here true
            // (paused) resumes and false (playing) pauses.
            if (!audioRecord?.selected!!) {
                // 先停掉所有录音的播放
                stopPlayback()
                audioRecord.selected = true
                GlideUtils.loadGif(
                    this@SysQuestionAskActivity,
                    R.drawable.gif_qa_play_record,
                    recordStateIcon
                )
                // The label holds the recording's file path, which is handed to the player as the
                // URL.
                player?.playUrl(audioRecord.label, object : PlayerInstance.Listener() {
                    override fun onCompletion() {
                        super.onCompletion()
                        // Completion clears both flags, so the next tap on this row takes the
                        // fresh-playback branch.
                        audioRecord.selected = false
                        audioRecord.enabled = false
                        if (player?.isPlaying()!!) player?.stop()
                        recordStateIcon?.setImageResource(R.mipmap.ic_qa_audio)
                    }

                    override fun onPause() {
                        super.onPause()
                        audioRecord.enabled = true
                        recordStateIcon?.setImageResource(R.mipmap.ic_qa_audio)
                    }

                    override fun onStart() {
                        super.onStart()
                        audioRecord.enabled = false
                        GlideUtils.loadGif(
                            this@SysQuestionAskActivity,
                            R.drawable.gif_qa_play_record,
                            recordStateIcon
                        )
                    }
                })
            } else {
                if (audioRecord.enabled) player?.play() else player?.pause()
            }
        }
    }

    /**
     * 删除录音的点击监听
     */
    private val deleteRecordListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            val recordIndex = v!!.tag as Int
            // Playback is stopped and all row flags are reset before the dialog shows, so no row
            // is left marked as playing.
            stopPlayback()
            createConfirmDialog("确定要删除录音吗？")
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog!!.dismiss()
                        recordAdapter?.remove(recordIndex)
                        val adapter = recordAdapter
                        // Fewer than two items means only the empty add row is left, or nothing.
                        // Example: one recording plus the add row is 2; deleting the recording
                        // leaves 1, so the list is cleared and the small record button returns.
                        if (adapter != null && adapter.itemCount < 2) {
                            recordAdapter?.clear()
                            smallRecordButton?.visibility = View.VISIBLE
                        }
                    }
                })
                .create().show()
        }
    }

    /**
     * The submit is refused only when the trimmed text, the image files and the audio records are
     * all empty; any one of them is enough to go ahead.
     */
    override fun onClick(v: View) {
        if (TextUtils.isEmpty(questionEdit?.getText()?.let { TextSearch.trimmed(it) })
            && ListUtils.isEmpty(this@SysQuestionAskActivity.imageFiles)
            && ListUtils.isEmpty(this@SysQuestionAskActivity.audioRecords)
        ) {
            // 校验必填参数
            showToast4("请输入内容")
            return
        }
        // onFinish is called only when no earlier submit is still awaiting its result.
        if (pendingSubmit) presenter?.onFinish()
        pendingSubmit = false
    }

    override fun onError(message: String?) {
        // Re-arms the submit button after a failed request.
        pendingSubmit = true
        if (message != null) showToast4(message)
    }

    // 将图片信息展示到界面
    override fun onSuccess(mixtureParam: TakePhotoResult?) {
        // A result may carry a list of images or a single one. Both are inserted at itemCount - 1,
        // just before the trailing add tile. Example: with only the add tile, itemCount is 1 and
        // iPos is 0, so the photo lands at 0 and the add tile moves to 1.
        val images = mixtureParam?.images
        val newImage = mixtureParam?.image
        val iPos = photoAdapter?.itemCount?.minus(1)
        if (ListUtils.isEmpty(images)) photoAdapter?.insertItem(newImage, iPos!!) else photoAdapter?.insertAll(
            images,
            iPos!!
        )
        // Keeps the preview indices aligned with the grid after the insert.
        rebuildPreviewList()
    }

    override fun showLoading() {
        super.showLoading()
    }

    override fun onFailure(mixtureParam: TakePhotoResult?, errorMessage: String?) {
        // Falls back to a fixed message when the error text is empty.
        showToast4(
            (if (TextUtils.isEmpty(errorMessage)) "拍照失败" else errorMessage).toString()
        )
    }

    override fun onCancel() {
        showToast4("取消拍照")
    }

    override fun showSuccessMessage(result: String?) {
        // Posts EventRefreQuestionListAct on the default EventBusHelper, then after 1500 ms
        // finishes, first opening SysShareShowActivity with sourceId as the task id when in
        // check-in mode.
        EventBusHelper.getDefault().post(EventRefreQuestionListAct())
        showToast4("老师会在24小时之内给你点评哟～")
        postDelayed({
            if (checkInMode) openActivity(
                SysShareShowActivity::class.java,
                CollectionUtils.bundleOf(
                    IntentExtras.getTaskIdKey() to sourceId
                )
            )
            finish()
        }, 1500L)
    }

    override fun showErrorMessage(message: String?) {
        pendingSubmit = true
        showToast4(message ?: "")
    }

    /**
     * The rule is a JSON object, and only its askRecordRule string is used; a non-empty value
     * replaces the subtitle. Malformed JSON throws the declared JSONException.
     */
    @Throws(JSONException::class)
    override fun showResult(rule: String?) {
        if (!TextUtils.isEmpty(rule)) {
            val src = JSONObject(rule!!)
            if (src.has("askRecordRule")) {
                val subtitle: String = src.getString("askRecordRule")
                if (!TextUtils.isEmpty(subtitle)) subtitleView?.setText(subtitle)
            }
        } else {
            "显示规则接口返回为空：$rule"
        }
    }

    override val taskId: String
        get() {
            // A null or empty sourceId is stored as "", so the !! below cannot fail.
            if (TextUtils.isEmpty(sourceId)) sourceId = ""
            return sourceId!!
        }

    override fun setPresenter(presenter: LoadListener?) {
        this.presenter = presenter
    }

    override fun addDisposable(disposable: Disposable) {
        setResources(disposable)
    }

    override val imageFiles: List<File>
        get() {
        // Keeps only items whose compressed path is non-empty and points to an existing file, so
        // the add tile and missing files are skipped.
        val files: MutableList<File> = ArrayList()
        val items = photoAdapter?.getData()
        if (!ListUtils.isEmpty(items) && items != null) {
            for (item in items) {
                if (TextUtils.isEmpty(item?.getCompressPath())) continue
                val f = File(item?.getCompressPath())
                if (!f.isFile) continue
                files.add(f)
            }
        }
        return files
    }

    override val text: String?
        get() {
        // Returns the raw, untrimmed editor text; null only before the editor row is inflated.
        if (questionEdit == null || questionEdit?.getText() == null) return null
        return questionEdit?.getText()?.toString()
    }

    override val audioRecords: List<OptionItem>
        get() {
        var recordList = recordAdapter?.getData()
        // Rows with an empty label are dropped, which removes the add row created as
        // OptionItem(null, "").
        recordList = if (ListUtils.isEmpty(recordList)) ArrayList() else recordList
        return recordList!!.filter { !TextUtils.isEmpty(it.label) }
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun readIntentExtras() {
        // Must run after initHeader because it writes titleView. It also creates the recorder and
        // player, which the recording and playback code uses.
        checkInMode = (getIntent().getIntExtra(IntentExtras.getRoute(), 0) == 1)
        sourceId = IntentExtras.getStringExtra(getIntent(), IntentExtras.getMaterialNo())
        val title = if (checkInMode) "学习打卡" else "学习提问"
        val subtitle = if (checkInMode) "打卡内容" else "提问内容"
        findViewById<AppCompatTextView>(R.id.tv_topbar_title).setText(title)
        titleView?.setText(subtitle)
        recorder = RecorderInstance.createWithActivity(this);
        recorder?.useTimestamp = true
        player = PlayerInstance.create(this);
    }

    /**
     * Returns a titled builder with a centred message and a cancel button that only dismisses;
     * callers add the positive button, then create and show it.
     */
    private fun createConfirmDialog(content: String): TitledConfirmDialog.Builder {
        return TitledConfirmDialog.Builder(this)
            .setMessage(content)
            .setMessageGravity(Gravity.CENTER)
            .setTitle("提示")
            .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                dismissDialog(
                    dialog,
                    which
                )
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.act_question_answer
    }

    override fun getPageTitle(): String {
        return "系统学-提问"
    }

    override val config: ProgressView
        get() = this

    override fun initView(savedInstanceState: Bundle?) {
        // The back arrow routes into onBackPressed, so it shows the same confirmation as the
        // system back key.
        findViewById<AppCompatImageView>(com.elrivio.alipush.R.id.iv_topbar_back)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackClick(this@SysQuestionAskActivity, v)
                }
            })
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Turns the top-right text into the submit button; its clicks go to onClick(View).
        findViewById<AppCompatTextView>(R.id.tv_topbar_right).setText("提交")
        findViewById<AppCompatTextView>(R.id.tv_topbar_right)
            .setTextColor(ContextCompat.getColor(this@SysQuestionAskActivity, R.color.white))
        findViewById<AppCompatTextView>(R.id.tv_topbar_right)
            .setBackgroundResource(R.drawable.shape_bg_282828_radius_4)
        findViewById<AppCompatTextView>(R.id.tv_topbar_right)
            .setOnClickListener(this@SysQuestionAskActivity)
    }

    private fun onBackClick(aty: SysQuestionAskActivity, v: View?) {
        aty.onBackPressed()
    }

    override fun onBackPressed() {
        // Leaving the page needs confirmation; only the positive button finishes.
        createConfirmDialog("确定取消提交?")
            .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                finish()
            })
            .create().show()
    }

    override fun initView() {
        // Adapters appear top to bottom in the order they are added: header, editor, photo grid,
        // record button, record list.
        val layoutManager = VirtualLayoutManager(this)
        delegateAdapter = DelegateAdapter(layoutManager)
        findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.recycler_view).setAdapter(delegateAdapter)
        initHeader()
        initQuestionEditor()
        initPhotoGrid()
        initRecordButton()
        initRecordList()
        readIntentExtras()
        // The constructed object is not kept. The presenter field is set only through
        // setPresenter, so the onStart call below does something only if that has happened by
        // then.
        FeedbackPresenterImpl(this)
        presenter?.onStart()
    }

    private fun initHeader() {
        val header =
            layoutInflater.inflate(
                R.layout.layout_question_head,
                findViewById<RecyclerView>(R.id.recycler_view), false
            )
        titleView = header.findViewById<AppCompatTextView>(R.id.tv_card_title)
        subtitleView = header.findViewById<AppCompatTextView>(R.id.tv_card_subTitle)
        val adapter: DelegateAdapter.Adapter<*> = DelegateAdapter.simpleAdapter(header)
        delegateAdapter?.addAdapter(adapter)
    }

    private fun initQuestionEditor() {
        val editor =
            layoutInflater.inflate(
                R.layout.layout_question_edit,
                findViewById<RecyclerView>(R.id.recycler_view), false
            )
        questionEdit = editor.findViewById<AppCompatEditText>(R.id.edit_question)
        val adapter: DelegateAdapter.Adapter<*> = DelegateAdapter.simpleAdapter(editor)
        delegateAdapter?.addAdapter(adapter)
    }

    private fun initPhotoGrid() {
        // Three columns with a shared gap, white background, and side and bottom padding;
        // auto-expand is off.
        val helper = GridLayoutHelper(3)
        val itemHeight: Int = resources.getDimensionPixelOffset(R.dimen.dp_112)
        val padding: Int = resources.getDimensionPixelOffset(R.dimen.dp_15)
        val gap: Int = resources.getDimensionPixelOffset(R.dimen.dp_5)
        helper.setBgColor(ContextCompat.getColor(this, R.color.white))
        helper.setGap(gap)
        helper.setPadding(padding, 0, padding, padding)
        helper.setAutoExpand(false)
        // The initial PhotoItem.of("", null) has no paths, so it renders as the add tile and stays
        // last.
        photoAdapter = object : RecyclerDelegateAdapter<PhotoItem>(
            this,
            helper,
            R.layout.layout_question_photo,
            PhotoItem.of("", null)
        ) {
            override fun convert(
                holder: RecyclerViewHolder?,
                item: PhotoItem?,
                position: Int
            ) {
                // Each cell gets the fixed dp_112 height every time it is bound.
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight
                )
                holder?.itemView?.setLayoutParams(params)
                val imageView = holder?.getImageView(R.id.iv_photo)
                val closeButton = holder?.getImageView(com.renrabex.video.course.R.id.iv_btn_close)
                // A cell counts as a photo if either path is set; the thumbnail is loaded from the
                // compressed path.
                if (!TextUtils.isEmpty(item?.getOriginalPath()) || !TextUtils.isEmpty(item?.getCompressPath())) {
                    GlideUtils.loadImage(this@SysQuestionAskActivity, item?.getCompressPath(), imageView)
                    closeButton?.setVisibility(View.VISIBLE)
                    closeButton?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Removes the position captured at bind time and rebuilds the preview
                            // list so its indices keep matching the grid.
                            photoAdapter?.remove(position)
                            rebuildPreviewList()
                        }
                    })
                } else {
                    imageView?.setImageResource(R.mipmap.ic_add_photo)
                    closeButton?.setVisibility(View.INVISIBLE)
                    closeButton?.setOnClickListener(null)
                }
            }

            override fun getItemCount(): Int {
                // With nine photos plus the add tile the data size is 10, so 9 is reported and the
                // trailing add tile is not shown; with eight photos the size is 9 and the add tile
                // remains.
                return if ((photoAdapter?.getData()?.size ?: 0) > maxPhotos) {
                    maxPhotos
                } else {
                    photoAdapter?.getData()?.size ?: 0
                }
            }
        }
        photoAdapter?.setOnItemClickListener(object :
            OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                onPhotoItemClick(this@SysQuestionAskActivity, view, position)
            }
        })
        photoAdapter?.setNotifyAllChanges(true)
        val adapter: DelegateAdapter.Adapter<*> = photoAdapter!!
        delegateAdapter?.addAdapter(adapter)
    }

    private fun initRecordButton() {
        val optionLayout =
            layoutInflater.inflate(
                R.layout.layout_question_audio,
                findViewById<RecyclerView>(R.id.recycler_view), false
            )
        this.smallRecordButton =
            optionLayout.findViewById<AppCompatImageButton>(R.id.btn_small_record)
                ?.apply {
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            onRecordPermissionClick(this@SysQuestionAskActivity, v)
                        }
                    })
                }
        val adapter: DelegateAdapter.Adapter<*> = DelegateAdapter.simpleAdapter(optionLayout)
        delegateAdapter?.addAdapter(adapter)
    }

    // 创建录音列表
    private fun initRecordList() {
        // The same dp_10 value is the helper's constructor argument and the list's bottom padding.
        val itemHeight: Int = resources.getDimensionPixelOffset(R.dimen.dp_10)
        val slideHeight: Int = itemHeight
        val helper: LinearLayoutHelper = LinearLayoutHelper(itemHeight)
        helper.setPadding(0, 0, 0, slideHeight)
        // Starts with no items; the empty add row is created in onRecordStart.
        this.recordAdapter = object : RecyclerDelegateAdapter<OptionItem>(
            this,
            helper,
            R.layout.layout_question_record
        ) {
            override fun convert(
                holder: RecyclerViewHolder?,
                item: OptionItem?,
                position: Int
            ) {
                val addButton = holder?.getTextView(R.id.tv_add_record)
                val container = holder?.getView(R.id.ll_result_record) as LinearLayout?
                val stateIcon = holder?.getImageView(R.id.iv_record_state)
                val recordTime = holder?.getTextView(R.id.tv_record_time)
                val resetButton = holder?.getTextView(R.id.tv_reset_record)
                val deleteButton = holder?.getTextView(R.id.tv_delete_record)
                // A row counts as a recording when its value (the duration) or its label (the
                // path) is set.
                if (!TextUtils.isEmpty(item?.value) || !TextUtils.isEmpty(item?.label)) {
                    addButton?.setVisibility(View.GONE)
                    container?.setSelected(true)
                    container?.setVisibility(View.VISIBLE)
                    resetButton?.setVisibility(View.VISIBLE)
                    deleteButton?.setVisibility(View.VISIBLE)
                    // The value is seconds as text. Example: "3.5" becomes 3500 ms for
                    // DurationFormatter; an empty value gives 0.
                    val recordSeconds =
                        if (TextUtils.isEmpty(item?.value)) 0.0 else java.lang.Double.valueOf(
                            item?.value
                        )
                    recordTime?.setText(
                        TimeFormatter.DurationFormatter.format(
                            (recordSeconds * 1000).toInt()
                        )
                    )
                    // Selected rows show the playing gif, so rebinding a playing row keeps the
                    // indicator.
                    if (item?.selected!!) GlideUtils.loadGif(
                        this@SysQuestionAskActivity,
                        R.drawable.gif_qa_play_record,
                        stateIcon
                    ) else stateIcon?.setImageResource(R.mipmap.ic_qa_audio)

                    addButton?.setOnClickListener(null)
                    // Each shared listener reads the row position back from the view tag set here.
                    resetButton?.setOnClickListener(resetRecordListener)
                    resetButton?.setTag(position)
                    deleteButton?.setOnClickListener(deleteRecordListener)
                    deleteButton?.setTag(position)
                    container?.setOnClickListener((playRecordListener))
                    container?.setTag(position)
                } else {
                    addButton?.setVisibility(View.VISIBLE)
                    container?.setVisibility(View.GONE)
                    resetButton?.setVisibility(View.GONE)
                    deleteButton?.setVisibility(View.GONE)
                    container?.setOnClickListener(null)
                    resetButton?.setOnClickListener(null)
                    deleteButton?.setOnClickListener(null)
                    // The add row calls startRecording with its default index, so the new take is
                    // appended.
                    addButton?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            startRecording()
                        }
                    })
                }
            }

            override fun getItemCount(): Int {
                // Same cap with five: five recordings plus the add row make 6, so 5 is reported
                // and the add row is not shown.
                return if ((recordAdapter?.getData()?.size ?: 0) > maxRecords) {
                    maxRecords
                } else {
                    return recordAdapter?.getData()?.size ?: 0;
                }
            }
        }
        recordAdapter?.setNotifyAllChanges(true)
        val adapter: DelegateAdapter.Adapter<*> = recordAdapter!!
        delegateAdapter?.addAdapter(adapter)
    }

    private fun onPhotoItemClick(aty: SysQuestionAskActivity, v: View?, position: Int) {
        // The action runs only after the permissions from getMediaAudioPermissions are granted; on
        // denial the message is toasted.
        PermissionUtils.requestPermissions(aty, {
            val photoItem = aty.photoAdapter?.getItem(position)
            if (TextUtils.isEmpty(photoItem?.getCompressPath()) && TextUtils.isEmpty(photoItem?.getOriginalPath())) {
                // The allowance is maxPhotos - itemCount + 1. Example: three photos plus the add
                // tile give itemCount 4, so 9 - 4 + 1 = 6, which is the nine minus three photos
                // already present.
                val availableNumbers = aty.maxPhotos - aty.photoAdapter?.itemCount!!
                aty.showPhotoChooser((availableNumbers + 1), false)
            } else {
                // Opens the preview only when previewBeans has an entry for the tapped position.
                if (position < aty.previewBeans.size) {
                    GPreviewBuilder.from(aty)
                        .setData(aty.previewBeans)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setDrag(true).setType(GPreviewBuilder.IndicatorType.Number)
                        .start()
                }
            }
        }, { aty.showToast4(it) }, PermissionUtils.getMediaAudioPermissions())
    }

    private fun onRecordPermissionClick(aty: SysQuestionAskActivity, v: View?) {
        PermissionUtils.requestPermissions(aty, {
            // After the record permission is granted, the small button hides and an appending
            // recording starts.
            v?.visibility = View.GONE
            aty.startRecording()
        }, { aty.showToast4(it) }, PermissionUtils.getAudioRecordPermissions())
    }

    fun onPhotoSelectionDone(): Unit {
        rebuildPreviewList()
    }

    /**
     * Clears and refills the list from the photo data, skipping items with no path and preferring
     * the original path over the compressed one; each bean gets an empty Rect as its bounds. It
     * runs only when the photo data is non-empty.
     */
    private fun rebuildPreviewList() {
        val photoList = photoAdapter?.getData()
        if (!ListUtils.isEmpty(photoList)) {
            if (!ListUtils.isEmpty(previewBeans)) previewBeans.clear()
            if (photoList != null) {
                for (item in photoList) {
                    if (TextUtils.isEmpty(item?.getCompressPath()) && TextUtils.isEmpty(item?.getOriginalPath())) {
                        continue
                    } else {
                        val rectView = Rect()
                        val url =
                            if (TextUtils.isEmpty(item?.getOriginalPath())) item?.getCompressPath() else item?.getOriginalPath()
                        val image = ImagePerViewBean(url)
                        image.setBounds(rectView)
                        previewBeans.add(image)
                    }
                }
            }
        }
    }

    /**
     * The default -100 means append, and any other index replaces that row. Playback is stopped
     * and the row flags are reset before the dialog opens.
     */
    private fun startRecording(recordIndex: Int? = -100) {
        stopPlayback()
        val dialog = RecordDialog.RecordDialogBuilder(this)
            .setListener(object : RecordDialog.RecordDialogListener {
                override fun onRecordStart(dialog: RecordDialog) {
                    // On an empty list the add row is created first, so the itemCount - 1 insert
                    // in updateRecord places the take before it. Example: with the add row added,
                    // itemCount is 1 and the take goes to 0.
                    if (recordAdapter?.isEmpty2()!!) recordAdapter?.addItem(
                        OptionItem(
                            null,
                            ""
                        )
                    )
                    // Both the start and stop callbacks pass the file path and duration to
                    // updateRecord with the same index.
                    recorder?.playStartSound(this@SysQuestionAskActivity, object :
                        RecorderInstance.RecordCallback {
                        override fun onRecordFinished(filePath: String, recordTime: Float) {
                            updateRecord(recordIndex!!, filePath, recordTime)
                        }

                        override fun onError(errorMessage: String) {
                            showToast4(errorMessage)
                        }
                    })
                }

                override fun onRecordStop(dialog: RecordDialog) {
                    recorder?.playStopSound(this@SysQuestionAskActivity, object :
                        RecorderInstance.RecordCallback {
                        override fun onRecordFinished(filePath: String, recordTime: Float) {
                            if (dialog.isShowing()) dialog.dismiss()
                            // Repeated here so the insert position exists even if the list is
                            // empty when recording stops.
                            if (recordAdapter?.isEmpty2()!!) recordAdapter?.addItem(
                                OptionItem(
                                    null,
                                    ""
                                )
                            )
                            updateRecord(recordIndex!!, filePath, recordTime)
                        }

                        override fun onError(errorMessage: String) {
                            if (dialog.isShowing()) dialog.dismiss()
                            showToast4(errorMessage)
                        }
                    })
                }

                override fun onDismiss() {
                    // The small button was hidden before recording, so it comes back when the
                    // dialog closes with no rows.
                    if (recordAdapter?.isEmpty2()!!) smallRecordButton?.visibility = View.VISIBLE
                }
            })
        dialog.getDialog().show()
    }

    // -100 表示新增一条录音，否则替换该位置的录音
    private fun updateRecord(recordIndex: Int, filePath: String?, recordTime: Float) {
        if (!TextUtils.isEmpty(filePath)) {
            if (recordIndex == -100) {
                // Inserts before the trailing add row. Example: one recording plus the add row
                // give itemCount 2, so index 1 puts the new take between them.
                val index = recordAdapter?.itemCount?.minus(1)
                recordAdapter?.insertItem(
                    OptionItem(filePath, recordTime.toString()),
                    index!!
                )
            } else {
                recordAdapter?.setItem(
                    recordIndex, OptionItem(
                        filePath,
                        "" + recordTime
                    )
                )
            }
        } else {
            showToast4("录音失败, 稍后重试~")
        }
    }

    private fun stopPlayback() {
        // This stops the player only when something is playing. It clears every row's playing
        // flags and refreshes only when a selected row was reset.
        if (player?.isPlaying()!!) player?.stop()
        run {
            val audioRecords = recordAdapter?.getData()
            // run is inline, so this return leaves stopPlayback itself, not just the block.
            if (ListUtils.isEmpty(audioRecords) || audioRecords == null) return
            var shouldUpdate = false
            for (item in audioRecords) {
                if (item.enabled) item.enabled = false
                if (item.selected!!) {
                    shouldUpdate = true
                    item.selected = false
                }
            }
            // A refresh is needed only when a row was marked selected, so its gif reverts to the
            // static icon.
            if (shouldUpdate) recordAdapter?.notifyDataSetChanged()
        }
    }
}

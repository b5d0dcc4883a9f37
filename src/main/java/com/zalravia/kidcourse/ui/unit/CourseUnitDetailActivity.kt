/*
 * Shows one course unit's detail and handles uploading a note image for it. initData registers
 * observers on the view model and the event bus before it asks for the detail, so every emission,
 * the first included, redraws the title, teacher name, note count and note button. A note image
 * comes in through takePhoto or pickImage. onActivityResult compresses it on an IO coroutine and
 * hands it to the current noteDialog. uploadNote then sends the file, submits the returned URL
 * against unitId, and on success posts a refresh event that reloads the detail.
 */
package com.zalravia.kidcourse.ui.unit

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.kidcourse.R
import com.zalravia.kidcourse.dialog.BottomCourseNoteDialog
import com.zalravia.kidcourse.ui.video.CourseVideoActivity
import com.zalravia.library_model.bean.CourseUnitDetailData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.gson.reflect.TypeToken
import unnamed.ApiConfig
import unnamed.BitmapCompressor
import unnamed.CryptoUtil
import unnamed.EventTracker
import unnamed.JsonUtils
import unnamed.MediaPathResolver
import unnamed.PhotoPicker
import unnamed.StatusBarUtil
import unnamed.ToastUtils
import unnamed.UserSession
import unnamed.ViewClickHelper
import unnamed.getIntParam

/**
 * Reached through this router path; the unitId and showNote extras are read in initData.
 */
@Route(path = "/kids/kidsUnitDetail")
class CourseUnitDetailActivity : CommonVMActivity<CourseUnitDetailVM>() {

    /**
     * Latest detail from the view model; startCourseVideo and the open_upload_note event read it.
     */
    private var unitDetail: CourseUnitDetailData? = null
    /**
     * Most recently created dialog; processed images and upload results go to this instance.
     */
    var noteDialog: BottomCourseNoteDialog? = null

    private var unitId: Int = 0 //课程的唯一ID

    private var autoOpenNote: Int = 0 //自动打开笔记弹框标识

    private var photoUri: Uri? = null
    /**
     * Local image waiting for upload; it is replaced by its compressed copy and deleted once the
     * server returns a URL.
     */
    private var noteImageFile: File? = null
    /**
     * Request codes tell camera results from album results in onActivityResult.
     */
    private val cameraRequestCode: Int = 200
    private val albumRequestCode: Int = 201

    /**
     * Server URL of the uploaded file; it stays set when note submission fails, so a retry can
     * skip reuploading.
     */
    var noteFileUrl: String = ""

    override fun getLayoutId(): Int = R.layout.activity_course_unit_detail

    override fun initData() {

        unitId = intent.getIntParam(unnamed.unitId)
        // A value of 1 opens the note dialog on the first detail emission.
        autoOpenNote = intent.getIntParam(unnamed.showNote)

        // Second step of an upload: the returned URL is stored, submitted for this unit, and the
        // local image is deleted. Loading stays visible until uploadResult reports.
        viewModel.getUpLoadFileLiveData().observe(this@CourseUnitDetailActivity) { uploadFileData ->
            if (uploadFileData != null) {
                noteFileUrl = uploadFileData.fileUrl ?: ""
                viewModel.uploadNote(unitId, noteFileUrl)
                if (noteImageFile != null) {
                    if (noteImageFile!!.exists()) {
                        noteImageFile!!.delete()
                    }
                    noteImageFile = null
                }
            } else {
                // A null result ends the flow but keeps noteImageFile, so uploadNote can send the
                // same file again.
                ToastUtils.showToast(this@CourseUnitDetailActivity, "笔记上传失败")
                dismissLoading()
            }
        }

        viewModel.uploadResult.observe(this@CourseUnitDetailActivity) { uploadResponse ->
            if (uploadResponse.isSuccess) {
                noteDialog?.showNoteUrl(noteFileUrl)
                // Cleared so the next uploadNote starts from a new file instead of resubmitting
                // this URL.
                noteFileUrl = ""
                dismissLoading()
                // This activity observes the same event below, so posting it reloads the detail
                // and redraws the note button.
                EventTracker.trackEvent("refresh_course_detail", "刷新课程详情")
                ToastUtils.showToast(this@CourseUnitDetailActivity, "笔记上传成功")
            } else {
                // noteFileUrl is left set, so calling uploadNote again resubmits only the URL.
                ToastUtils.showToast(this@CourseUnitDetailActivity, "笔记上传失败")
                dismissLoading()
            }
        }

        viewModel.unitDetailData.observe(this@CourseUnitDetailActivity) { unitDetailData ->
            unitDetail = unitDetailData
            if (autoOpenNote == 1) {
                // Reset before opening, so later reloads, such as the refresh after an upload, do
                // not reopen the dialog.
                autoOpenNote = 0
                noteDialog = BottomCourseNoteDialog(this@CourseUnitDetailActivity, unitDetailData)
                noteDialog?.show()
            }
            findViewById<QMUIEmptyViewCustom>(R.id.empty_unit_detail).visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(R.id.tv_unit_name).text = unitDetailData.unitTitle + " " + unitDetailData.unitName
            findViewById<AppCompatTextView>(R.id.tv_unit_teacher_name).text = unitDetailData.speakerTeacherName + "老师"
            if (unitDetailData.unitType == 2) // unitType 为2时展示笔记入口
            {
                if (!unitDetailData.unitNoteNode.isNullOrEmpty()) {
                    // unitNoteNode is a JSON array of ints; "[3,7,12]" gives a label of 3 note
                    // points. A null or empty value leaves the label untouched.
                    val intList = JsonUtils.fromJson<List<Int>>(
                        unitDetailData.unitNoteNode,
                        object : TypeToken<List<Int>>() {}.type
                    )
                    findViewById<AppCompatTextView>(R.id.tv_note_count).text = "本节课有${intList.size}个笔记点"
                }

                // An unfinished unit gets a grey button whatever its noteFlag; tapping it only
                // shows a toast.
                if (unitDetailData.finishFlag != 1) { //1-已学完,0-未学完
                    findViewById<AppCompatButton>(R.id.btn_note_state).text = "上传笔记"
                    findViewById<AppCompatButton>(R.id.btn_note_state).setTextColor(
                        ContextCompat.getColor(this@CourseUnitDetailActivity, R.color.grey_92)
                    )
                    findViewById<AppCompatButton>(R.id.btn_note_state).setBackgroundResource(R.drawable.course_button_grey_bg
                    )
                } else {
                    // Blue for not yet uploaded or uploaded, green for corrected; any other value
                    // keeps what the previous emission set.
                    when (unitDetailData.noteFlag) {
                        0 -> {//0-未上传,1-已上传,2老师已批改
                            findViewById<AppCompatButton>(R.id.btn_note_state).text = "上传笔记"
                            findViewById<AppCompatButton>(R.id.btn_note_state).setTextColor(
                                ContextCompat.getColor(this@CourseUnitDetailActivity, R.color.blue_3FA5EE)
                            )
                            findViewById<AppCompatButton>(R.id.btn_note_state).setBackgroundResource(R.drawable.course_button_blue_bg
                            )
                        }

                        1 -> {
                            findViewById<AppCompatButton>(R.id.btn_note_state).setTextColor(
                                ContextCompat.getColor(this@CourseUnitDetailActivity, R.color.blue_3FA5EE)
                            )
                            findViewById<AppCompatButton>(R.id.btn_note_state).setBackgroundResource(R.drawable.course_button_blue_bg
                            )
                            findViewById<AppCompatButton>(R.id.btn_note_state).text = "已上传"
                        }

                        2 -> {
                            findViewById<AppCompatButton>(R.id.btn_note_state).text = "老师已批改"
                            findViewById<AppCompatButton>(R.id.btn_note_state).setTextColor(
                                ContextCompat.getColor(this@CourseUnitDetailActivity, R.color.green_5CC85A)
                            )
                            findViewById<AppCompatButton>(R.id.btn_note_state).setBackgroundResource(R.drawable.course_button_green_bg
                            )
                        }

                        else -> {}
                    }
                }
            } else { //其它类型时，隐藏笔记上传入口
                findViewById<View>(R.id.v_line).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_upload_note).visibility = View.GONE
                // Hiding this entry also makes its video click below unreachable.
                findViewById<LinearLayoutCompat>(R.id.ll_unit_detail_note).visibility = View.GONE
            }

            // Listeners are set again on every emission, so each click uses the latest detail.
            // Both entries debounce for 3000 ms.
            ViewClickHelper.setDebouncedClick(findViewById<AppCompatButton>(R.id.btn_classroom), 3000, false) {
                startCourseVideo()
            }
            ViewClickHelper.setDebouncedClick(findViewById<LinearLayoutCompat>(R.id.ll_unit_detail_note), 3000, false) {
                startCourseVideo()
            }
            ViewClickHelper.setDebouncedClick(findViewById<AppCompatButton>(R.id.btn_note_state), 1000, false) {
                if (unitDetailData.finishFlag != 1) {
                    ToastUtils.showToast(this@CourseUnitDetailActivity, "请先学习完课程再上传笔记哦～")
                } else {
                    // The new dialog replaces noteDialog, so later image results are routed to it.
                    noteDialog = BottomCourseNoteDialog(this@CourseUnitDetailActivity, unitDetailData)
                    noteDialog?.show()
                }
            }
        }

        viewModel.getEmptyPageLiveData().observe(this@CourseUnitDetailActivity) { emptyData ->
            if (emptyData.tag.isNullOrEmpty()) {
                findViewById<QMUIEmptyViewCustom>(R.id.empty_unit_detail).visibility = View.VISIBLE
                findViewById<QMUIEmptyViewCustom>(R.id.empty_unit_detail).showEmptyWithActionAndText(emptyData.pageType, emptyData.errorStr) {
                    viewModel.loadUnitDetail(unitId)
                }
            } else {
                ToastUtils.showToast(this@CourseUnitDetailActivity, emptyData.errorStr)
            }
            dismissLoading()
        }

        EventTracker.observe<Any?>(this@CourseUnitDetailActivity, "open_upload_note") { _ ->
            unitDetail?.let {
                noteDialog = BottomCourseNoteDialog(this@CourseUnitDetailActivity, it)
                noteDialog?.show()
            }
        }

        EventTracker.observe<Any?>(this@CourseUnitDetailActivity, "refresh_course_detail") { _ ->
            viewModel.loadUnitDetail(unitId)
        }

        // Called last, so every observer above is registered before the result arrives.
        viewModel.loadUnitDetail(unitId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarColor(this@CourseUnitDetailActivity, Color.WHITE, true)
        //这个是设置底部导航栏的背景色
        window.navigationBarColor = Color.parseColor("#f1f3f8")

        ViewClickHelper.setDebouncedClick(findViewById<AppCompatImageView>(R.id.iv_back), 1000, false) {
            finish()
        }
    }

    /**
     * 进入课程视屏播放页面
     */
    fun startCourseVideo() {
        // Every launch writes a new viewSessionId into the detail, made from the user id and the
        // current millis through CryptoUtil, before the whole detail is sent as JSON.
        unitDetail?.viewSessionId = CryptoUtil.encrypt(UserSession.getUserId() + System.currentTimeMillis(),false)
        val intent = Intent(this@CourseUnitDetailActivity, CourseVideoActivity::class.java)
        intent.putExtra("unitInfo", JsonUtils.toJson(unitDetail))
        startActivity(intent)
    }

    /**
     * Turns the picked content URI into a file path; a null intent or a missing URI gives null,
     * which stops processing in onActivityResult.
     */
    fun getImagePathFromIntent(intent: Intent?): String? {
        if (intent == null) {
            return null
        }
        val imageUri = intent.data
        return if (imageUri != null) {
            MediaPathResolver.resolvePath(this@CourseUnitDetailActivity, imageUri)
        } else
            null
    }

    fun takePhoto() {
        noteImageFile = File(PhotoPicker.getCachePath(this), "Image_" + System.currentTimeMillis() + "_avatar.jpg")
        // The parent directory is created if missing, so the camera or the bitmap save can write
        // into the cache.
        if (!noteImageFile!!.parentFile!!.exists()) {
            noteImageFile!!.parentFile!!.mkdirs()
        }
        // The camera writes the full image to this content URI, which FileProvider serves under
        // ApiConfig's authority.
        photoUri = FileProvider.getUriForFile(this,ApiConfig.getAuthority(this), noteImageFile!!)
        try {
            val openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(openCameraIntent, cameraRequestCode)
        } catch (ex: Exception) {
            ex.printStackTrace()
            ToastUtils.showToast("相机开启失败")
        }
    }

    fun pickImage() {
        // The file is prepared here because, on P and above, the decoded bitmap is saved into it.
        noteImageFile = File(PhotoPicker.getCachePath(this), "Image_" + System.currentTimeMillis() + "_avatar.jpg")
        if (!noteImageFile!!.parentFile!!.exists()) {
            noteImageFile!!.parentFile!!.mkdirs()
        }
        val albumIntent = Intent(Intent.ACTION_GET_CONTENT)
        albumIntent.type = "image/*"
        startActivityForResult(albumIntent, albumRequestCode)
    }

    fun uploadNote() {
        // A non-empty URL means the file already reached the server and only the submission
        // failed. Otherwise the local image is uploaded first, and with no image the user is asked
        // to pick again.
        if (noteFileUrl.isNotEmpty()) {
            showLoading(true, "笔记上传中...")
            viewModel.uploadNote(unitId, noteFileUrl)
        } else {
            if(noteImageFile == null){
                ToastUtils.showToast(this@CourseUnitDetailActivity,"请重新选择笔记图片")
            }else{
                noteImageFile?.let {
                    showLoading(true, "笔记上传中...")
                    viewModel.uploadFile(it)
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == albumRequestCode) {
            if (resultCode == RESULT_OK) {
                // On P and above the image is decoded from the intent and written to the prepared
                // file. Below P it is read from its resolved path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    showLoading(true, "笔记图片处理中...")
                    lifecycleScope.launch(Dispatchers.IO) {
                        val imageBitmap = BitmapCompressor.decodeFromIntent(this@CourseUnitDetailActivity, data) ?: run {
                            withContext(Dispatchers.Main) { dismissLoading() }
                            return@launch
                        }
                        val imageFile = noteImageFile ?: return@launch
                        BitmapCompressor.saveAsJpeg(imageBitmap, imageFile)
                        // The compressed copy replaces noteImageFile; the bitmap is recycled
                        // because its pixels are already on disk.
                        noteImageFile = BitmapCompressor.compressImage(this@CourseUnitDetailActivity, imageFile, 300L * 1024, 666, 666)
                        imageBitmap.recycle()

                        // The dialog and the loading view are updated back on the main thread.
                        withContext(Dispatchers.Main) {
                            noteDialog?.showUploadedFile(noteImageFile)
                            dismissLoading()
                        }
                    }
                } else {
                    showLoading(true, "笔记图片处理中...")
                    lifecycleScope.launch(Dispatchers.IO) {
                        val picturePath = getImagePathFromIntent(data) ?: run {
                            withContext(Dispatchers.Main) { dismissLoading() }
                            return@launch
                        }
                        // On this path the prepared cache file goes unused, so it is deleted
                        // before the compressed copy of the picked image takes its place.
                        if (noteImageFile != null) {
                            if (noteImageFile!!.exists()) {
                                noteImageFile!!.delete()
                            }
                            noteImageFile = null
                        }
                        val picturePathFile = File(picturePath)
                        noteImageFile = BitmapCompressor.compressImage(this@CourseUnitDetailActivity, picturePathFile, 300L * 1024, 666, 666)

                        withContext(Dispatchers.Main) {
                            noteDialog?.showUploadedFile(noteImageFile)
                            dismissLoading()
                        }
                    }
                }
            }
        } else if (requestCode == cameraRequestCode) {
            if (resultCode == RESULT_OK) {
                // The camera wrote into noteImageFile through photoUri. A non-OK result skips
                // this, and no loading is shown.
                noteImageFile?.let {
                    showLoading(true, "笔记图片处理中...")
                    lifecycleScope.launch(Dispatchers.IO) {
                        noteImageFile = BitmapCompressor.compressImage(this@CourseUnitDetailActivity, it, 300L * 1024, 666, 666)
                        withContext(Dispatchers.Main) {
                            noteDialog?.showUploadedFile(noteImageFile)
                            dismissLoading()
                        }
                    }
                }
            }
        }
    }

    override fun getPageTitle(): String {
        return "课程章节详情页面"
    }

}

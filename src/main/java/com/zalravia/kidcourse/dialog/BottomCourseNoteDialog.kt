/*
 * A full-screen bottom sheet for a course unit's note photo: it lets the learner take or pick a
 * picture, confirm it, and then view the uploaded or corrected note beside the unit's example
 * image. Four panels share one binding: upload, upload result, upload success and correction. Each
 * is shown or hidden through its rlContent visibility. Photo capture, picking and the upload
 * itself are delegated to the hosting CourseUnitDetailActivity. The public methods updateViews,
 * showNoteUrl and showUploadedFile move between panels after creation. Every click handler is
 * debounced at 1000 ms, and image taps open a GPreviewBuilder viewer that starts from the tapped
 * view's on-screen bounds.
 */
package com.zalravia.kidcourse.dialog

import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.previewlibrary.GPreviewBuilder
import com.zalravia.common.R
import com.zalravia.kidcourse.databinding.BottomSheetCourseNoteBinding
import com.zalravia.kidcourse.ui.unit.CourseUnitDetailActivity
import com.zalravia.library_model.bean.CourseUnitDetailData
import com.zalravia.library_model.bean.ImagePerViewBean
import com.zalravia.library_res.R as ResR
import java.io.File
import unnamed.ImageLoader
import unnamed.PermissionUtils
import unnamed.ToastUtils
import unnamed.ViewClickHelper

/**
 * The host is typed as the concrete CourseUnitDetailActivity because the handlers call its
 * takePhoto, pickImage and uploadNote and write its noteFileUrl. The theme defaults to the
 * full-screen dialog style.
 */
class BottomCourseNoteDialog constructor(
    private val activity: CourseUnitDetailActivity,
    private val unitData: CourseUnitDetailData,
    theme: Int = R.style.FullScreenDialogStyle
) : BottomSheetDialog(activity, theme) {

    /**
     * This stays uninitialized until onCreate runs, so the three public update methods throw if
     * they are called before the dialog has been created.
     */
    lateinit var viewBinding: BottomSheetCourseNoteBinding

    // 当前笔记Url
    private var currentNoteUrl: String = ""

    /**
     * Builds the content view, stretches the window over the whole screen, wires every click
     * handler, and then picks the starting panel from unitData.noteFlag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = BottomSheetCourseNoteBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        window?.decorView?.setPadding(0, 0, 0, 0)
        // The attributes are edited and then assigned back to the window, so the full-size,
        // bottom-gravity, zero-margin layout is applied.
        val attributes = window?.attributes
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.gravity = Gravity.BOTTOM
        attributes?.verticalMargin = 0.0f
        attributes?.horizontalMargin = 0.0f
        window?.attributes = attributes
        // Minimum sizes equal to the display's pixel size keep the decor view from shrinking to
        // the content's height.
        window?.decorView?.minimumHeight = context.resources.displayMetrics.heightPixels
        window?.decorView?.minimumWidth = context.resources.displayMetrics.widthPixels
        window?.decorView?.setBackgroundColor(ContextCompat.getColor(context, com.zalravia.kidcourse.R.color.transparent))
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Assigning flags replaces every existing paint flag, including anti-aliasing, which is
        // why the next line turns anti-aliasing back on.
        viewBinding.layoutUpload.tvLookNote.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        viewBinding.layoutUpload.tvLookNote.paint.isAntiAlias = true
        // A missing example URL is passed as an empty string, so the landscape placeholder
        // resource is what the thumbnail falls back to.
        ImageLoader.loadImage(
            activity,
            unitData.unitNoteExample ?: "",
            ResR.mipmap.ic_place_bg_landscape,
            viewBinding.layoutUpload.ivNoteExample
        )
        // Camera button: asks for imageCameraPermissions first. On grant it calls
        // activity.takePhoto; on refusal it toasts whatever message the failure callback receives.
        ViewClickHelper.setDebouncedClick(viewBinding.layoutUpload.ivChapterCamera, 1000, false) {
            PermissionUtils.requestPermissions(
                activity,
                {
                    activity.takePhoto()
                },
                {
                    ToastUtils.show(it)
                },
                PermissionUtils.imageCameraPermissions
            )
        }
        // Gallery button: uses the same permission set as the camera button, but calls
        // activity.pickImage on grant.
        ViewClickHelper.setDebouncedClick(viewBinding.layoutUpload.ivChapterAdd, 1000, false) {
            PermissionUtils.requestPermissions(
                activity,
                {
                    activity.pickImage()
                },
                {
                    ToastUtils.show(it)
                },
                PermissionUtils.imageCameraPermissions
            )
        }
        // Tapping the example thumbnail previews it only when the unit has an example URL;
        // otherwise a toast says there is none.
        ViewClickHelper.setDebouncedClick(viewBinding.layoutUpload.ivNoteExample, 1000, false) {
            if (!unitData.unitNoteExample.isNullOrEmpty()) {
                // The thumbnail's visible rectangle in screen coordinates is handed to the preview
                // as the image's start bounds.
                val rectBar = Rect()
                viewBinding.layoutUpload.ivNoteExample.getGlobalVisibleRect(rectBar)
                val imageExample = ImagePerViewBean(unitData.unitNoteExample)
                imageExample.setBounds(rectBar)
                GPreviewBuilder.from(activity)
                    .setData(listOf(imageExample))
                    .setCurrentIndex(0)
                    .setSingleFling(true)
                    .setDrag(false)
                    .setType(GPreviewBuilder.IndicatorType.Dot)
                    .start()
            } else {
                ToastUtils.show("当前课程没有笔记示例")
            }
        }
        // Re-upload from the result panel clears the activity's noteFileUrl and returns to the
        // upload panel.
        ViewClickHelper.setDebouncedClick(viewBinding.layoutUploadResult.btnRepeatUpload, 1000, false) {
            activity.noteFileUrl = ""
            viewBinding.layoutUploadResult.rlContent.visibility = View.GONE
            viewBinding.layoutUpload.rlContent.visibility = View.VISIBLE
        }
        // Confirm hands the upload to the activity. This panel stays visible until showNoteUrl
        // switches to the success panel.
        ViewClickHelper.setDebouncedClick(viewBinding.layoutUploadResult.btnSure, 1000, false) {
            activity.uploadNote()
        }
        // Re-upload from the success panel does the same reset as the result panel's button.
        ViewClickHelper.setDebouncedClick(viewBinding.layoutUploadSuccess.btnRepeatUpload, 1000, false) {
            activity.noteFileUrl = ""
            viewBinding.layoutUploadSuccess.rlContent.visibility = View.GONE
            viewBinding.layoutUpload.rlContent.visibility = View.VISIBLE
        }
        // Prefers the URL last passed to showNoteUrl and falls back to unitData.noteUrl. If both
        // are empty, the tap does nothing.
        ViewClickHelper.setDebouncedClick(viewBinding.layoutUploadSuccess.ivNoteSuccess, 1000, false) {
            if (currentNoteUrl.length > 0) {
                val rectBar = Rect()
                viewBinding.layoutUploadSuccess.ivNoteSuccess.getGlobalVisibleRect(rectBar)
                val imageExample = ImagePerViewBean(currentNoteUrl)
                imageExample.setBounds(rectBar)
                GPreviewBuilder.from(activity)
                    .setData(listOf(imageExample))
                    .setCurrentIndex(0)
                    .setSingleFling(true)
                    .setDrag(false)
                    .setType(GPreviewBuilder.IndicatorType.Dot)
                    .start()
            } else {
                if (!unitData.noteUrl.isNullOrEmpty()) {
                    val rectBar = Rect()
                    viewBinding.layoutUploadSuccess.ivNoteSuccess.getGlobalVisibleRect(rectBar)
                    val imageExample = ImagePerViewBean(unitData.noteUrl)
                    imageExample.setBounds(rectBar)
                    GPreviewBuilder.from(activity)
                        .setData(listOf(imageExample))
                        .setCurrentIndex(0)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setType(GPreviewBuilder.IndicatorType.Dot)
                        .start()
                }
            }
        }
        // Closing the success panel only dismisses the dialog; it resets no state on the activity.
        ViewClickHelper.setDebouncedClick(viewBinding.layoutUploadSuccess.btnSure, 1000, false) {
            dismiss()
        }
        ViewClickHelper.setDebouncedClick(viewBinding.layoutCorrect.btnSure, 1000, false) {
            dismiss()
        }
        // Tapping the corrected note builds a preview list with the note first. The example is
        // added when present, for example [note, example] when both URLs exist. The viewer opens
        // at index 0, so it starts on the note.
        ViewClickHelper.setDebouncedClick(viewBinding.layoutCorrect.ivNoteCorrect, 1000, false) {
            if (!unitData.noteUrl.isNullOrEmpty()) {
                val list = if (unitData.unitNoteExample.isNullOrEmpty()) {
                    val noteRect = Rect()
                    viewBinding.layoutCorrect.ivNoteCorrect.getGlobalVisibleRect(noteRect)
                    val noteImage = ImagePerViewBean(unitData.noteUrl)
                    noteImage.setBounds(noteRect)
                    listOf(noteImage)
                } else {
                    val noteRect = Rect()
                    viewBinding.layoutCorrect.ivNoteCorrect.getGlobalVisibleRect(noteRect)
                    val noteImage = ImagePerViewBean(unitData.noteUrl)
                    noteImage.setBounds(noteRect)
                    val exampleRect = Rect()
                    viewBinding.layoutCorrect.ivNoteExample.getGlobalVisibleRect(exampleRect)
                    val exampleImage = ImagePerViewBean(unitData.unitNoteExample)
                    exampleImage.setBounds(exampleRect)
                    listOf(noteImage, exampleImage)
                }
                GPreviewBuilder.from(activity)
                    .setData(list)
                    .setCurrentIndex(0)
                    .setSingleFling(true)
                    .setDrag(false)
                    .setType(GPreviewBuilder.IndicatorType.Dot)
                    .start()
            }
        }
        // Tapping the example builds the same list, with the note first whenever it exists.
        ViewClickHelper.setDebouncedClick(viewBinding.layoutCorrect.ivNoteExample, 1000, false) {
            if (!unitData.unitNoteExample.isNullOrEmpty()) {
                val list = if (unitData.noteUrl.isNullOrEmpty()) {
                    val exampleRect = Rect()
                    viewBinding.layoutCorrect.ivNoteExample.getGlobalVisibleRect(exampleRect)
                    val exampleImage = ImagePerViewBean(unitData.unitNoteExample)
                    exampleImage.setBounds(exampleRect)
                    listOf(exampleImage)
                } else {
                    val noteRect = Rect()
                    viewBinding.layoutCorrect.ivNoteCorrect.getGlobalVisibleRect(noteRect)
                    val noteImage = ImagePerViewBean(unitData.noteUrl)
                    noteImage.setBounds(noteRect)
                    val exampleRect = Rect()
                    viewBinding.layoutCorrect.ivNoteExample.getGlobalVisibleRect(exampleRect)
                    val exampleImage = ImagePerViewBean(unitData.unitNoteExample)
                    exampleImage.setBounds(exampleRect)
                    listOf(noteImage, exampleImage)
                }
                // 进入页面展示该张图片大图
                if (list.size > 1) {
                    GPreviewBuilder.from(activity)
                        .setData(list)
                        .setCurrentIndex(1)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setType(GPreviewBuilder.IndicatorType.Dot)
                        .start()
                } else {
                    GPreviewBuilder.from(activity)
                        .setData(list)
                        .setCurrentIndex(0)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setType(GPreviewBuilder.IndicatorType.Dot)
                        .start()
                }
            }
        }
        // Flag 0 shows the upload panel, 1 shows the success panel with the stored note URL, and 2
        // fills the correction panel. Any other value changes no visibility, leaving the panels as
        // the layout declares them.
        when (unitData.noteFlag) {
            0 -> {
                viewBinding.layoutUpload.rlContent.visibility = View.VISIBLE
            }

            1 -> {
                showNoteUrl(unitData.noteUrl ?: "")
            }

            2 -> {
                updateViews()
            }
        }
    }

    /**
     * Fills and shows the correction panel. It hides the success panel, but not the upload or
     * result panels.
     */
    fun updateViews() {
        if (!unitData.speakerTeacherHead.isNullOrEmpty()) {
            Glide.with(activity).load(unitData.speakerTeacherHead)
                .into(viewBinding.layoutCorrect.ivTeacherAvatar)
            viewBinding.layoutCorrect.ivTeacherAvatar.visibility = View.VISIBLE
        } else {
            viewBinding.layoutCorrect.ivTeacherAvatar.visibility = View.GONE
        }
        // An empty or null remark leaves the text view's current content untouched.
        if (!unitData.remark.isNullOrEmpty()) {
            viewBinding.layoutCorrect.tvCorrectRemark.text = unitData.remark
        }
        // A positive coin count is shown, for example 5 gives "金币+5". Zero, a negative count or
        // null hides the view with INVISIBLE, so its space in the layout is kept.
        if (unitData.coin != null) {
            if (unitData.coin!! > 0) {
                viewBinding.layoutCorrect.tvCorrectCoin.visibility = View.VISIBLE
                viewBinding.layoutCorrect.tvCorrectCoin.text = "金币+" + unitData.coin
            } else {
                viewBinding.layoutCorrect.tvCorrectCoin.visibility = View.INVISIBLE
            }
        } else {
            viewBinding.layoutCorrect.tvCorrectCoin.visibility = View.INVISIBLE
        }
        viewBinding.layoutUploadSuccess.rlContent.visibility = View.GONE
        viewBinding.layoutCorrect.rlContent.visibility = View.VISIBLE
        // The note image is loaded even when noteUrl is null; the correction tap handler is the
        // one that checks for an empty URL.
        Glide.with(activity).load(unitData.noteUrl).into(viewBinding.layoutCorrect.ivNoteCorrect)
        // With no example URL, the example image is hidden and not loaded. The example tap handler
        // checks the same condition.
        if (unitData.unitNoteExample.isNullOrEmpty()) {
            viewBinding.layoutCorrect.ivNoteExample.visibility = View.GONE
        } else {
            Glide.with(activity).load(unitData.unitNoteExample).into(viewBinding.layoutCorrect.ivNoteExample)
            viewBinding.layoutCorrect.ivNoteExample.visibility = View.VISIBLE
        }
    }

    /**
     * Stores the URL so the success image's tap handler can preview it. Then it swaps the result
     * panel for the success panel and loads the image.
     */
    fun showNoteUrl(noteUrl: String) {
        currentNoteUrl = noteUrl
        viewBinding.layoutUploadResult.rlContent.visibility = View.GONE
        viewBinding.layoutUploadSuccess.rlContent.visibility = View.VISIBLE
        Glide.with(activity).load(noteUrl)
            .into(viewBinding.layoutUploadSuccess.ivNoteSuccess)
    }

    /**
     * A null file is ignored and no panel changes.
     */
    fun showUploadedFile(noteUrl: File?) {
        if (noteUrl != null) {
            viewBinding.layoutUpload.rlContent.visibility = View.GONE
            viewBinding.layoutUploadResult.rlContent.visibility = View.VISIBLE
            Glide.with(activity).load(noteUrl)
                .into(viewBinding.layoutUploadResult.ivChapterUploadNote)
            // The click handler is registered again on every call and captures this call's file,
            // so the preview always shows the most recently shown file by its absolute path.
            ViewClickHelper.setDebouncedClick(viewBinding.layoutUploadResult.ivChapterUploadNote, 1000, false) {
                val rectBar = Rect()
                viewBinding.layoutUploadResult.ivChapterUploadNote.getGlobalVisibleRect(rectBar)
                val imageExample = ImagePerViewBean(noteUrl.absolutePath)
                imageExample.setBounds(rectBar)
                GPreviewBuilder.from(activity)
                    .setData(listOf(imageExample))
                    .setCurrentIndex(0)
                    .setSingleFling(true)
                    .setDrag(false)
                    .setType(GPreviewBuilder.IndicatorType.Dot)
                    .start()
            }
        }
    }
}

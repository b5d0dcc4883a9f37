/*
 * Lets the user take a photo or pick an image with the system document picker, crops it through
 * UCrop to a square with a round mask, and hands the cropped file to a FileCallback. Tapping a row
 * launches the capture or picker activity from the host activity and then dismisses the sheet.
 * Results are routed by request code in onActivityResult: a camera or album result starts the
 * crop, and a crop result records croppedUri and delivers the file. cameraUri is kept between
 * launching the camera and handling its result, so that result must reach this same instance.
 */
package com.zalravia.universal.pop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.yalantis.ucrop.UCrop
import com.zalravia.common.base.CommonActivity
import com.zalravia.universal.R
import me.shaohui.bottomdialog.BaseBottomDialog
import unnamed.fileProviderAuthority
import unnamed.FileStorage
import unnamed.MutedLog
import unnamed.ToastUtil
import unnamed.ToastMaker
import java.io.File

/**
 * mContext is cast to CommonActivity to launch capture and picking, and to Activity to launch
 * UCrop, so it must be such an activity.
 */
class RoundHeadPortraitSelectDialog(private val mContext: Context) : BaseBottomDialog(), View.OnClickListener {

    var cancelLayout: RelativeLayout? = null
    var backLayout: RelativeLayout? = null
    var photoLayout: RelativeLayout? = null
    var cameraLayout: RelativeLayout? = null

    private val viewCache = mutableMapOf<Int, View>()
    private val cameraRequestCode = 6000     //拍照请求码
    private val photoRequestCode = 6001      //选择图片请求码
    private val cropRequestCode = 6002       //裁剪请求码

    /**
     * Written by openCamera and read as the crop source when the camera result arrives.
     */
    private var cameraUri: Uri? = null       //拍照图片的地址
    /**
     * Stays null when the UCrop result has no data, and then deliverCroppedFile delivers nothing.
     */
    private var croppedUri: Uri? = null
    private var listener: FileCallback? = null

    /**
     * findViews must run before bindClickListeners, because the latter dereferences the layout
     * fields with !!.
     */
    override fun bindView(v: View) {
        findViews(v)
        bindClickListeners()
        releaseResources()
    }

    private fun openCamera() {
        // The file name is appended straight to the returned directory string, and because the
        // name is fixed, each capture overwrites the previous photo.
        val imageFile = File(FileStorage.getCacheAppDir(mContext) + "ic_head.jpg")
        if (!imageFile.parentFile.exists()) {
            imageFile.parentFile.mkdirs()
        }
        // A FileProvider content URI lets the camera app write to this private file through the
        // intent's EXTRA_OUTPUT.
        cameraUri = FileProvider.getUriForFile(mContext, mContext.fileProviderAuthority, imageFile)
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
            (mContext as CommonActivity).startActivityForResult(takePictureIntent, cameraRequestCode)
        } catch (e: Exception) {
            // Any failure while building or launching the capture intent, including the activity
            // cast, ends in a toast instead of a crash.
            e.printStackTrace()
            ToastMaker.makeText(mContext, "相机开启失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun openAlbum() {
        // The picker returns a content URI in data.data, which the album branch passes to
        // startCrop.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "image/*"

        mContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE))
        (mContext as CommonActivity).startActivityForResult(intent, photoRequestCode)
    }

    private fun bindClickListeners() {
        cancelLayout!!.setOnClickListener(this)
        backLayout!!.setOnClickListener(this)
        photoLayout!!.setOnClickListener(this)
        cameraLayout!!.setOnClickListener(this)
    }

    private fun findViews(view: View) {
        cancelLayout = view.findViewById<View>(R.id.rl_cancel) as RelativeLayout
        backLayout = view.findViewById<View>(com.zalravia.common.R.id.rl_back) as RelativeLayout
        photoLayout = view.findViewById<View>(R.id.rl_photo) as RelativeLayout
        cameraLayout = view.findViewById<View>(R.id.rl_camera) as RelativeLayout
    }

    /**
     * If no listener is set when the crop finishes, the cropped file is silently dropped.
     */
    fun setListener(listener: FileCallback) {
        this.listener = listener
    }

    /**
     * 创建一个裁剪的UCrop对象
     * 给URI路径
     */
    private fun startCrop(uri: Uri?, isCamera: Boolean) {
        // A millisecond timestamp in the name gives each crop its own output file in the external
        // cache directory.
        val destinationUri = Uri.fromFile(File(mContext.externalCacheDir, "ic_head_cut_" + System.currentTimeMillis() + ".png"))
        val options = UCrop.Options()

        // A null source URI returns before UCrop is built, so nothing is launched.
        if (null == uri) {
            return
        }
        val uCrop = UCrop.of(uri, destinationUri)
                .withAspectRatio(1f, 1f)

        options.setCompressionQuality(60)
        options.setShowCropFrame(false)
        options.setFreeStyleCropEnabled(true)
        // The 1:1 output stays square, and the circular dimmed layer only shows a round preview
        // over it.
        options.setCircleDimmedLayer(true)
        options.setHideBottomControls(true)
        uCrop.withOptions(options)
        // UCrop replies with UCrop.REQUEST_CROP, which the third branch of onActivityResult
        // handles.
        uCrop.start(mContext as Activity)
    }

    /**
     * croppedUri comes from Uri.fromFile, so its path is a plain filesystem path, and exceptions
     * thrown by the listener are caught and shown as a toast.
     */
    private fun deliverCroppedFile() {
        if (croppedUri != null)
            try {
                listener?.onResult(File(croppedUri?.path))
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.show("解压图片出错")
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        MutedLog.debug("onActivityResult:$requestCode/$resultCode/$data")
        //拍照回调
        if (requestCode == cameraRequestCode) {
            when (resultCode) {
                // The photo was already written to cameraUri through EXTRA_OUTPUT, so the returned
                // intent is not read.
                Activity.RESULT_OK -> startCrop(cameraUri, true)
                Activity.RESULT_CANCELED -> ToastUtil.show("已取消拍照")
                else -> {
                    ToastUtil.show("拍照时错误")
                }
            }
        }
        //相册回调
        else if (requestCode == photoRequestCode) {
            // A null intent is treated as a cancel even when resultCode is RESULT_OK.
            if (resultCode == Activity.RESULT_CANCELED || null == data) {
                ToastUtil.show("您取消了图片选择")
                return
            }
            when (resultCode) {
                Activity.RESULT_OK -> startCrop(data.data, false)
                else -> {
                    ToastUtil.show("选择图片错误")
                }
            }
        }
        //UCrop裁剪完成的回调
        else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                croppedUri = if (data != null) UCrop.getOutput(data) else null
                deliverCroppedFile()
            }
        }
        //自定义裁剪完成回调
        else if (requestCode == cropRequestCode) {
            // This branch delivers whatever croppedUri already holds, because it sets no new
            // value.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    deliverCroppedFile()
                }
                Activity.RESULT_CANCELED -> ToastUtil.show("您取消了图片裁剪")
                else -> {
                    ToastUtil.show("图片裁剪时错误")
                }
            }
        }
    }

    /**
     * The sheet is dismissed right after launching camera or album, so the result is handled after
     * it has closed.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_cancel, com.zalravia.common.R.id.rl_back -> dismiss()

            R.id.rl_camera -> {
                openCamera()
                dismiss()
            }

            R.id.rl_photo -> {
                openAlbum()
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogNew)
    }

    override fun getDimAmount(): Float {
        return 0.4f
    }

    override fun getLayoutRes(): Int {
        return R.layout.pop_round_head_select
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun releaseResources() {
    }

    /**
     * Receives the cropped head image as a File.
     */
    interface FileCallback {
        fun onResult(file: File)
    }
}

/*
 * Bottom sheet that lets the user pick a profile picture from the document picker or the camera,
 * crop it, and hand the saved file to an ImageCallback. Tapping a row starts the picker or camera
 * through the host CommonActivity and then dismisses the sheet. onActivityResult routes by request
 * code: a camera or pick result goes to cropImage, which stores cropUri and starts the crop
 * activity, and a successful crop goes to saveCroppedBitmap, which writes t_temp.png and calls the
 * listener. cameraUri and cropUri carry state between these steps, so each step reads what the
 * step before it stored.
 */
package com.zalravia.fanzhuan.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment

import com.zalravia.common.base.CommonActivity
import com.zalravia.fanzhuan.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

import me.shaohui.bottomdialog.BaseBottomDialog

import unnamed.ApiServiceProvider
import unnamed.CryptoUtil
import unnamed.fileProviderAuthority
import unnamed.FileStorage
import unnamed.MutedLog
import unnamed.ToastUtils

/**
 * 该类提供了一个底部对话框，允许用户从相册选择或使用相机拍照来更新资料头像。
 * 使用此对话框，用户可以选择图片，然后裁剪图片为新的头像。
 */
class RoundHeadPortraitSelectDialog constructor(
    mContext: Context,
) : BaseBottomDialog(), View.OnClickListener {

    /**
     * Every launch casts this to CommonActivity, so the dialog must be built with a CommonActivity
     * or the cast throws ClassCastException.
     */
    private val context = mContext
    /**
     * These request codes let onActivityResult tell the camera, picker and crop results apart, so
     * they must stay distinct.
     */
    private val REQUEST_CAMERA = 6000//相机
    private val REQUEST_PICK = 6001//相册
    private val REQUEST_CROP = 6002
    /**
     * Receives the saved file. If it is never set, saving still runs but nobody is told.
     */
    private var listener: ImageCallback? = null
    /**
     * openCamera sets this before the camera starts, and it is read as the crop source when
     * REQUEST_CAMERA returns RESULT_OK.
     */
    private var cameraUri: Uri? = null
    var cancelLayout: RelativeLayout? = null
    var backLayout: RelativeLayout? = null
    var photoLayout: RelativeLayout? = null
    var cameraLayout: RelativeLayout? = null
    /**
     * cropImage sets this to the crop output file and saveCroppedBitmap reads it back. While it is
     * null, saveCroppedBitmap does nothing.
     */
    private var cropUri: Uri? = null
    private val viewCache = mutableMapOf<Int, View>()

    interface ImageCallback {
        fun onImageReady(file: File)
    }

    /**
     * initViews must run before setClickListeners, because the !! calls there would throw on
     * layout fields that are still null.
     */
    override fun bindView(v: View) {
        initViews(v)
        setClickListeners()
        afterBind()
    }

    override fun getLayoutRes(): Int = R.layout.flip_pop_round_head_select

    /**
     * 从手机的相册选择图片。
     *
     * 此方法会创建一个隐式 Intent，以便用户从相册中选择一张图片。一旦选择了图片，
     * 会在 onActivityResult 方法中将结果返回，然后通过 cropImage 方法进行裁剪。
     */
    fun openGallery() {
        val photoPickerIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        photoPickerIntent.type = "image/*"
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        context.sendBroadcast(mediaScanIntent)
        (context as CommonActivity).startActivityForResult(photoPickerIntent, REQUEST_PICK)
    }

    /**
     * 打开相机拍摄图片。
     *
     * 此方法会配置相机的输出位置，并启动相机应用。拍摄完成后，图片的 Uri 将被保存
     * 在 cameraUri 属性中，在 onActivityResult 方法中接收该结果，并使用 cropImage 方法进行裁剪。
     */
    fun openCamera() {
        // The name is fixed, so each capture overwrites the previous one in the app cache
        // directory.
        val file = File(
            FileStorage.getCacheAppDir(context),
            "ic_haed.jpg"
        )
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        // The camera app writes through this content Uri, so the authority must belong to a
        // FileProvider that covers this path, or getUriForFile throws.
        cameraUri = FileProvider.getUriForFile(
            context,
            context.fileProviderAuthority, file
        )
        try {
            val intentFromCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
            (context as CommonActivity).startActivityForResult(intentFromCapture, REQUEST_CAMERA)
        } catch (e: Exception) {
            e.printStackTrace()
            // This runs when starting the capture activity throws, for example when no app handles
            // ACTION_IMAGE_CAPTURE. cameraUri stays set either way.
            ToastUtils.showToast(context, "相机开启失败")
        }
    }

    /**
     * 设置底部按钮的点击事件处理器。
     *
     * 每个按钮点击时都会调用 onClick 方法，并传入被点击的视图进行处理。
     */
    fun setClickListeners() {
        cancelLayout!!.setOnClickListener(this)
        backLayout!!.setOnClickListener(this)
        photoLayout!!.setOnClickListener(this)
        cameraLayout!!.setOnClickListener(this)
    }

    fun initViews(v: View) {
        cancelLayout = v.findViewById<View>(R.id.rl_cancel) as RelativeLayout
        backLayout = v.findViewById<View>(R.id.rl_back) as RelativeLayout
        photoLayout = v.findViewById<View>(R.id.rl_photo) as RelativeLayout
        cameraLayout = v.findViewById<View>(R.id.rl_camera) as RelativeLayout
    }
    fun setListener(listener: ImageCallback) {
        this.listener = listener
    }

    /**
     * 裁剪从相机或相册中选择的图片。
     *
     * 此方法接受图片的 Uri 和是否是相机返回的标志，然后启动一个裁剪应用来裁剪
     * 图片。裁剪比例的配置基于当前设备制造商。
     */
    fun cropImage(uri: Uri?, isCamera: Boolean) {
        // Hands the source Uri to an external crop activity through the CROP action. The extras
        // below are read by that activity, not by this class.
        val cropIntent = Intent("com.android.camera.action.CROP")
        cropIntent.setDataAndType(uri, "image/*")
        cropIntent.putExtra("crop", "true")

        val manufacturer = Build.MANUFACTURER
        // An exact, case-sensitive match on Build.MANUFACTURER picks the aspect pair. Every other
        // manufacturer gets 1:1.
        if (manufacturer == "HUAWEI") {
            cropIntent.putExtra("aspectX", 9998)
            cropIntent.putExtra("aspectY", 9999)
        } else {
            cropIntent.putExtra("aspectX", 1)
            cropIntent.putExtra("aspectY", 1)
        }
        cropIntent.putExtra("outputX", 200)
        cropIntent.putExtra("outputY", 200)
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString())
        // Stored so saveCroppedBitmap can read the result. The crop activity is asked to write to
        // this file Uri in the external app directory.
        cropUri =
            Uri.fromFile(File(FileStorage.getExternalAppDir() + "/ic_head_cut.png"))
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri)
        // An extra put under the same key replaces the earlier value, so this JPEG entry is the
        // outputFormat the crop activity receives.
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())

        cropIntent.putExtra("noFaceDetection", true)
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Asks the media scanner to index the source Uri before the crop starts.
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = uri
        mediaScanIntent.data = contentUri
        context.sendBroadcast(mediaScanIntent)

        (context as CommonActivity).startActivityForResult(cropIntent, REQUEST_CROP)
    }

    /**
     * 保存裁剪后的图片并进行签名计算。
     *
     * 此方法从裁剪后的 Uri 中读取图片，并将其压缩并保存为 PNG 格式。
     * 保存完成后，它计算图片的 MD5 值并与密钥一起计算签名，并调用 listener 的 onImageReady 方法传递得到的图片文件。
     */
    fun saveCroppedBitmap() {
        if (cropUri != null) {
            // Every decoding failure ends as null: a caught IOException, a null stream that skips
            // decoding, or data that BitmapFactory cannot decode.
            val bitmap = try {
                context.contentResolver.openInputStream(cropUri!!)
                    ?.use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
            if (bitmap == null) {
                ToastUtils.showToast(context, "解压图片出错")
                return
            }
            val byteArrayOutputStream = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 80 does not shrink the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            var fileOutputStream: FileOutputStream? = null

            try {
                // The name is fixed at the external storage root, so each save overwrites the
                // previous file.
                fileOutputStream =
                    FileOutputStream(File(Environment.getExternalStorageDirectory(), "t_temp.png"))
                fileOutputStream.write(byteArray)
                val file = File(Environment.getExternalStorageDirectory(), "t_temp.png")
                // The digest is lowercased with Locale.ROOT so its text does not depend on the
                // device locale before it is joined with the app key.
                val imgMd5 = FileStorage.md5Of(file).lowercase(Locale.ROOT)
                val signSource = "$imgMd5${ApiServiceProvider.getBfAppKey()}"
                CryptoUtil.sign(signSource)
                // The listener is reached only after the bytes were written and the hash and sign
                // calls returned without throwing.
                listener?.onImageReady(file)
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception from writing, hashing or signing ends here, and the listener is
                // not called.
                ToastUtils.showToast(context, "解压图片出错")
            } finally {
                // Runs on both success and failure. Errors while closing are only logged.
                try {
                    fileOutputStream?.flush()
                    fileOutputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 处理从相机或相册或裁剪操作返回的结果。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MutedLog.debug("onActivityResult:$requestCode/$resultCode/$data")
        // Each request code is handled only by its own branch. Any other code gets only the log
        // line above.
        if (requestCode == REQUEST_CAMERA) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    cropImage(cameraUri, true)
                }

                Activity.RESULT_CANCELED -> {
                    // getContext() may be null once the fragment is detached, for example after
                    // the dismiss in onClick. In that case the toast is skipped.
                    getContext()?.let {
                        ToastUtils.showToast(it, "已取消拍照")
                    }
                }

                else -> {
                    getContext()?.let {
                        ToastUtils.showToast(it, "拍照时错误")
                    }
                }
            }
        } else if (requestCode == REQUEST_PICK) {
            // A null Intent counts as a cancel, so the RESULT_OK branch below always has data. Its
            // data.data Uri can still be null.
            if (resultCode == Activity.RESULT_CANCELED || data == null) {
                getContext()?.let {
                    ToastUtils.showToast(it, "您取消了图片选择")
                }
                return
            }
            if (resultCode == Activity.RESULT_OK) {
                cropImage(data.data, false)
            } else {
                getContext()?.let {
                    ToastUtils.showToast(it, "选择图片错误")
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // Only a successful crop reads cropUri and writes the final file.
                    saveCroppedBitmap()
                }

                Activity.RESULT_CANCELED -> {
                    getContext()?.let {
                        ToastUtils.showToast(it, "您取消了图片裁剪")
                    }
                }

                else -> {
                    getContext()?.let {
                        ToastUtils.showToast(it, "图片裁剪时错误")
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both close rows only dismiss the sheet.
            R.id.rl_cancel, R.id.rl_back -> {
                dismiss()
            }

            R.id.rl_photo -> {
                // The activity launches before dismiss, so its result arrives after the sheet is
                // already gone.
                openGallery()
                dismiss()
            }

            R.id.rl_camera -> {
                openCamera()
                dismiss()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the no-title style and the
        // BottomDialogNew theme apply to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogNew)
    }

    override fun getDimAmount(): Float {
        return 0.4f
    }

    // 清理缓存（如果需要）
    fun clearViewCache() {
        viewCache.clear()
    }

    fun afterBind() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties viewCache when the view hierarchy is torn down.
        clearViewCache()
    }
}

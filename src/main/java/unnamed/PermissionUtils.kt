/*
 * Builds lists of Android runtime permissions whose contents depend on the API level (33 and up
 * use the media-specific read permissions instead of external-storage read/write), checks them,
 * and requests them behind a confirmation dialog. showRequestPermissionDialog is the main path: if
 * hasPermissions finds every entry granted it calls agreeFunc at once; otherwise it shows a dialog
 * and, on accept, hands the list to RuntimePermissionRequester. The dialog text is chosen by
 * comparing the passed list with the shared lists, so callers should pass those lists or lists
 * with equal contents. PermissionUtils exposes the same lists and functions as statics for Java
 * callers.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zalravia.common.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val callPhonePermissionList: ArrayList<String> =
    arrayListOf(Manifest.permission.CALL_PHONE)

/**
 * Evaluated once, at class load, from the running API level: from API 33 only RECORD_AUDIO, below
 * that storage read/write plus RECORD_AUDIO.
 */
val audioPermissions: ArrayList<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayListOf(Manifest.permission.RECORD_AUDIO) else arrayListOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO
    )

val mediaAudioPermissions: ArrayList<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayListOf(Manifest.permission.READ_MEDIA_AUDIO) else arrayListOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

/**
 * Below API 33 this holds the same permissions as audioPermissions but in another order. ArrayList
 * equality depends on order, so the two still select different dialog messages.
 */
val audioRecordPermissions: ArrayList<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayListOf(
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.RECORD_AUDIO
    ) else arrayListOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

val imageCameraPermissions: ArrayList<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayListOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.CAMERA
    ) else arrayListOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

/**
 * Used only for choosing the dialog message. Below API 33 its contents equal
 * mediaAudioPermissions, so both lists reach the same message.
 */
private val imagePermissions: ArrayList<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayListOf(Manifest.permission.READ_MEDIA_IMAGES) else arrayListOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

val cameraPermissions: ArrayList<String> =
    arrayListOf(Manifest.permission.CAMERA)

/**
 * The receiver is epoch milliseconds, formatted in the default time zone. The label is placed into
 * the pattern unquoted between year, month and day. For example, a label of "/" gives the pattern
 * yyyy/MM/dd, and letters in the label would be read as pattern letters.
 */
fun Long.formatDate(label: String): String {
    val sdf = SimpleDateFormat("yyyy" + label + "MM" + label + "dd", Locale.CHINESE)
    return sdf.format(Date(this))
}

/**
 * 返回 Bundle 序列化后的字节长度
 */
fun Bundle.bundleSize(): Long {
    // The parcel comes from a shared pool. Recycling it in finally returns it even when
    // writeBundle throws, and the size is read before recycling.
    val parcel = Parcel.obtain()
    return try {
        parcel.writeBundle(this)
        parcel.dataSize().toLong()
    } finally {
        parcel.recycle()
    }
}

fun Context.hasPermissions(arrayList: ArrayList<String>): Boolean {
    var ret = true
    arrayList.forEach {
        // Once ret is false, the && skips further isGranted calls. An empty list leaves ret true,
        // so it counts as granted.
        if (ret && RuntimePermissionRequester.isGranted(this, it)) {
        } else {
            ret = false
        }
    }
    return ret
}

fun Context.showConfirmDialog(
    isCancelable: Boolean,
    title: String,
    message: String,
    positiveTxt: String,
    positiveFunc: (dialog: DialogInterface, p: Int) -> Unit,
    negativeTxt: String = "取消",
    negativeFunc: (dialog: DialogInterface, p: Int) -> Unit = { di, _ -> di.dismiss() }
) {
    // Each button dismisses the dialog before running its callback, so callbacks run after the
    // dialog has closed.
    val builder = TitledConfirmDialog.Builder(this)
    builder.setTitle(title)
    builder.setTitleColor(ContextCompat.getColor(this, R.color.base_text_color_black_111))
    builder.setMessage(message)
    builder.setPositiveButton(positiveTxt) { dialog, which ->
        dialog.dismiss()
        positiveFunc(dialog, which)
    }
    // The negative label is padded with two spaces on each side.
    builder.setNegativeButton("  $negativeTxt  ") { dialog, which ->
        dialog.dismiss()
        negativeFunc(dialog, which)
    }
    builder.create().show()

}

private fun Context.showConfirmDialog(
    title: String, message: String,
    posText: String,
    posFunc: (dialog: DialogInterface, p: Int) -> Unit,
    negText: String,
    negFunc: (dialog: DialogInterface, p: Int) -> Unit
) {
    val builder = TitledConfirmDialog.Builder(this)
    builder.setTitle(title)
    builder.setTitleColor(ContextCompat.getColor(this, R.color.base_text_color_black_111))
    builder.setMessage(message)
    builder.setPositiveButton(posText) { dialog, which ->
        dialog.dismiss()
        posFunc(dialog, which)
    }
    builder.setNegativeButton("  $negText  ") { dialog, which ->
        dialog.dismiss()
        negFunc(dialog, which)
    }
    // Unlike the public overload, this one makes the dialog non-cancelable, so the user must press
    // one of the two buttons.
    builder.setCancelable(false).create().show()
}

fun Context.showRequestPermissionDialog(
    agreeFunc: () -> Unit,
    disagreeFunc: (String) -> Unit, permsArray: ArrayList<String> = audioPermissions
) {
    var msg = ""
    // == compares list contents, and the first match wins. A list that matches none of the
    // branches leaves msg empty, and that empty text is both shown and passed to disagreeFunc.
    if (permsArray == audioPermissions) {
        msg = "需要请求您的录音权限,读取文件权限,用于音频文件和字幕文件的缓存,以及跟读功能的评测,如果您拒绝可能无法使用此功能"
    } else if (permsArray == mediaAudioPermissions || permsArray == imagePermissions) {
        msg = "需要请求您的读取文件权限,用于音频文件和字幕文件的缓存,如果您拒绝可能无法使用此功能"
    } else if (permsArray == audioRecordPermissions) {
        msg = "需要请求您的录音权限用于跟读功能的评测,如果您拒绝可能无法使用此功能"
    } else if (permsArray == imageCameraPermissions) {
        msg = "需要请求您的相机和读取相册权限进行图片的拍摄和照片的读取,如果您拒绝可能无法使用此功能"
    } else if (permsArray == cameraPermissions) {
        msg = "需要请求您的相机进行扫码服务,如果您拒绝可能无法使用此功能"
    } else if (permsArray == callPhonePermissionList) {
        msg = "需要请求拨打电话权限用于您联系我们的客服,如果您拒绝可能无法使用此功能"
    }

    // If everything is already granted, no dialog appears and agreeFunc runs synchronously.
    if (hasPermissions(permsArray)) {
        agreeFunc.invoke()
    } else {
        // Declining in the dialog reports denial with msg and never reaches the system prompt.
        showConfirmDialog(
            "提示",
            msg,
            "接受授权",
            posFunc = { _, _ ->
                if (this is FragmentActivity) {
                    // agreeFunc runs only when every listed permission ends up granted. Otherwise
                    // disagreeFunc receives the same message that was shown in the dialog.
                    RuntimePermissionRequester.with(this).permissions(permsArray)
                        .request { allGranted, _, _ ->
                            if (allGranted) {
                                agreeFunc.invoke()
                            } else {
                                disagreeFunc.invoke(msg)
                            }
                        }
                } else if (this is Fragment) {
                    RuntimePermissionRequester.with(this).permissions(permsArray)
                        .request { allGranted, _, _ ->
                            if (allGranted) {
                                agreeFunc.invoke()
                            } else {
                                disagreeFunc.invoke(msg)
                            }
                        }
                } else {
                    // A Context of neither kind cannot start a request, so accepting the dialog
                    // still ends in disagreeFunc.
                    disagreeFunc.invoke(msg)
                }
            }, "拒绝授权", negFunc = { _, _ ->
                disagreeFunc.invoke(msg)
            })
    }

}


fun FragmentActivity.requestStoragePermission(
    agreeFunc: () -> Unit,
    disagreeFunc: (String) -> Unit
) {
    // Asks for audioPermissions directly, with no prior check and no explanatory dialog. Below API
    // 33 these include storage read/write, and on any level they include RECORD_AUDIO.
    RuntimePermissionRequester.with(this).permissions(
        audioPermissions
    ).request { allGranted, _, _ ->
        if (allGranted) {
            agreeFunc.invoke()
        } else {
            disagreeFunc.invoke("我们需要您的读写文件权限来进行音视频文件的下载和缓存")
        }
    }
}

/** The functions of this file for callers that name them through the class. */
object PermissionUtils {
    /**
     * These fields hold the same list instances as the top-level values, so passing them keeps the
     * message matching in showRequestPermissionDialog working.
     */
    @JvmField val audioPermissions: ArrayList<String> = unnamed.audioPermissions
    @JvmField val mediaAudioPermissions: ArrayList<String> = unnamed.mediaAudioPermissions
    @JvmField val imageCameraPermissions: ArrayList<String> = unnamed.imageCameraPermissions
    @JvmField val cameraPermissions: ArrayList<String> = unnamed.cameraPermissions

    @JvmStatic fun getAudioPermissions(): ArrayList<String> = audioPermissions
    @JvmStatic fun getMediaAudioPermissions(): ArrayList<String> = mediaAudioPermissions
    @JvmStatic fun getAudioRecordPermissions(): ArrayList<String> = audioRecordPermissions
    @JvmStatic fun getImageCameraPermissions(): ArrayList<String> = imageCameraPermissions

    @JvmStatic
    @JvmOverloads
    fun requestPermissions(
        context: Context,
        agreeFunc: () -> Unit,
        disagreeFunc: (String) -> Unit,
        permsArray: ArrayList<String> = audioPermissions
    ) = context.showRequestPermissionDialog(agreeFunc, disagreeFunc, permsArray)

    /**
     * Behaves the same as requestPermissions and differs only in parameter names.
     */
    @JvmStatic
    @JvmOverloads
    fun requestPermission(
        context: Context,
        onAllGranted: () -> Unit,
        onDenied: (String) -> Unit,
        permissions: ArrayList<String> = audioPermissions
    ) = context.showRequestPermissionDialog(onAllGranted, onDenied, permissions)

    @JvmStatic
    fun requestStoragePermission(activity: FragmentActivity, agreeFunc: () -> Unit, disagreeFunc: (String) -> Unit) =
        activity.requestStoragePermission(agreeFunc, disagreeFunc)

    @JvmStatic fun bundleSize(bundle: Bundle): Long = bundle.bundleSize()

    @JvmStatic fun formatDate(time: Long, label: String): String = time.formatDate(label)
}

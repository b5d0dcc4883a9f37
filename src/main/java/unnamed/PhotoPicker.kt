/*
 * Launches the system image picker, camera and crop activities from an Activity. The camera and
 * crop target Uris are kept in shared mutable fields. Results come back to that Activity's
 * onActivityResult with request codes 6001 for picking, 6000 for the camera and 6002 for cropping.
 * There the caller can read captureUri and cropUri.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

object PhotoPicker {
	var captureUri: Uri? = null // 存储拍照图片的uri
	var cropUri: Uri? = null // 存储裁剪图片的uri
	
	/**
	 * Creates the folder under the app cache directory if it is missing, then returns its absolute
	 * path.
	 */
	fun getCachePath(mContext: Context): String {
		var path: String = mContext.getCacheDir().getPath() + "/com_fanzhuan_data"
		val file = File(path)
		if (!file.exists()) {
			file.mkdirs()
		}
		path = file.getAbsolutePath()
		return path
	}
	
	/**
	 * Uses the same folder name as getCachePath, but under external storage, and creates only the
	 * parent folder of fileName.
	 */
	fun getExternalPath(fileName: String): String {
		var path = Environment.getExternalStorageDirectory().getPath() + "/com_fanzhuan_data/" + fileName
		val file = File(path)
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs()
		}
		path = file.getAbsolutePath()
		return path
	}
	
	//调用系统相册
	fun pickImage(mContext: Activity) {
		val pickIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
		pickIntent.setType("image/*")
		mContext.startActivityForResult(pickIntent, 6001)
	}
	
	//调用系统相机
	fun takePhoto(mContext: Activity) {
		// Each call reuses one fixed file name, so a new photo overwrites the previous one.
		val file =
			File(getCachePath(mContext), "ic_haed.jpg")
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs()
		}
		// Set before launching, so the stored Uri is already there when the camera result arrives.
		captureUri = FileProvider.getUriForFile(
			mContext,
			mContext.fileProviderAuthority, file
		)
		val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
		captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
		mContext.startActivityForResult(captureIntent, 6000)
	}
	
	// 裁剪图片
	fun cropImage(uri: Uri, saveUri: Boolean, mContext: Activity) {
		MutedLog.debug("startPhotoZoom", "---->startPhotoZoom<----")
		val intent = Intent("com.android.camera.action.CROP")
		intent.setDataAndType(uri, "image/*")
		intent.putExtra("crop", "true")
		// aspectX aspectY 是宽高的比例
		if (Build.MANUFACTURER == "HUAWEI") {
			intent.putExtra("aspectX", 9998)
			intent.putExtra("aspectY", 9999)
		} else {
			intent.putExtra("aspectX", 1)
			intent.putExtra("aspectY", 1)
		}
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200)
		intent.putExtra("outputY", 200)
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString())
		intent.putExtra("return-data", true)

		// With saveUri true, the crop target is the source Uri itself. Otherwise it is a fixed PNG
		// in the external folder.
		cropUri = if (saveUri) uri else FileProvider.getUriForFile(
			mContext, mContext.fileProviderAuthority,
			File(getExternalPath("ic_headorbg.png"))
		)
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
		// Requests a media scan of the source Uri before the crop activity starts.
		val scanIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
		scanIntent.setData(uri)
		mContext.sendBroadcast(scanIntent)

		mContext.startActivityForResult(intent, 6002)
	}
}

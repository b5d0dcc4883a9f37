/*
 * Runs one compose screen that either publishes a new post (type 1) or sends a reply, with the
 * mode, target id and source read from the launching intent. Sending follows a fixed chain: the
 * text must be non-empty, then the cached user must have a mobile number, then a non-cancelable
 * progress dialog is shown. A post with images has each picture compressed and uploaded one by
 * one, and the post is created only when every upload has returned a URL. Replies go straight to
 * the view model. Result live data dismiss the progress dialog and finish with code 99 (post) or
 * 100 (reply), while a missing phone number sends the user to a bind page and an EventBus event
 * retries the send.
 */
package com.zalravia.universal.mvvm.activity

import android.app.ProgressDialog
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalravia.library_model.bean.UserInfoData
import com.zalravia.library_model.eventbus.EventRefreshCommentUserInfo
import com.zalravia.universal.R
import com.zalravia.universal.adapter.SelectImageAdapter
import com.zalravia.universal.mvvm.viewmodel.CommunityCommentVM
import com.zalravia.universal.pop.CommentImageSelectDialog

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import unnamed.ActivityStack
import unnamed.BitmapFileHelper
import unnamed.CompressOptions
import unnamed.PhotoCompressor
import unnamed.TitledConfirmDialog
import unnamed.FileStorage
import unnamed.IntentExtras
import unnamed.LubanOptions
import unnamed.NullLogger
import unnamed.PermissionUtils
import unnamed.PhotoItem
import unnamed.RouteNavigator
import unnamed.ToastHelper
import unnamed.ToastMaker
import unnamed.ToastUtils
import unnamed.UserSession

/**
 * 功能描述：社区评论界面
 */
class CommunityCommentActivity : AppCompatActivity() {

    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera shot.
     */
    private val REQUEST_PICK_IMAGE = 102
    private val REQUEST_CAMERA = 103

    /**
     * Assigned in onCreate before initData, because initData registers all live-data observers on
     * it.
     */
    lateinit var viewModel: CommunityCommentVM
    /**
     * Read from the intent only in the reply modes, so it stays empty for new posts, and
     * buildPublishParams never sends it.
     */
    private var commentId = ""
    private var type = 0
    private var source = ""
    private var replyNickname = ""
    /**
     * Its mobile field gates submission. It is reloaded from UserSession after the phone-bind
     * event.
     */
    private var userInfo : UserInfoData? = null
    private var photoUri : Uri? = null
    /**
     * Set by openCamera before the camera starts. The camera writes into this file and returns no
     * data, so onActivityResult reads the path from here.
     */
    private var photoFile: File? = null
    var imageSelectDialog: CommentImageSelectDialog? =null
    /**
     * Keeps the activity registered with EventBus at most once, even if the bind button is pressed
     * on several dialogs, because registering the same subscriber twice is an error in EventBus.
     */
    private var phoneBindRequested = false
    private var imageAdapter:SelectImageAdapter?=null

    /**
     * Set to null after dismissal, so the next showLoading builds a fresh dialog instead of
     * reusing this one.
     */
    private var progressDialog: ProgressDialog?=null
    private var loadingText: TextView? = null
    private var tipAnimation: Animation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with removeActivity in onDestroy.
        ActivityStack.pushActivity(this)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_community_comment)
        // Must run before initData, whose observers use the view model.
        viewModel = ViewModelProvider(this)[CommunityCommentVM::class.java]
        initView()
        initData()
    }

    /**
     * 功能描述：初始化界面
     * (1)type == 1：发帖
     * (2)type == 2(或其它)：回帖
     * (3)type == 3：回复评论
     */
    private fun initData() {

        type = intent.getIntExtra("type", 0)

        source = intent.getStringExtra("source")?:""

        userInfo = UserSession.getUserInfo()
        // Every non-1 type is treated as a reply. The image picker is hidden with INVISIBLE, which
        // keeps its layout space, because replies never carry images.
        if(type != 1){
            if(type == 3){
                replyNickname = intent.getStringExtra("toNickname")?:""
                v<AppCompatTextView>(R.id.tv_replay_nickname).text = "@$replyNickname"
                v<AppCompatTextView>(R.id.tv_replay_nickname).visibility = View.VISIBLE
            }
            v<AppCompatTextView>(R.id.tv_title).text = "评论留言"
            v<AppCompatEditText>(R.id.et_comment).hint = "开始你的评论！"
            v<RelativeLayout>(R.id.rl_select_image).visibility = View.INVISIBLE
            commentId = intent.getStringExtra("commentId")?:""

        }else{
            v<AppCompatTextView>(R.id.tv_title).text = "发布新帖"
            v<AppCompatEditText>(R.id.et_comment).hint = "请输入内容！"
        }
        // Each upload result appends one URL. A null result is skipped and adds nothing to the
        // count.
        viewModel.getUpLoadFileLiveData().observe(this) { result ->

            result ?:return@observe
            // A result with a null fileUrl still counts, as an empty string. URLs are kept in the
            // order results arrive.
            uploadedUrls.add(result.fileUrl.orEmpty())

            // Example: with 3 selected images, the first two results only collect URLs, and the
            // third makes the sizes equal and creates the post.
            if (uploadedUrls.size == selectedImages.size) {
                viewModel.createComment(buildPublishParams())
            }
        }

        // Result of a new post. On success it finishes with code 99. On failure the screen stays
        // open, so the user can send again.
        viewModel.getCreateResultLiveData().observe(this) { result ->
            if (result.isSuccess) {
                Toast.makeText(this, "发帖成功", Toast.LENGTH_SHORT).show()
                hideProgress()
                setResult(99)
                finish()

            } else {
                Toast.makeText(this, "发帖失败", Toast.LENGTH_SHORT).show()
                hideProgress()
            }
        }
        // Result of a reply. On success it finishes with code 100.
        viewModel.getCommentResultLiveData().observe(this) { result ->
            if (result.isSuccess) {
                Toast.makeText(this, "回复成功", Toast.LENGTH_SHORT).show()
                hideProgress()
                setResult(100)
                finish()
            } else {
                Toast.makeText(this, "回复失败", Toast.LENGTH_SHORT).show()
                hideProgress()
            }
        }
        // Error reports from the view model only stop the spinner and show the message. The screen
        // stays as it is.
        viewModel.getEmptyPageLiveData().observe(this){
            //隐藏菊花
            hideProgress()
            ToastUtils.showToast(this,it.errorStr)
        }
    }


    /**
     * Filled lazily by getCachedView, so each id is looked up with findViewById once.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * The caller picks T and nothing checks it against the real view class.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> v(id: Int): T {
        return getCachedView(id) as T
    }

    /**
     * The URI is resolved to a filesystem path. If no path can be found, the image is dropped
     * without a message.
     */
    fun addImageFromUri(uri: Uri) {
        val path = getFilePathFromUri(uri)
        if (!path.isNullOrEmpty()) {
            selectedImages.add(path)
            refreshImages()
        }
    }

    /**
     * Used for camera shots. A null file or empty path adds nothing.
     */
    fun addImageFromFile(file: File?) {

        val path = file?.absolutePath
        if (!path.isNullOrEmpty()) {
            selectedImages.add(path)
            refreshImages()
        }
    }

    /**
     * The first call creates the adapter over selectedImages itself, so the adapter sees later
     * list changes. Later calls only announce the last position, which assumes exactly one image
     * was appended since the previous call.
     */
    fun refreshImages() {

        if (imageAdapter==null) {
            val rvSelectImage = v<RecyclerView>(R.id.rv_select_image)
            rvSelectImage.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, /*reverseLayout*/false)
            imageAdapter = SelectImageAdapter(this, selectedImages)
            rvSelectImage.adapter = imageAdapter
            imageAdapter!!.setOnItemClickListener(object: SelectImageAdapter.OnItemClickListener{

                override fun onItemClick(view: View, position: Int) {
                    // Tapping an image removes it from the shared list first, then tells the
                    // adapter which row went away.
                    selectedImages.removeAt(position)
                    imageAdapter!!.notifyItemRemoved(position)
                }
            })
        }else{
            imageAdapter?.notifyItemInserted(selectedImages.size - 1)
        }
    }

    /**
     * Collected by the upload observer and compared against selectedImages.size to decide when to
     * publish.
     */
    private val uploadedUrls = ArrayList<String>()

    private val selectedImages = ArrayList<String>()

    private fun uploadImages() {
        // 每次上传重新收集地址，避免上次失败残留的地址导致数量对不上
        uploadedUrls.clear()
        val photoItems = ArrayList<PhotoItem>()

        // map is used only for its side effect of filling photoItems.
        selectedImages.map {
            photoItems.add(PhotoItem.of(it, PhotoItem.Type.OTHER))
        }

        // Each image is compressed to about 777 KB (777 * 1024 bytes) before upload. Each
        // compressed file is uploaded separately, and its URL comes back through the upload-file
        // live data.
        PhotoCompressor.compress(this,
            CompressOptions.ofLuban(
                LubanOptions.Builder().setMaxSize(777 * 1024).build()
            ),
            photoItems,
            object : PhotoCompressor.Listener {
                // One upload per compressed file. The URLs come back through the upload-file
                // observer set up in initData.
                override fun onSuccess(items: ArrayList<PhotoItem>) {
                    items.forEach {
                        viewModel.uploadFile(File(it.compressPath))
                    }
                }

                // On a compression error no post is created: a toast is shown and the spinner
                // stops.
                override fun onError(
                    items: ArrayList<PhotoItem>,
                    msg: String
                ) {
                    Toast.makeText(this@CommunityCommentActivity, "图片压缩失败", Toast.LENGTH_SHORT).show()
                    hideProgress()
                }
            }
        ).start()
    }


    /**
     * Posts to the UI thread, so it can be called from callbacks that may run elsewhere.
     */
    private fun hideProgress() {
        runOnUiThread {
            dismissProgress()
        }
    }


    private fun dismissProgress() {
        // Only a showing dialog is dismissed and cleared. A hidden dialog stays referenced.
        if (progressDialog != null && (progressDialog?.isShowing == true)) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    /**
     * Reply payload: text, target commentId and the type, with no images.
     */
    private fun buildReplyParams(): com.alibaba.fastjson.JSONObject {
        val params = com.alibaba.fastjson.JSONObject()
        params["text"] = v<AppCompatEditText>(R.id.et_comment).text.toString()
        params["commentId"] = commentId
        params["type"] = type

        return params
    }
    /**
     * Used after all uploads have finished or directly when there are no images. imageList and
     * source are sent only when non-empty.
     */
    private fun buildPublishParams(): com.alibaba.fastjson.JSONObject {
        val params = com.alibaba.fastjson.JSONObject()

        params["text"] = v<AppCompatEditText>(R.id.et_comment).text.toString()

        if(!TextUtils.isEmpty(source)){
            params["source"] = source
        }
        if(uploadedUrls.isNotEmpty()){
            params["imageList"] = uploadedUrls
        }

        return params
    }

    private fun initView(){

        v<RelativeLayout>(R.id.rl_back).setOnClickListener {

            finish()

        }
        v<AppCompatImageView>(R.id.iv_select_image).setOnClickListener {
            // Caps the selection at 4. Example: with 3 images the dialog still opens, and one more
            // can be added.
            if (selectedImages.size >= 4) {
                Toast.makeText(this@CommunityCommentActivity,"最多只能上传四张图片", Toast.LENGTH_SHORT).show()
            }else {
                showImageSelectDialog()
            }
        }
        v<AppCompatEditText>(R.id.et_comment).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Only displays the count against 500. This watcher does not limit input.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val length = it.toString().length
                    v<AppCompatTextView>(R.id.tv_text_count).text = "$length/500"
                }
            }
        })

        v<RelativeLayout>(R.id.rl_send).setOnClickListener {

            //1.先去验证手机号，是否有绑定
            submitComment()
        }

        // Focus and an always-visible soft keyboard put the user straight into typing.
        v<AppCompatEditText>(R.id.et_comment).isFocusable = true
        v<AppCompatEditText>(R.id.et_comment).isFocusableInTouchMode = true
        v<AppCompatEditText>(R.id.et_comment).requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * Media documents have ids like "image:42", so the part after the colon is looked up by _id in
     * the images table. Downloads documents need a numeric id appended to the public downloads
     * URI, and a non-numeric id yields an empty path. Other content URIs are queried directly, and
     * file URIs return their path. Anything else gives "".
     */
    private fun getFilePathFromUri(uri: Uri): String? {
        var filePath: String? = ""
        if (DocumentsContract.isDocumentUri(this, uri)) {
            val documentId = DocumentsContract.getDocumentId(uri)
            if ("com.android.providers.media.documents".equals(uri.authority, true)) {
                // Takes the second part of the colon-split id, e.g. "42" from "image:42".
                val id = documentId.split(":").toTypedArray()[1]
                val selection = "_id=$id"
                filePath = queryDataPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    selection
                )
            } else if ("com.android.providers.downloads.documents".equals(uri.authority, true)) {
                val rowId = documentId.toLongOrNull()
                if (rowId != null) {
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        rowId
                    )
                    filePath = queryDataPath(contentUri, null)
                }
            }
        } else if ("content".equals(uri.scheme, true)) {
            // 如果是content类型的Uri
            filePath = queryDataPath(uri, null)
        } else if ("file".equals(uri.scheme, true)) {
            // 如果是file类型的Uri,直接获取图片对应的路径
            filePath = uri.path
        }
        return filePath
    }

    /**
     * 获取数据库表中的 _data 列，返回Uri对应的文件路径
     */
    private fun queryDataPath(uri: Uri, selection: String?): String {
        var data = ""
        //content://media/external/images/media/1028
        val cursor = contentResolver.query(uri, null, selection, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                if (index >= 0) {
                    data = cursor.getString(index) ?: ""
                }
            }
            cursor.close()
        }
        return data
    }

    /**
     * Builds a timestamped jpg under external storage plus the app dir string, then hands the
     * camera a FileProvider URI for it via EXTRA_OUTPUT.
     */
    fun openCamera() {
        photoFile = File(
            Environment.getExternalStorageDirectory(),
            FileStorage.getAppDir(this)
                    + "postImage" + System.currentTimeMillis() + ".jpg"
        )
        val dir = photoFile?.parentFile
        // Creates missing parent folders so the camera has somewhere to write.
        if (!dir!!.exists()) {
            photoFile?.parentFile?.mkdirs()
        }
        val authority = BitmapFileHelper.getAuthority(this)
        photoUri = FileProvider.getUriForFile(
            this@CommunityCommentActivity,
            authority,
            photoFile!!
        )
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Grants the camera app read access to the FileProvider URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(intent, REQUEST_CAMERA)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastMaker.makeText(this@CommunityCommentActivity, "相机开启失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Lets any app that returns image content answer. The result is handled under
     * REQUEST_PICK_IMAGE.
     */
    fun openGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_PICK_IMAGE)
    }

    /**
     * Shows the dialog first, then replaces its content with the custom loading layout.
     */
    private fun createProgressDialog(isCanceledOnTouchOutside: Boolean? = true,message: String?=null){

        tipAnimation = AnimationUtils.loadAnimation(this, R.anim.tip)
        //匀速
        tipAnimation?.interpolator = LinearInterpolator()

        progressDialog = ProgressDialog(this, R.style.LoadingDialog)

        message?.let {
            progressDialog?.setTitle(it)
        }
        progressDialog?.setProgressStyle(R.style.LoadingDialog)
        progressDialog?.setCanceledOnTouchOutside(isCanceledOnTouchOutside!!)
        // Returning true consumes key events, so a non-cancelable dialog also ignores the back
        // key.
        progressDialog?.setOnKeyListener { _, _, _ ->
            !isCanceledOnTouchOutside!!
        }
        progressDialog?.show()

        val loadingView = layoutInflater.inflate(R.layout.loading_layout,null)

        loadingText = loadingView.findViewById<View>(com.zalravia.kidcourse.R.id.tv_title) as TextView
        message?.let {
            loadingText?.text = it
        }

        //显示自定义的
        progressDialog?.setContentView(loadingView)
    }

    /**
     * 显示加载进度
     */
    private fun showLoading(
        isCanceledOnTouchOutside: Boolean? = true,
        message: String? = "加载中..."
    ) {
        runOnUiThread {
            // Reuses a dialog that was created but not dismissed through dismissProgress, updating
            // its text and showing it again if hidden.
            if (progressDialog != null) {
                // 已创建过，更新消息并在未显示时重新显示
                message?.let {
                    loadingText?.text = it
                }
                if (progressDialog?.isShowing != true) {
                    progressDialog?.setCanceledOnTouchOutside(isCanceledOnTouchOutside!!)
                    progressDialog?.show()
                }
            } else {
                createProgressDialog(isCanceledOnTouchOutside,message)
            }
        }
    }

    /**
     * Also called again by the EventBus handler after the phone is bound, so it re-checks text and
     * mobile from the start.
     */
    private fun submitComment() {

        if (TextUtils.isEmpty(
                v<AppCompatEditText>(R.id.et_comment).text.toString()
            )) {
            Toast.makeText(this@CommunityCommentActivity,"请添加内容", Toast.LENGTH_SHORT).show()
        }else{
            if (TextUtils.isEmpty(userInfo?.mobile)) {
                showBindPhoneDialog()
            } else{
                // false makes the spinner non-cancelable by outside touch and by keys until a
                // result arrives.
                showLoading(false)

                if(type == 1){

                    //有图片的话，先上传图片，然后再发帖
                    if(selectedImages.isNotEmpty()){
                        //上传图片
                        uploadImages()

                    }else {
                        viewModel.createComment(buildPublishParams())
                    }
                }else {
                    viewModel.submitComment(buildReplyParams())
                }
            }
        }
    }

    private fun showImageSelectDialog() {
        // The dialog appears only when the camera and image permissions are granted. A denial logs
        // and toasts the permission list.
        PermissionUtils.requestPermissions(this,
            {
                imageSelectDialog = CommentImageSelectDialog()
                imageSelectDialog?.setSelectListener(
                    object : CommentImageSelectDialog.OnImageSelectListener {
                        override fun onPhotoSelected() {
                            openGallery()
                        }

                        override fun onCameraSelected() {
                            openCamera()
                        }
                    })

                imageSelectDialog?.show(supportFragmentManager)
            },
            { permissions ->
                NullLogger.tag("TAG_DEV_").debug(permissions)
                ToastUtils.showToast(this, permissions)
            },
            PermissionUtils.getImageCameraPermissions()
        )
    }

    /**
     * Not cancelable, so the user must choose. Binding registers for the refresh event once and
     * opens the bind route.
     */
    private fun showBindPhoneDialog() {
        val dialogInterface = TitledConfirmDialog.Builder(this)
            .setTitle("提示")
            .setMessage("依据国家法律法规，需要绑定手机号才可以继续操作")
            .setPositiveButton("去绑定") { dialogInterface, i ->

                if (!phoneBindRequested) {
                    phoneBindRequested = true
                    EventBus.getDefault().register(this)
                }

                //去绑定手机号
                val bundle = Bundle()
                bundle.putString(IntentExtras.title, "手机号绑定")
                bundle.putString(IntentExtras.url, "")
                bundle.putBoolean(unnamed.intentKeyCanBack, true)
                RouteNavigator.navigateWithBundle("/go/bindPhone", bundle)
                dialogInterface.dismiss()
            }
            .setNegativeButton("取消") { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .create()
        dialogInterface?.setCancelable(false)
        dialogInterface?.show()
    }

    /**
     * Gallery path: a cancel or null data shows a toast and returns, any other non-OK code reports
     * an error, and a null data URI is ignored. Camera path: an OK result adds the file that
     * openCamera prepared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK_IMAGE) {
            // Local variable that shadows the field of the same name.
            var photoUri: Uri?
            if (resultCode == RESULT_CANCELED || data == null) {
                ToastHelper.show("您取消了图片选择")
                return
            }
            if (resultCode != RESULT_OK) {
                ToastHelper.show("选择图片错误")
                return
            }
            if (data.data != null) {
                photoUri = data.data
                addImageFromUri(photoUri!!)
            }

        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                addImageFromFile(photoFile)
            } else if (resultCode == RESULT_CANCELED) {
                ToastHelper.show("已取消拍照")
            } else {
                ToastHelper.show("拍照时错误")
            }
        }
    }

    override fun onDestroy() {
        // Registration happens only from the bind dialog, so the check is needed before
        // unregistering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        ActivityStack.removeActivity(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread after the phone is bound. It reloads the user and, 1 second later,
     * retries the send, which reopens the bind dialog if the mobile is still empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCommentUserInfoEvent(event: EventRefreshCommentUserInfo) {
        userInfo = UserSession.getUserInfo()

        //更新手机号后重新提交
        this.lifecycleScope.launch(Dispatchers.Main) {
            delay(1000)
            submitComment()
        }
    }

    fun getCachedView(id: Int): View? {
        // A view that is not found returns null without being cached, so later calls try
        // findViewById again.
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }
}

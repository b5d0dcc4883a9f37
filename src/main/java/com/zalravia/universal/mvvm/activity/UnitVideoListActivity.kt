/*
 * Offline-center page listing cached video files for one unit. observeViewModel parses the unit
 * from the intent's cacheInfo JSON and fills the header texts. It then scans the unit's local
 * directory into videos and only afterwards attaches the adapter. That order is required, because
 * the scan reads cacheInfo and the adapter shows whatever videos holds when attached.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalravia.common.base.CommonActivity
import com.zalravia.library_model.bean.UnitVideoInfo
import com.zalravia.library_model.renrabex_entity.CategoryProgramContentEntity
import com.zalravia.universal.R
import com.zalravia.universal.adapter.UnitVideoAdapter
import kotlinx.android.synthetic.main.activity_unit_video_list.*
import java.io.File
import unnamed.FileStorage
import unnamed.JsonUtils

/**
 * describe:离线中心， 系统学，缓存资源，视频  列表   页
 */

class UnitVideoListActivity : CommonActivity() {
    /**
     * Set in observeViewModel from the intent JSON. It must be assigned before loadLocalVideos, which
     * reads it.
     */
    lateinit var cacheInfo: CategoryProgramContentEntity.DatasBean
    override fun getPageName(): String {
        return "系统学缓存资源列表页"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_unit_video_list
    }

    /**
     * Filled once by loadLocalVideos. The adapter is given this same list, with no change
     * notification later.
     */
    private val videos: ArrayList<UnitVideoInfo> = ArrayList()
    override fun observeViewModel() {
        cacheInfo = JsonUtils.fromJson(
            intent.getStringExtra("cacheInfo"),
            CategoryProgramContentEntity.DatasBean::class.java
        )
        tv_topbar_title.text = "离线中心-" + cacheInfo.title
        tv_unit_count.text = "共" + cacheInfo.download_count + "个资源"
        // Runs before the adapter is attached, so the first layout already shows the scanned
        // files.
        loadLocalVideos()
        rv_unit_list.run {
            layoutManager = LinearLayoutManager(this@UnitVideoListActivity)
            adapter = UnitVideoAdapter(this@UnitVideoListActivity, videos)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_topbar_back.setOnClickListener {
            finish()
        }
    }

    /**
     * Only a type of -99 is scanned. Any other type leaves the list empty.
     */
    private fun loadLocalVideos() {
        //文件类型 = -99 本地系统学资源
        if (cacheInfo.type == -99) {
            // The path is FileStorage's app child directory for "unitResource/" plus prefix,
            // followed by "/" and count. Example: prefix "u1" and count 3 give that directory plus
            // "/3".
            val filePath = getApplicationContext().let {
                FileStorage.getAppChildDir(it, "unitResource/" + cacheInfo.prefix)
            } + "/" + cacheInfo.count
            val fileList = File(filePath)
            // A missing directory also leaves the list empty.
            if (fileList.exists()) {
                val files = fileList.listFiles();
                for (file in files) {
                    val name = file.name
                    // The suffix match is case-sensitive. Every matched file takes the unit's icon
                    // and title, so rows differ only by file path.
                    if (name.endsWith(".mp4")) {
                        val mediaInfo = UnitVideoInfo()
                        mediaInfo.filePath = file.absolutePath;
                        mediaInfo.cover = cacheInfo.icon_img//默认取单元封面图
                        mediaInfo.title = cacheInfo.title
                        videos.add(mediaInfo)
                    }
                }
            }
        }
    }
}

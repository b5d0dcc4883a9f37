/*
 * Shows one subcategory's program items a page at a time and lets the user pick unlocked,
 * not-yet-downloaded items to download. onCreate reads the intent extras, splits the total count
 * into page groups and requests the first page. Each response is filtered to PROGRAMITEM entries,
 * checked against local lesson files and bound to the list. Every selection change recomputes
 * downloadStatus and selectedSize, which drive the select-all icon and the size label. Picking a
 * group in the flow panel changes pageNumber and reloads, and the download button needs the media
 * audio permission and a logged-in user.
 */
package com.zalravia.universal.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.library_model.renrabex_entity.ProgramItemGroupEntity
import com.zalravia.library_model.renrabex_entity.ProgramItemSubcategoryEntity
import com.zalravia.universal.R
import com.zalravia.universal.base.BaseUI
import com.zalravia.universal.databinding.ActivityCategoryProgramItemDownloadBinding
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.zalravia.common.widget.flowlayout.FlowLayout
import com.zalravia.common.widget.flowlayout.TagAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import unnamed.ApiConfig
import unnamed.ApiUrl
import unnamed.DubbingStorage
import unnamed.showConfirmDialog
import unnamed.ErrorLogger
import unnamed.FileSizeFormatter
import unnamed.HttpHelper
import unnamed.JsonParser
import unnamed.LessonFiles
import unnamed.LoggingCallback
import unnamed.PermissionUtils
import unnamed.ProgramItemRepositoryHolder
import unnamed.RouteNavigator
import unnamed.UserSession

/**
 * Lesson files download screen.
 */
class CategoryProgramItemDownloadActivity : BaseUI(), View.OnClickListener {

    /**
     * Status values are only compared with downloadStatus, so they just need to be distinct.
     */
    companion object {
        // Constants
        private const val NUM_EACH_PAGE = 30

        // Download status constants
        private const val ALL_NO_SELECT = 257
        /**
         * Some undownloaded items are selected, but at least one unlocked undownloaded item is
         * not.
         */
        private const val CONTINUE_DOWNLOAD = 258
        /**
         * Every unlocked undownloaded item is selected, and at least one item is selected.
         */
        private const val ALL_SELECT = 259
    }

    /**
     * Appended directly after the base URL; an empty value closes the screen.
     */
    private var programPrefix: String? = null
    /**
     * A getter, so the base URL is read from ApiUrl on every access rather than once.
     */
    private val LOAD_PROGRAM_ITEM_URL
        get() = ApiUrl.getInstance().getProgramItemUrl()

    /**
     * Taken from the subcategory's num and used only to build the page groups.
     */
    private var totalNum = 0
    /**
     * Chooses the icon and media label shown in each row.
     */
    private var programType = 0
    /**
     * Zero-based page index, the same as the index of the selected group.
     */
    private var pageNumber = 0

    /**
     * Stays null until the first successful load, and loadPrograms uses that to choose between
     * creating the list and refreshing it.
     */
    private var adapter: CommonAdapter<CategoryProgramItemEntity.DatasBean>? = null
    private var subcategory: ProgramItemSubcategoryEntity? = null

    /**
     * Flipped by the select-all row, and kept in step with downloadStatus by
     * refreshDownloadStatus.
     */
    private var isAllSelected = false
    /**
     * Sum of item.size over selected, undownloaded items; it is multiplied by 1024 before
     * formatting.
     */
    private var selectedSize: Long = 0

    /**
     * Holds only the page currently shown, and is replaced on each successful load.
     */
    private val items = ArrayList<CategoryProgramItemEntity.DatasBean>()
    private lateinit var binding: ActivityCategoryProgramItemDownloadBinding
    private val groups = ArrayList<ProgramItemGroupEntity>()

    /**
     * Starts as ALL_NO_SELECT, so the select-all icon begins unchecked.
     */
    private var downloadStatus = ALL_NO_SELECT

    /**
     * setupGroups needs totalNum from readIntent, and loadPrograms needs programPrefix, so this
     * order must be kept.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCategoryProgramItemDownloadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindListeners()
        readIntent()
        setupGroups()
        loadPrograms()
    }

    private fun bindListeners() {
        binding.rlBack.setOnClickListener(this)
        binding.rlAllSelect.setOnClickListener(this)
        binding.tvDownload.setOnClickListener(this)
        binding.llSelect.setOnClickListener(this)
    }

    private fun readIntent() {
        programPrefix = getIntent().getStringExtra("Key_Program_Prefix")
        subcategory = getIntent().getParcelableExtra<ProgramItemSubcategoryEntity>("Key_Program_Subcategory")
        programType = getIntent().getIntExtra("Key_Program_Type", 0)
        // finish() only schedules closing, so the rest of setup and the first request still run.
        if (TextUtils.isEmpty(programPrefix)) {
            finish()
        }
        // A missing subcategory gives 0, which still produces one group.
        totalNum = subcategory?.num ?: 0
        binding.tvNum.text = "" + totalNum
        binding.tvSubcategory.text = subcategory?.title
    }

    private fun setupGroups() {
        groups.clear()
        // Integer division rounds up the page count: 65 items give 64/30+1 = 3 groups, labelled
        // 1-30, 31-60 and 61-65. For 0 items, -1/30 truncates to 0, giving one group labelled
        // "1-0".
        val numPages = (totalNum - 1) / NUM_EACH_PAGE + 1
        for (i in 0 until numPages) {
            val group = ProgramItemGroupEntity()
            group.num_page = i
            if (i == numPages - 1) {
                group.content = "${i * NUM_EACH_PAGE + 1}-$totalNum"
            } else {
                group.content = "${i * NUM_EACH_PAGE + 1}-${(i + 1) * NUM_EACH_PAGE}"
            }
            groups.add(group)
        }
        // Marks the starting group without redrawing, because the flow adapter is only set below.
        selectGroup(pageNumber, false)

        binding.flowLayout.adapter = object : TagAdapter<ProgramItemGroupEntity>(groups) {
            override fun getView(parent: FlowLayout, position: Int, group: ProgramItemGroupEntity): View {
                val flowTagView = LayoutInflater.from(context)
                    .inflate(R.layout.item_flow_group, binding.flowLayout, false) as RelativeLayout

                val contentView = flowTagView.findViewById<RelativeLayout>(R.id.rl_content)
                val textView = flowTagView.findViewById<TextView>(R.id.tv_content)

                if (group.isSelected) {
                    contentView.setBackgroundResource(R.drawable.corner_program_item_group_green_5dp)
                    textView.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else {
                    contentView.setBackgroundResource(R.drawable.corner_program_item_group_stoke_5dp)
                    textView.setTextColor(ContextCompat.getColor(context, R.color.ranran_textcolor))
                }
                textView.text = group.content
                // The tag carries the zero-based page index that the click handler reads back.
                flowTagView.tag = group.num_page
                // Selecting a group highlights it, closes the panel and loads that page into the
                // list.
                flowTagView.setOnClickListener {
                    val index = it.tag as Int
                    pageNumber = index
                    selectGroup(index, true)
                    binding.rlFlow.visibility = View.GONE
                    loadPrograms()
                }
                textView.text = group.content

                return flowTagView
            }
        }
    }

    /**
     * An out-of-range index is ignored; otherwise exactly one group is selected and its range is
     * shown in tvGroup.
     */
    private fun selectGroup(index: Int, isUpdateView: Boolean) {
        if (index < groups.size) {
            for (i in groups.indices) {
                groups[i].isSelected = (index == i)
            }

            if (isUpdateView) {
                // Redraws the tags so the selected and unselected backgrounds update.
                binding.flowLayout.onChanged()
            }

            binding.tvGroup.text = groups[index].content
        }
    }

    private fun setupRecycler() {
        binding.recy.layoutManager = LinearLayoutManager(context)

        adapter = object : CommonAdapter<CategoryProgramItemEntity.DatasBean>(
            context, R.layout.item_programe_item_download, items
        ) {
            override fun convert(holder: ViewHolder, item: CategoryProgramItemEntity.DatasBean, position: Int) {
                var size = "视频"
                val doc = item.title
                val code = item.type
                // Types 2 and any unknown value share the same label string.
                val audio_video = when (code) {
                    0 -> context.resources.getString(R.string.elrivio_programe_item_none)
                    1 -> context.resources.getString(R.string.elrivio_programe_item_double)
                    2 -> context.resources.getString(R.string.elrivio_programe_item_single)
                    else -> context.resources.getString(R.string.elrivio_programe_item_single)
                }

                // The row label starts as one string and is replaced only when programType is 0.
                when (programType) {
                    0 -> {
                        holder.setBackgroundRes(R.id.tv_type_mp3_img, R.drawable.program_pic_video)
                        size = "音频"
                    }
                    1 -> holder.setBackgroundRes(R.id.tv_type_mp3_img, R.drawable.program_pic_audio)
                    else -> holder.setBackgroundRes(R.id.tv_type_mp3_img, R.drawable.program_pic_audio)
                }

                holder.setText(R.id.tv_type_lrc, audio_video)
                holder.setText(R.id.tv_type_mp3, size)
                holder.setText(R.id.tv_content, doc)

                // Treats size as a count that must be multiplied by 1024 before formatting,
                // matching the total shown in updateButtonState.
                val size_str = FileSizeFormatter.format(item.size * 1024.0)
                // update_time is used as epoch milliseconds and shown as yyyy-MM-dd.
                val date_str = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(item.update_time))

                holder.setText(R.id.tv_size, size_str)
                holder.setText(com.renrabex.video.course.R.id.tv_time, date_str)

                // Only locked_flag == 1 shows the lock icon. Otherwise a downloaded item shows the
                // done icon, and any other item shows its selection, where a null isSelected
                // throws.
                if (item.locked_flag == null || 1 != item.locked_flag) {
                    if (item.isDownloaded) {
                        holder.setBackgroundRes(R.id.tv_select, R.drawable.program_btn_check_d)
                    } else {
                        holder.setBackgroundRes(R.id.tv_select,
                            if (item.isSelected!!) R.drawable.program_btn_check_s else R.drawable.program_btn_check_n)
                    }
                } else {
                    holder.setBackgroundRes(R.id.tv_select, R.drawable.svg_program_btn_programcourse_lock)
                }

                holder.setVisible(R.id.tv_has_download, item.isDownloaded)
            }
        }.apply {
            setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View, holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
                    // Taps outside the list bounds or on locked rows change nothing.
                    if (position < 0 || position > items.size - 1) return
                    if (items[position].locked_flag != null && 1 == items[position].locked_flag) return

                    val select = !items[position].isSelected!!
                    items[position].isSelected = select
                    // Redraws only the tapped row, then recomputes the totals and the select-all
                    // state.
                    adapter?.notifyItemChanged(position, ArrayList<Any>())
                    refreshDownloadStatus()
                }

                // On a downloaded item, logs the item and its lesson file path; the long press is
                // always consumed.
                override fun onItemLongClick(view: View, holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int): Boolean {
                    if (items[position].isDownloaded) {
                        ErrorLogger.log(items[position])
                        val item = items[position]
                        ErrorLogger.log(item)
                        val mp3 = when (item.type) {
                            1 -> item.lrc
                            0 -> item.mp3
                            else -> item.lrc
                        }
                        ErrorLogger.log(LessonFiles.getLessonFilePath(item.prefix ?: "", item.filename ?: ""))
                    }
                    return true
                }
            })
        }

        binding.recy.adapter = adapter
    }

    private fun loadPrograms() {
        // The subCategory parameter is added only when the subcategory string is non-empty.
        val param = if (!TextUtils.isEmpty(subcategory?.subcategory)) {
            "&subCategory=${subcategory?.subcategory}"
        } else ""

        // Example: base + prefix + "&subCategory=x&pageNumber=2&pageSize=30" requests the third
        // page.
        val url = "${LOAD_PROGRAM_ITEM_URL}$programPrefix$param&pageNumber=$pageNumber&pageSize=$NUM_EACH_PAGE"
        showDefaultTag("programItem $url")

        val params = RequestParams(url)
        params.addHeader("Accept", "application/json")

        HttpHelper.getInstance().get3(params, object : LoggingCallback<String>() {
            override fun onSuccess(result: String?) {
                super.onSuccess(result)
                val entity = JsonParser().fromJson(result, CategoryProgramItemEntity::class.java)

                // Success needs status 1001 and a non-empty list, so an empty page shows the
                // server message and leaves the old rows.
                if (entity.status == 1001 && entity.datas != null && entity.datas!!.size > 0) {
                    items.clear()
                    // Removes non-PROGRAMITEM entries from entity.datas itself, so both items and
                    // saveAll get the filtered list.
                    entity.datas!!.listIterator().apply {
                        while (hasNext()) {
                            val item = next()
                            if ("PROGRAMITEM" == item.content_type) continue
                            remove()
                        }
                    }
                    items.addAll(entity.datas!!)
                    // Download state is recomputed from local files on every load, not kept from
                    // earlier pages.
                    items.forEach { item ->
                        item.isDownloaded = LessonFiles.hasLessonFiles(item)
                    }

                    if (adapter == null) setupRecycler() else adapter!!.notifyDataSetChanged()
                    refreshDownloadStatus()
                    // Stores the filtered page in the repository after the UI has been updated.
                    ProgramItemRepositoryHolder.getInstance().getRepository().saveAll(entity.datas)
                } else {
                    showToast5(entity.message)
                }
            }

            // Errors show a message and cancellations are ignored; the previous list stays on screen.
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                showToast5(ex.message ?: ex.toString())
            }
            override fun onCancelled(cex: Callback.CancelledException) {}
            override fun onFinished() {}
        })
    }

    private fun updateButtonState() {
        // A partial selection shows the same unchecked icon as no selection.
        when (downloadStatus) {
            CONTINUE_DOWNLOAD, ALL_NO_SELECT -> binding.tvSelect.setBackgroundResource(R.drawable.program_btn_check_n)
            ALL_SELECT -> binding.tvSelect.setBackgroundResource(R.drawable.program_btn_check_s)
        }
        binding.tvDownloadSize.text = FileSizeFormatter.format(selectedSize * 1024.0)
    }

    /**
     * One pass finds whether any undownloaded item is selected and whether any unlocked
     * (locked_flag 0) undownloaded item is still unselected. Example: three unlocked items with
     * two selected give CONTINUE_DOWNLOAD. If nothing is selected and no unlocked undownloaded
     * item remains, no branch runs and the status stays as it was.
     */
    private fun refreshDownloadStatus() {
        var hasNoSelectUndownload = true
        var hasSelectUndownload = false

        selectedSize = 0
        items.forEach { item ->
            if (!item.isDownloaded && item.isSelected!!) {
                selectedSize += item.size.toLong()
                hasSelectUndownload = true
                // A selected item skips the unselected check and moves on to the next item.
                return@forEach
            }
            if (!item.isDownloaded && !item.isSelected!! && item.locked_flag != null && 0 == item.locked_flag) {
                hasNoSelectUndownload = false
            }
        }

        if (hasSelectUndownload && hasNoSelectUndownload) {
            downloadStatus = ALL_SELECT
            if (!isAllSelected) isAllSelected = true
        } else if (hasSelectUndownload) {
            downloadStatus = CONTINUE_DOWNLOAD
        } else if (!hasNoSelectUndownload) {
            downloadStatus = ALL_NO_SELECT
            if (isAllSelected) isAllSelected = false
        }

        updateButtonState()
    }

    /**
     * Only items with locked_flag 0 change, so items whose flag is null keep their selection.
     */
    private fun selectAll(select: Boolean) {
        isAllSelected = select
        var i = 0
        val num: Int = items.size
        while (i < num) {
            val isLocked = items[i].locked_flag
            if (isLocked != null && isLocked == 0) {
                items[i].isSelected = select
            }
            i++
        }
        // Before the first load there is no adapter, so only the flags change.
        if (adapter != null) {
            adapter?.notifyDataSetChanged()
            refreshDownloadStatus()
        }
    }

    private fun downloadSelected() {
        // Downloading requires both stored user info and a logged-in session; otherwise a dialog
        // is shown.
        if (UserSession.getUserInfo() != null && UserSession.isLogin()) {
            var isDownloadSome = false
            var i = 0
            val num: Int = items.size
            while (i < num) {
                if (!items[i].isDownloaded) {
                    if (items[i].isSelected!!) {
                        // Skip items that are already downloading
                        if (!items[i].isDownloading) {
                            val mydown: CategoryProgramItemEntity.DatasBean = items[i]
                            // Both asset requests share one latch of two, and the background
                            // thread logs on the UI thread only after the count reaches zero.
                            val latch = CountDownLatch(2)
                            DubbingStorage.getInstance().downloadLessonAssets(mydown, 1, latch)
                            DubbingStorage.getInstance().downloadLessonAssets(mydown, 0, latch)
                            thread {
                                try {
                                    latch.await() // 等待两次任务执行完毕
                                    runOnUiThread {
                                        ErrorLogger.log("这对下载完成，进行后续操作！")
                                    }
                                } catch (e: InterruptedException) {
                                    e.printStackTrace()
                                }
                            }
                            isDownloadSome = true
                        }
                    }
                }
                i++
            }
            // The screen closes only when at least one item was queued; otherwise it stays open
            // with a hint.
            if (!isDownloadSome) {
                showToast5(getString(R.string.activity_cpid_no_chose_download))
            } else {
                showToast5(getString(R.string.activity_cpid_has_download_added))
                finish()
            }
        } else {
            val str_title = getString(R.string.activity_cpid_has_batch_download)
            val str_msg = getString(R.string.activity_cpid_has_batch_download_authority)
            val btn_sure = getString(R.string.activity_cpid_has_to_open)
            // The dialog cannot be cancelled, and its button opens the VIP purchase page with a
            // source query and a tag.
            showConfirmDialog(
                false, str_title, str_msg, btn_sure,
                { dialog, _ ->
                    dialog.dismiss()
                    RouteNavigator.openWebWithTitleAndTag(
                        ApiConfig.getInstance().vipPurchaseUrl + "?sourceAd=renrabex_app_vip_download",
                        "","LR_Vip_Payed_ProgramDownload"
                    )
                }
            )
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.zalravia.common.R.id.rl_back -> finish()
            R.id.rl_all_select -> selectAll(!isAllSelected)
            R.id.tv_download -> {
                // downloadSelected runs only after the media audio permissions are granted; a
                // denial message is shown as a toast.
                PermissionUtils.requestPermissions(this,
                    { downloadSelected() },
                    { showToast5(it) },
                    PermissionUtils.getMediaAudioPermissions()
                )
            }
            // Toggles the page-group panel; choosing a group also hides it.
            R.id.ll_select -> {
                if (binding.rlFlow.visibility == View.VISIBLE) {
                    binding.rlFlow.visibility = View.GONE
                } else {
                    binding.rlFlow.visibility = View.VISIBLE
                }
            }
        }
    }
}

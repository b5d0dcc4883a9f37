/*
 * Acts as a relay page. It reads a program identifier and a type from the launching intent and
 * asks for media-audio permission. It then has the view model load the program by id for type
 * "ugc", or by file name otherwise. Loaded items go on to the program list screen and a failed
 * load shows a toast; in both cases the page closes itself.
 */
package com.zalravia.universal.mvvm.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.library_model.bean.EmptyPageBean
import com.zalravia.library_model.renrabex_entity.CategoryProgramItemEntity
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.viewmodel.ProgramLatestVM
import unnamed.IntentExtras
import unnamed.PermissionUtils
import unnamed.ProgramLauncher
import unnamed.ToastUtils

@Route(path = "/go/programResource")
class ProgramListenPlaceActivity : CommonVMActivity<ProgramLatestVM>() {

    /**
     * Read from the extra keyed by IntentExtras.fileNameStr. An empty value closes the page.
     */
    private var programId = ""

    /**
     * Set in initData and read in the permission-granted callback; the values "ugc" and "read"
     * steer how programs are loaded and launched.
     */
    private lateinit var programType: String

    override fun getLayoutId(): Int = R.layout.activity_program_listen_place

    override fun getPageTitle(): String = "听力中转页面"

    override fun loadData() {
        PermissionUtils.requestPermissions(
            this,
            {
                //授权
                if (programType == "ugc") {
                    viewModel.loadProgramById(programId)
                } else {
                    viewModel.loadProgramByFileName(programId)
                }
            },
            {
                //拒绝
                ToastUtils.showToast(
                    this@ProgramListenPlaceActivity,
                    "我们需要获取存储权限，来保证声音的正常播放及下载；请在[设置-应用信息页-应用权限]中重新授权"
                )
            }, PermissionUtils.getMediaAudioPermissions()
        )
    }

    override fun initData(savedInstanceState: Bundle?) {
        programId = IntentExtras.getStringExtra(intent, IntentExtras.fileNameStr)
        programType = IntentExtras.getStringExtra(intent, "type")
        // finish() does not end this method, so the observers below are still registered.
        if (programId.isEmpty()) {
            ToastUtils.showToast(this@ProgramListenPlaceActivity, "参数获取失败")
            finish()
        }
        viewModel.programItems.observe(this) {
            // A null list is treated as empty, which leads to the not-found toast.
            onProgramsLoaded(it.orEmpty())
        }
        viewModel.getEmptyPageLiveData().observe(this) {
            onLoadFailed(it)
        }
    }

    private fun onProgramsLoaded(programList: List<CategoryProgramItemEntity.DatasBean>) {
        if (programList.isNotEmpty()) {
            val airDatas = programList.first()
            airDatas.isSelected = true
            val firstProgramType = airDatas.program_type
            programList.forEach {
                // Every item gets the same flag, taken from the page's type rather than from the
                // item itself.
                it.isUgc = programType == "ugc"
            }
            ProgramLauncher.openProgramList(
                this@ProgramListenPlaceActivity,
                firstProgramType,
                ArrayList(programList),
                programType == "read"
            )
        } else {
            ToastUtils.showToast(this@ProgramListenPlaceActivity, "暂无该节目")
        }
        // Runs after both branches, so the page never stays open once results arrive.
        finish()
    }

    private fun onLoadFailed(bean: EmptyPageBean) {
        ToastUtils.showToast(this@ProgramListenPlaceActivity, "加载节目出错")
        finish()
    }

}

/*
 * Sets up process-wide state when the application is created. It registers default
 * SmartRefreshLayout header and footer creators, stores itself in the companion for static access,
 * initializes LitePal and PreferenceHelper with this context, observes the process lifecycle, and
 * turns off fastjson's BigDecimal parsing. Companion accessors that read applicationContext work
 * only after onCreate has assigned it; an earlier read throws because the property is lateinit.
 */
package com.zalravia.common

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.Feature
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.zalravia.common.listener.AppLifecycleObserver
import com.zalravia.library_model.bean.AppConfigDatas
import org.litepal.LitePal
import unnamed.PreferenceHelper

open class CommonApplication : MultiDexApplication() {
    companion object {
        lateinit var applicationContext: Application
        var appConfig: AppConfigDatas? = null
        var appState: Int=0

        /**
         * The cast succeeds when the running application is this class or a subclass of it.
         */
        fun getInstance(): CommonApplication = applicationContext as CommonApplication

        val instance: CommonApplication
            @JvmName("instance") get() = getInstance()

        fun getApplication(): Application = applicationContext

        fun getAppContext(): Context = applicationContext

        private fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
            // Sets the theme color on each new layout before giving it a MaterialHeader.
            layout.setPrimaryColorsId(com.zalravia.library_res.R.color.themeColorDark)
            return MaterialHeader(context)
        }

        private fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
            return ClassicsFooter(context)
        }

        /**
         * Only registers creators; they run later, once for each refresh layout that is built.
         */
        fun initSmartRefresh() {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                createRefreshHeader(
                    context,
                    layout
                )
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
                createRefreshFooter(
                    context,
                    layout
                )
            }

        }

    }

    override fun onCreate() {
        super.onCreate()
        initSmartRefresh()
        CommonApplication.applicationContext = this
        LitePal.initialize(this);
        PreferenceHelper.applicationContext = this
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())
        val defaultFeature = JSON.DEFAULT_PARSER_FEATURE
        // ANDing with the inverted mask clears just the UseBigDecimal bit and keeps the others;
        // for example, 0b1011 with mask 0b0010 gives 0b1001. As a result, decimal numbers are no
        // longer parsed as BigDecimal by default.
        val newDefaultFeature: Int = defaultFeature and Feature.UseBigDecimal.mask.inv()
        JSON.DEFAULT_PARSER_FEATURE = newDefaultFeature

    }
}

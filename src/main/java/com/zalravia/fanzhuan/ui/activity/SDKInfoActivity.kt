/*
 * Shows a screen that lists the third-party SDKs the app uses, with each one's purpose, the data
 * it collects and its website. initView sets the top bar text, and initData then calls
 * setupRecyclerView. That method binds the list from getSdkList to the RecyclerView through
 * setupDefaultAdapter, fills each row with a convert callback and passes a tapped row's url to
 * RouteNavigator. It also adds a disclosure paragraph as the list header.
 */
package com.zalravia.fanzhuan.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalravia.common.base.CommonActivity
import com.zalravia.fanzhuan.R
import unnamed.DimenUtil
import unnamed.ModuleInfo
import unnamed.RouteNavigator
import unnamed.setupDefaultAdapter

class SDKInfoActivity: CommonActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_s_d_k_info
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_topbar_title).text="第三方SDK使用说明"
    }

    override fun initData() {
        setupRecyclerView()
    }

    /**
     * Builds a new list on every call, with ten entries in display order.
     */
    fun getSdkList():java.util.ArrayList<ModuleInfo>  {
        val list = java.util.ArrayList<ModuleInfo>().apply {
            add(ModuleInfo("微信开放平台SDK","接入微信开放平台SDK，支持微信分享","设备标识信息", "https://open.weixin.qq.com/"))
            add(ModuleInfo("腾讯BuglySDK","用于App异常检测","设备标识信息", "https://bugly.qq.com/v2/"))
            add(ModuleInfo("阿里推送SDK","推送消息","设备标识信息，应用列表", "https://developer.aliyun.com/"))
            add(ModuleInfo("小米PUSH","推送消息","设备标识信息", "https://dev.mi.com/console/appservice/push.html"))
            add(ModuleInfo("VIVO PUSH","推送消息","设备标识信息", "https://dev.vivo.com.cn/documentCenter/doc/365"))
            add(ModuleInfo("OPPO PUSH","推送消息","设备标识信息", "https://open.oppomobile.com/wiki/doc#id=10196"))
            add(ModuleInfo("魅族PUSH","推送消息","设备标识信息", "https://open.flyme.cn/open-web/views/push.html"))
            add(ModuleInfo("华为PUSH","推送消息","设备标识信息", "https://developer.huawei.com/consumer/cn/hms/huawei-pushkit"))
            add(ModuleInfo("TalkingDateSDK","用于App异常检测，用户行为分析","设备标识信息", "https://www.talkingdata.com/"))
            add(ModuleInfo("声通口语评测SDK","用于智能口语评分","麦克风权限", "https://www.isuntone.com/ai.html"))
        }
        return list
    }

    fun setupRecyclerView(){
        // A vertical LinearLayoutManager stacks the rows one per line, and it is set before the
        // adapter is attached.
        findViewById<RecyclerView>(R.id.rcv_list).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_list).setupDefaultAdapter(R.layout.rcv_item_sdklistinfo,getSdkList()){
            // Each row's four TextViews get a fixed label prefix followed by the matching item
            // field, and the trailing Unit is the lambda's result.
            setConvertCallback { helper, item ->
                helper.setText(R.id.tv_title,item.title)
                    .setText(R.id.tv_goal,"使用目的："+item.goal)
                    .setText(R.id.tv_permission,"数据类型："+item.permission)
                    .setText(R.id.tv_url,"官网链接："+item.url)
                Unit
            }
            // The row's url string goes to RouteNavigator unchanged, so whether a website opens
            // depends on that router accepting a web address.
            setOnItemClickListener { adapter, view, position ->
                val data = adapter.getItem(position) as ModuleInfo
                RouteNavigator.navigateByRoute(data.url)
            }
        }.apply {
            // The header is a TextView built in code, with 5 dp of extra line spacing, 20 dp of
            // padding on every side and dark text, and the app name from common resources is
            // inserted into the text.
            val descriptionText = TextView(this@SDKInfoActivity)
            descriptionText.setLineSpacing(DimenUtil.dp2px(this@SDKInfoActivity, 5).toFloat(), 1f)
            val padding = DimenUtil.dp2px(this@SDKInfoActivity, 20)
            descriptionText.setPadding(padding, padding, padding, padding)
            descriptionText.text = "为保障${getString(com.zalravia.common.R.string.app_name)}App相关功能的实现与应用安全稳定的运行，我们可能会接入由第三方提供的软件开发包（SDK）实现相关目的。\n" +
                    "我们会对合作方获取信息的软件工具开发包（SDK）进行严格的安全监测，以保护数据安全。\n" +
                    "我们对接入的相关第三方SDK在目录中列明。\n" +
                    "请注意，第三方SDK可能因为其版本升级、策略调整等原因导致数据处理类型存在一定变化，请以其公示的官方说明为准。"
            descriptionText.setTextColor(ContextCompat.getColor(this@SDKInfoActivity,com.zalravia.common.R.color.base_text_color_black_333))
            setHeaderView(descriptionText)
        }
    }

    /**
     * Supplies a title string to the base class, separate from the top bar text set in initView.
     */
    override fun getTitleText() = "三方SDK列表"
}

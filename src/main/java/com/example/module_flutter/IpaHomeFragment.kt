/*
 * Hosts a Flutter screen inside an Android fragment and bridges it to native code. initView builds
 * an engine under a per-instance id and embeds a FlutterFragment that finds that engine through
 * FlutterEngineCache. It then registers two method channels, and both send incoming calls to
 * onMethodCall. Purchase and account events observed in initData are pushed back to Dart over the
 * saved method channel. onDestroyView drops the cache entry and destroys the engine, so the engine
 * lives only as long as the view.
 */
package com.example.module_flutter

import android.os.Bundle
import android.view.View

import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.base.mvvm.CommonViewModel

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.UUID

import unnamed.ChannelNames
import unnamed.EngineCreator
import unnamed.EventTracker
import unnamed.MethodChannelHandler
import unnamed.MethodChannelWrapper
import unnamed.ParamFactory
import unnamed.SpeechEvaluationBridge

class IpaHomeFragment : CommonVMFragment<CommonViewModel>(), MethodChannelHandler {

    private var methodChannel: MethodChannel? = null
    private lateinit var engine: FlutterEngine
    private val eventChannel: EventChannel by lazy {
        EventChannel(engine.dartExecutor, ChannelNames.aiRouteChannel)
    }
    /**
     * The random suffix gives every fragment instance its own cache key, so two instances never
     * overwrite each other's engine entry.
     */
    private val ipaFlutterEngineId = "yinbiao_flutter_engine_${UUID.randomUUID()}"
    private var showClose : Boolean? = false
    private var showTitle : Boolean? = false
    private var showBanner : Boolean? = false
    private var isFirstLoad = true

    companion object {
        /**
         * Null arguments fall back to the parameter defaults, e.g. newInstance(isShowBanner =
         * null) still stores true under "isShowBanner".
         */
        fun newInstance(isShowClose : Boolean? = false, isShowTitle : Boolean? = false, isShowBanner : Boolean? = true): IpaHomeFragment {
            val args = Bundle().apply {
                putBoolean("isShowClose", isShowClose ?: false)
                putBoolean("isShowTitle",isShowTitle ?: false)
                putBoolean("isShowBanner",isShowBanner ?: true)
            }
            return IpaHomeFragment().apply {
                arguments = args
            }
        }
    }

    override fun initView(view: View) {
        // The engine is created before the fragment and channels below, because withCachedEngine
        // expects an engine cached under this id when the FlutterFragment attaches.
        engine = EngineCreator.create(requireContext(), engineId = ipaFlutterEngineId, entry = "ipaHome")
        showClose = arguments?.getBoolean("isShowClose",false)
        showTitle = arguments?.getBoolean("isShowTitle",false)
        showBanner = arguments?.getBoolean("isShowBanner",true)
        addFlutterFragment()
        initChannels()
    }

    override fun initData(savedInstanceState: Bundle?) {
        EventTracker.observe<String?>(this, "buy_vip_success") { onBuyVipSuccess(it) }
        EventTracker.observe<String?>(this, "buy_vip_switch_account_result") { onUserLoginSuccess(it) }
    }

    /**
     * A fresh bridge is built for each call and given the current display flags, and its results
     * are relayed to Dart as "onEvaluation" on the yinbiao method channel.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val bridge = SpeechEvaluationBridge(requireActivity())
        bridge.showHomeClose = showClose
        bridge.showHomeTitle = showTitle
        bridge.showHomeBanner = showBanner
        bridge.handleMethodCall(lifecycle, call, result)
        bridge.resultCallback = { data ->
            methodChannel?.invokeMethod("onEvaluation", data)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_ipa_layout

    private fun initChannels() {
        // Only the listener is registered for this channel, while the second channel is also
        // stored so native code can invoke Dart methods on it.
        MethodChannelWrapper
            .create(engine.dartExecutor, ChannelNames.aiEventChannel )
            .setOnMethodHandlerCallBackListener(this)

        val methodChannelWrapper = MethodChannelWrapper
            .create(engine.dartExecutor, ChannelNames.yinbiaoMethodChannel )
        methodChannel = methodChannelWrapper.channel
        methodChannelWrapper.setOnMethodHandlerCallBackListener(this)
    }

    private fun addFlutterFragment() {
        val flutterFragment =
            FlutterFragment.withCachedEngine(ipaFlutterEngineId).build<FlutterFragment>()
        childFragmentManager
            .beginTransaction()
            .replace(R.id.ipaContainer, flutterFragment)
            .commit()
    }

    /**
     * The event payload is ignored, and Dart always receives code 0 with the message "success".
     */
    private fun onBuyVipSuccess(event: String?) {
        methodChannel?.invokeMethod(
            "purchaseSuccess",
            ParamFactory.toMap(
                "code" to 0,
                "message" to "success"
            )
        )
    }

    private fun onUserLoginSuccess(event: String?) {
        methodChannel?.invokeMethod(
            "userLoginSuccess",
            ParamFactory.toMap(
                "code" to 0,
                "success" to "done"
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the cache entry before destroying keeps later lookups by this id from returning
        // a destroyed engine.
        FlutterEngineCache.getInstance().remove(ipaFlutterEngineId)
        engine.destroy()
    }
}

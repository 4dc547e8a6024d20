/*
 * Wires the plugin into the engine and activity lifecycles. onAttachedToEngine must run first: it
 * sets the lateinit context and channel that onMethodCall uses, passes the messenger to
 * ToponAdManager for events and registers the native view factory. The activity kept from the
 * activity callbacks is what load and the native view factory need. While that activity is null,
 * loads answer NO_ACTIVITY and native views stay empty.
 */
package com.lanvadex.plugin

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Flutter插件入口
 *
 * 接收 topon_plugin 通道上的调用并交给 ToponAdManager；广告事件由 ToponAdManager 经
 * topon_plugin/callback 通道发回Flutter。
 */
class ToponPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    private lateinit var channel: MethodChannel
    private lateinit var applicationContext: Context
    private var activity: Activity? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "topon_plugin")
        channel.setMethodCallHandler(this)
        ToponAdManager.setupChannel(binding.binaryMessenger)
        binding.platformViewRegistry.registerViewFactory("topon_plugin/native", NativeAdViewFactory())
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        ToponAdManager.cleanup()
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "initSdk" -> result.success(ToponAdManager.initSdk(applicationContext, call.argument("viewId")))
            "loadRewardAd" -> load(call, result) { activity, viewId, unitId ->
                ToponAdManager.loadRewardAd(activity, viewId, unitId, call.argument("userId"), call.argument("extraData"))
            }
            "loadInterstitialAd" -> load(call, result, ToponAdManager::loadInterstitialAd)
            "loadSplashAd" -> load(call, result, ToponAdManager::loadSplashAd)
            "cleanup" -> {
                // Answers null after ToponAdManager.cleanup, the same call that
                // onDetachedFromEngine makes.
                ToponAdManager.cleanup()
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Starts a load on the attached activity with the call's viewId and unitId; without them, or
     * without an activity, answers an error.
     */
    private fun load(call: MethodCall, result: Result, start: (Activity, String, String) -> Unit) {
        // The checks run in this order, and each failure answers once and returns. For example,
        // {unitId: b300} alone gives INVALID_ARGUMENT "viewId is required".
        val activity = activity ?: return result.error("NO_ACTIVITY", "plugin is not attached to an activity", null)
        val viewId = call.argument<String>("viewId") ?: return result.error("INVALID_ARGUMENT", "viewId is required", null)
        val unitId = call.argument<String>("unitId") ?: return result.error("INVALID_ARGUMENT", "unitId is required", null)
        start(activity, viewId, unitId)
        // Success means only that the load started; its outcome reaches Dart later as events.
        result.success(null)
    }

    /**
     * 信息流广告的平台视图：creation params 为 {viewId, unitId, width, height}，广告加载进视图的容器。
     */
    private inner class NativeAdViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
        override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
            // A missing viewId or unitId, or a width or height that is not a number, throws here.
            // Numbers are cut to Int, so 300.9 becomes 300.
            val params = args as Map<*, *>
            val container = FrameLayout(context)
            // Without an attached activity, the container is returned empty and no load starts.
            activity?.let {
                ToponAdManager.loadNativeAdIntoView(
                    it, params["viewId"] as String, params["unitId"] as String, container,
                    (params["width"] as Number).toInt(), (params["height"] as Number).toInt()
                )
            }
            return object : PlatformView {
                override fun getView(): View = container

                override fun dispose() {}
            }
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // Loads made during a configuration change answer NO_ACTIVITY until
        // onReattachedToActivityForConfigChanges runs.
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }
}

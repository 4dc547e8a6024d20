/*
 * Stands in for the Flutter engine and the Dart side around ToponPlugin in a Robolectric activity.
 * onCreate builds the plugin binding from this activity and attaches the plugin to the engine and
 * the activity, which registers its method call handler and native view factory here. call and
 * showNative then reach those, and every message the plugin sends is kept in events. onDestroy
 * detaches in the reverse order.
 */
package com.lanvadex.example

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lanvadex.plugin.ToponPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewFactory
import io.flutter.plugin.platform.PlatformViewRegistry
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of the example: an activity that plays the Flutter app. It is the engine's
 * messenger and platform view registry, attaches ToponPlugin as a Flutter app does, calls it as
 * Dart does and keeps each event that reaches Dart on topon_plugin/callback.
 */
class HostActivity : Activity(), BinaryMessenger, PlatformViewRegistry {
    /**
     * Keyed by channel name. setMessageHandler with null keeps a null entry, so call after
     * detaching fails on its non-null assertion.
     */
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler?>()
    private val factories = HashMap<String, PlatformViewFactory>()
    private val plugin = ToponPlugin()
    private lateinit var binding: FlutterPlugin.FlutterPluginBinding
    private var nextViewId = 0

    /** The arguments of each onAdEvent call on topon_plugin/callback, in order. */
    val events = ArrayList<Map<*, *>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FlutterPlugin.FlutterPluginBinding(applicationContext, this, this)
        plugin.onAttachedToEngine(binding)
        // The activity binding gives this activity, so the plugin's load calls have an activity to
        // use.
        plugin.onAttachedToActivity { this }
    }

    override fun onDestroy() {
        plugin.onDetachedFromActivity()
        plugin.onDetachedFromEngine(binding)
        super.onDestroy()
    }

    override fun send(channel: String, method: String, arguments: Any?) {
        // Any message other than onAdEvent on topon_plugin/callback throws IllegalStateException,
        // which fails the run.
        check(channel == "topon_plugin/callback" && method == "onAdEvent") { "unexpected call $method on $channel" }
        events.add(arguments as Map<*, *>)
    }

    override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        handlers[channel] = handler
    }

    override fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean {
        factories[viewTypeId] = factory
        return true
    }

    /** Dart's invokeMethod on topon_plugin; the plugin's answer as text. */
    fun call(method: String, arguments: Map<String, Any?>): String {
        // Only an answer given before onMethodCall returns is seen; a later answer leaves "no
        // answer".
        var answer = "no answer"
        handlers.getValue("topon_plugin")!!.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) {
                answer = "$result"
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                answer = "error $errorCode: $errorMessage"
            }

            override fun notImplemented() {
                answer = "not implemented"
            }
        })
        return answer
    }

    /** Dart's AndroidView of topon_plugin/native with these creation params, laid into the activity. */
    fun showNative(params: Map<String, Any?>): FrameLayout {
        // Each view gets the next id, starting from 0. The cast holds because the plugin's factory
        // returns its FrameLayout container.
        val view = factories.getValue("topon_plugin/native").create(this, nextViewId++, params).view as FrameLayout
        addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return view
    }

    /** The host app's manifest meta-data. */
    fun setMetaData(values: Map<String, Any?>) {
        val metaData = Bundle()
        // Every value is stored as text, so 5 becomes "5", and null stays null.
        values.forEach { (key, value) -> metaData.putString(key, value?.toString()) }
        // Replaces the whole meta-data bundle, so keys from an earlier setMetaData are dropped.
        shadowOf(packageManager).getInternalMutablePackageInfo(packageName).applicationInfo!!.metaData = metaData
    }
}

/*
 * When a native ad loads, this takes it from the ATNative held in atNative, renders and prepares
 * it inside a new ATNativeView, then swaps that view into the container on the UI thread. It hands
 * off to NativeRenderListener, which reports onAdReady once the view has a size. atNative and
 * renderingCompleted are Ref holders shared with the creator, so the ATNative can be assigned
 * after this listener is built, and the render flag is shared with NativeRenderListener.
 */
package com.lanvadex.plugin

import android.app.Activity
import android.widget.FrameLayout
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.anythink.nativead.api.ATNativeView
import kotlin.jvm.internal.Ref

/**
 * Native信息流广告加载监听器
 *
 * 由原生 loadNativeAdIntoView 按类名创建，类名不可更改。
 */
class `ToponAdManager$loadNativeAdIntoView$1`(
    private val viewId: String,
    private val atNative: Ref.ObjectRef<ATNative>,
    private val activity: Activity,
    private val container: FrameLayout,
    private val renderingCompleted: Ref.BooleanRef
) : ATNativeNetworkListener {

    override fun onNativeAdLoaded() {
        // 发送加载成功回调
        ToponAdManager.sendCallback(viewId, "onAdLoaded", mapOf("success" to true))

        // atNative.element is read only when loading finishes; if it was never assigned, this
        // throws UninitializedPropertyAccessException.
        val nativeAd = (atNative.element
            ?: throw UninitializedPropertyAccessException("lateinit property atNative has not been initialized")).nativeAd
        // A null nativeAd is reported as onAdFailed right after onAdLoaded, so the receiver can
        // see both events for one viewId.
        if (nativeAd == null) {
            ToponAdManager.sendCallback(viewId, "onAdFailed", mapOf("success" to false, "message" to "获取广告对象失败"))
            return
        }

        // 创建广告容器View
        val nativeAdView = ATNativeView(activity)

        // 设置事件监听器
        nativeAd.setNativeEventListener(NativeEventListener(viewId))

        // 渲染广告容器
        nativeAd.renderAdContainer(nativeAdView, null)

        // 准备广告元素（注册可点击区域）
        nativeAd.prepare(nativeAdView, ATNativePrepareExInfo())

        // 在UI线程中添加到容器
        activity.runOnUiThread {
            // Clearing the container first leaves only this ATNativeView inside it.
            container.removeAllViews()
            container.addView(nativeAdView)

            // 监听渲染完成
            nativeAdView.viewTreeObserver.addOnGlobalLayoutListener(
                NativeRenderListener(nativeAdView, renderingCompleted, viewId)
            )
        }
    }

    /**
     * Nothing is stored in a ToponAdManager map for native ads, so a failure needs no cleanup
     * here.
     */
    override fun onNativeAdLoadFail(error: AdError) {
        ToponAdManager.sendCallback(viewId, "onAdFailed", mapOf("success" to false, "message" to error.desc))
    }
}

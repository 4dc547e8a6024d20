/*
 * Waits for layout of the native ad view and reports onAdReady with its width and height the first
 * time both are above zero, then detaches itself.
 */
package com.lanvadex.plugin

import android.view.ViewTreeObserver
import com.anythink.nativead.api.ATNativeView
import kotlin.jvm.internal.Ref

/**
 * 广告渲染完成监听器 - 用于确保广告正确布局
 */
class NativeRenderListener(
    private val nativeView: ATNativeView,
    private val renderingCompleted: Ref.BooleanRef,
    private val viewId: String
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Passes where width or height is 0 are skipped, and the listener stays attached for the
        // next pass. For example, a 0x0 pass is ignored, and a later 720x400 pass sends width 720
        // and height 400.
        if (nativeView.width > 0 && nativeView.height > 0) {
            // The shared flag stops the event from being reported twice for one view.
            if (!renderingCompleted.element) {
                renderingCompleted.element = true
                nativeView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // 广告View尺寸已确定，可以显示了
                ToponAdManager.sendCallback(viewId, "onAdReady", mapOf(
                    "success" to true,
                    "width" to nativeView.width,
                    "height" to nativeView.height
                ))
            }
        }
    }
}

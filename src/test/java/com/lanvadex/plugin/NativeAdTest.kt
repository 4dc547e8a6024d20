/*
 * Checks the topon_plugin/native platform view. A load reports onAdLoaded, onAdReady with its size
 * and onAdShow once, clicks come back as onAdClick, and a second load into the same container
 * replaces the ad.
 */
package com.lanvadex.plugin

import android.widget.FrameLayout
import com.anythink.nativead.api.ATNative
import com.lanvadex.example.HostActivity
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeAdTest : PluginTest() {

    private fun HostActivity.showNative(viewId: String, unitId: String, width: Int, height: Int) =
        showNative(mapOf("viewId" to viewId, "unitId" to unitId, "width" to width, "height" to height))

    @Test
    fun platformViewLoadsTheAdReportsItOnceAndForwardsClicks() {
        initSdk()
        val container = host.showNative("n1", "b400", 300, 250)
        idle()
        assertEquals(listOf("onAdLoaded", "onAdReady", "onAdShow"), events("n1"))
        // initSdk cleared the earlier events, so index 1 is onAdReady.
        val ready = host.events[1]
        assertEquals(listOf(300, 250), listOf(ready["width"], ready["height"]))
        // A relayout must not report the ad again, so there are still three events.
        container.requestLayout()
        idle()
        assertEquals(3, host.events.size)
        // The container's child is the ad view; the stub native ad turns a click on it into
        // onAdClicked.
        container.getChildAt(0).performClick()
        idle()
        assertEquals("onAdClick", events("n1").last())
    }

    @Test
    fun failedLoadReportsTheMessage() {
        initSdk()
        host.showNative("n3", "", 300, 250)
        idle()
        assertEquals(listOf("onAdFailed"), events("n3"))
        assertEquals("placement id is empty", host.events.last()["message"])
    }

    @Test
    fun loadedWithoutAnAdObjectReportsFailure() {
        val atNative = Ref.ObjectRef<ATNative>()
        // The listener reads the ATNative from the shared holder. No request is made, so
        // getNativeAd gives null after onNativeAdLoaded.
        val listener = `ToponAdManager$loadNativeAdIntoView$1`("n1", atNative, host, FrameLayout(host), Ref.BooleanRef())
        atNative.element = ATNative(host, "b400", listener)
        listener.onNativeAdLoaded()
        idle()
        assertEquals(listOf("onAdLoaded", "onAdFailed"), events("n1"))
    }

    @Test
    fun secondLoadIntoTheSameContainerReplacesTheFirstAd() {
        initSdk()
        val container = host.showNative("n1", "b400", 300, 250)
        idle()
        ToponAdManager.loadNativeAdIntoView(host, "n1", "b401", container, 200, 120)
        idle()
        assertEquals(1, container.childCount)
        // The newest onAdReady carries the second load's width.
        assertEquals(200, host.events.last { it["eventType"] == "onAdReady" }["width"])
    }
}

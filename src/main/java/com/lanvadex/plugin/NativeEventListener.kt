/*
 * Forwards clicks and impressions of a rendered native ad for its viewId as onAdClick and onAdShow
 * through ToponAdManager.sendCallback; video start, end and progress events are ignored.
 */
package com.lanvadex.plugin

import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener

/**
 * Native广告事件监听器
 */
class NativeEventListener(private val viewId: String) : ATNativeEventListener {

    override fun onAdClicked(adView: ATNativeAdView, adInfo: ATAdInfo) {
        ToponAdManager.sendCallback(viewId, "onAdClick", mapOf("success" to true))
    }

    /**
     * An impression uses onAdShow, the same event name the other listeners send when an ad
     * appears.
     */
    override fun onAdImpressed(adView: ATNativeAdView, adInfo: ATAdInfo) {
        ToponAdManager.sendCallback(viewId, "onAdShow", mapOf("success" to true))
    }

    override fun onAdVideoStart(adView: ATNativeAdView) {}

    override fun onAdVideoEnd(adView: ATNativeAdView) {}

    override fun onAdVideoProgress(adView: ATNativeAdView, progress: Int) {}
}

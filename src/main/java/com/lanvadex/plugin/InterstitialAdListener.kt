/*
 * Relays interstitial SDK events for one viewId through ToponAdManager.sendCallback, using event
 * names such as onAdLoaded, onAdFailed and onAdClose, and shows the ad as soon as it loads. The
 * interstitialAds entry for this viewId is removed on load failure, on video error and on close,
 * so it stays in the map only while the ad may still appear.
 */
package com.lanvadex.plugin

import android.app.Activity
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener

/**
 * 插屏广告监听器
 *
 * 由原生 loadInterstitialAd 按类名创建，类名不可更改。
 */
class `ToponAdManager$loadInterstitialAd$interstitialAd$1$1`(
    private val viewId: String,
    private val interstitial: ATInterstitial,
    private val activity: Activity
) : ATInterstitialListener {

    override fun onInterstitialAdLoaded() {
        // 发送加载成功回调
        ToponAdManager.sendCallback(viewId, "onAdLoaded", mapOf("success" to true))
        // The ad is shown here, right after onAdLoaded is reported, so a loaded interstitial is
        // never held back for a later show call.
        interstitial.show(activity)
    }

    override fun onInterstitialAdLoadFail(error: AdError) {
        ToponAdManager.sendCallback(viewId, "onAdFailed", mapOf("success" to false, "message" to error.desc))
        // A failed load leaves nothing to show, so the viewId entry is dropped here, the same as
        // after close.
        ToponAdManager.interstitialAds.remove(viewId)
    }

    override fun onInterstitialAdClicked(adInfo: ATAdInfo) {
        ToponAdManager.sendCallback(viewId, "onAdClick", mapOf("success" to true))
    }

    /**
     * onAdShow is sent when the SDK reports the ad on screen; it can differ in time from the
     * onAdLoaded sent just before show is called.
     */
    override fun onInterstitialAdShow(adInfo: ATAdInfo) {
        ToponAdManager.sendCallback(viewId, "onAdShow", mapOf("success" to true))
    }

    override fun onInterstitialAdClose(adInfo: ATAdInfo) {
        ToponAdManager.sendCallback(viewId, "onAdClose", mapOf("success" to true))
        ToponAdManager.interstitialAds.remove(viewId)
    }

    /**
     * Video start and end are not forwarded to Flutter.
     */
    override fun onInterstitialAdVideoStart(adInfo: ATAdInfo) {}

    override fun onInterstitialAdVideoEnd(adInfo: ATAdInfo) {}

    override fun onInterstitialAdVideoError(error: AdError) {
        // No close follows a failed play, so the entry is dropped here as on close.
        ToponAdManager.sendCallback(viewId, "onAdFailed", mapOf("success" to false, "message" to error.desc))
        ToponAdManager.interstitialAds.remove(viewId)
    }
}

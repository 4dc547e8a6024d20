/*
 * Reports splash ad events for one viewId through sendCallback and shows the ad through
 * ToponAdManager.showSplashAd as soon as it loads. Timeout, no-ad error and dismiss each remove
 * the splashAds entry, and dismiss also detaches splashContainer from its parent and clears it.
 */
package com.lanvadex.plugin

import android.app.Activity
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener

/**
 * 开屏广告监听器
 *
 * 由原生 loadSplashAd 按类名创建，类名不可更改。
 */
class `ToponAdManager$loadSplashAd$splashAd$1`(
    private val viewId: String,
    private val activity: Activity
) : ATSplashAdListener {

    /**
     * A load that ends after onAdLoadTimeout was already reported as failed and is not shown;
     * otherwise the ad is shown at once. showSplashAd receives no viewId.
     */
    override fun onAdLoaded(isTimeout: Boolean) {
        if (isTimeout) return
        // 发送加载成功回调
        ToponAdManager.sendCallback(viewId, "onAdLoaded", mapOf("success" to true))
        // 立即展示广告
        ToponAdManager.showSplashAd(activity)
    }

    override fun onNoAdError(error: AdError) {
        ToponAdManager.sendCallback(viewId, "onAdFailed", mapOf("success" to false, "message" to error.desc))
        // A no-ad error ends the load, so the entry is dropped as on timeout.
        ToponAdManager.splashAds.remove(viewId)
    }

    override fun onAdShow(adInfo: ATAdInfo) {
        ToponAdManager.sendCallback(viewId, "onAdShow", mapOf("success" to true))
    }

    override fun onAdClick(adInfo: ATAdInfo) {
        ToponAdManager.sendCallback(viewId, "onAdClick", mapOf("success" to true))
    }

    override fun onAdDismiss(adInfo: ATAdInfo, extraInfo: ATSplashAdExtraInfo) {
        ToponAdManager.sendCallback(viewId, "onAdClose", mapOf("success" to true))
        (ToponAdManager.splashContainer?.parent as? ViewGroup)?.removeView(ToponAdManager.splashContainer)
        ToponAdManager.splashContainer = null
        ToponAdManager.splashAds.remove(viewId)
    }

    override fun onAdLoadTimeout() {
        // The timeout is reported with a fixed message, and a later onAdLoaded with isTimeout true
        // then returns without showing.
        ToponAdManager.sendCallback(viewId, "onAdFailed", mapOf("success" to false, "message" to "加载超时"))
        ToponAdManager.splashAds.remove(viewId)
    }
}

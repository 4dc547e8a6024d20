/*
 * Drives a reward video for one viewId: it shows the ad on load, reports play, reward, click and
 * close through sendCallback, and starts loading the next ad as soon as play starts. Shared
 * ToponAdManager collections keep per-viewId state. shownViewIds marks a playing ad,
 * rewardSentViewIds marks a granted reward, and rewardVideoAds holds the ad object. Close and play
 * failure clear all three.
 */
package com.lanvadex.plugin

import android.app.Activity
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener

/**
 * 激励视频广告监听器
 *
 * 由原生 loadRewardAd 按类名创建，类名不可更改。
 */
class `ToponAdManager$loadRewardAd$rewardVideoAd$1$1`(
    private val viewId: String,
    private val rewardVideoAd: ATRewardVideoAd,
    private val activity: Activity
) : ATRewardVideoListener {

    override fun onRewardedVideoAdLoaded() {
        // The reload started in onRewardedVideoAdPlayStart fires this callback again while the
        // first ad is still playing; shownViewIds keeps that preload from sending onAdLoaded or
        // being shown over it.
        if (!ToponAdManager.shownViewIds.contains(viewId)) {
            ToponAdManager.sendCallback(viewId, "onAdLoaded", mapOf("success" to true))
            rewardVideoAd.show(activity)
        }
    }

    override fun onRewardedVideoAdFailed(error: AdError) {
        // A failed background preload during play is likewise not reported, but the map entry is
        // removed in either case.
        if (!ToponAdManager.shownViewIds.contains(viewId)) {
            ToponAdManager.sendCallback(viewId, "onAdFailed", mapOf("success" to false, "message" to error.desc))
        }
        ToponAdManager.rewardVideoAds.remove(viewId)
    }

    override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo) {
        ToponAdManager.shownViewIds.add(viewId)
        ToponAdManager.sendCallback(viewId, "onAdShow", mapOf("success" to true))
        // 开始加载下一个广告
        rewardVideoAd.load()
    }

    override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo) {
    }

    override fun onRewardedVideoAdPlayFailed(error: AdError, adInfo: ATAdInfo) {
        // No close follows a failed play, so the entry is dropped here as on close.
        ToponAdManager.sendCallback(viewId, "onAdFailed", mapOf("success" to false, "message" to error.desc))
        ToponAdManager.rewardVideoAds.remove(viewId)
        ToponAdManager.rewardSentViewIds.remove(viewId)
        ToponAdManager.shownViewIds.remove(viewId)
    }

    override fun onRewardedVideoAdClosed(adInfo: ATAdInfo) {
        ToponAdManager.sendCallback(viewId, "onAdClose", mapOf(
            "success" to true,
            "isReward" to ToponAdManager.rewardSentViewIds.contains(viewId)
        ))
        ToponAdManager.rewardVideoAds.remove(viewId)
        ToponAdManager.rewardSentViewIds.remove(viewId)
        ToponAdManager.shownViewIds.remove(viewId)
    }

    override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo) {
        ToponAdManager.sendCallback(viewId, "onAdClick", mapOf("success" to true))
    }

    override fun onReward(adInfo: ATAdInfo) {
        ToponAdManager.rewardSentViewIds.add(viewId)
        ToponAdManager.sendCallback(viewId, "onReward", mapOf("success" to true, "isReward" to true))
    }
}

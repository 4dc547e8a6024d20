/*
 * Drives reward, interstitial and splash ads through the plugin against the stub SDK. idle runs
 * delayed tasks as well, so one call plays an ad through to its close: 0 ms for the fill and show,
 * 5000 ms for an interstitial or splash close, and 15000 ms for a reward video. Callbacks the
 * stubs never fire, such as play failures, load timeouts or a close without a reward, are driven
 * by building the manager's listener classes directly with their viewId, ad and activity.
 */
package com.lanvadex.plugin

import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.splashad.api.ATSplashAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FullScreenAdTest : PluginTest() {

    @Test
    fun rewardAdLoadsShowsRewardsAndClosesOnce() {
        initSdk()
        // "null" is the text of success(null), meaning the arguments passed and the load started.
        assertEquals("null", host.call("loadRewardAd", mapOf("viewId" to "r1", "unitId" to "b100", "userId" to "u7")))
        idle()
        // The preload at play start neither reports onAdLoaded nor shows a second time.
        assertEquals(listOf("onAdLoaded", "onAdShow", "onReward", "onAdClose"), events("r1"))
        // onReward came before the close, so the close event reports isReward true.
        assertEquals(true, host.events.last()["isReward"])
        // The per-viewId state is emptied once the ad closes, so r1 can be loaded again.
        assertTrue(ToponAdManager.rewardVideoAds.isEmpty())
        assertTrue(ToponAdManager.rewardSentViewIds.isEmpty())
        assertTrue(ToponAdManager.shownViewIds.isEmpty())
    }

    @Test
    fun interstitialAdLoadsShowsAndCloses() {
        initSdk()
        host.call("loadInterstitialAd", mapOf("viewId" to "i1", "unitId" to "b200"))
        idle()
        assertEquals(listOf("onAdLoaded", "onAdShow", "onAdClose"), events("i1"))
        assertTrue(ToponAdManager.interstitialAds.isEmpty())
    }

    /** Loads splash s1 and runs what is due now: it is on screen, not yet dismissed. */
    private fun showSplash(): FrameLayout {
        initSdk()
        host.call("loadSplashAd", mapOf("viewId" to "s1", "unitId" to "b300"))
        // This idle runs only the tasks due now, so the 5000 ms dismiss stays pending.
        shadowOf(Looper.getMainLooper()).idle()
        return ToponAdManager.splashContainer!!
    }

    @Test
    fun splashAdShowsOverTheActivityUntilDismissed() {
        val container = showSplash()
        assertEquals(listOf("onAdLoaded", "onAdShow"), events("s1"))
        // The splash container is laid over the activity's content view.
        assertSame(host.findViewById<ViewGroup>(android.R.id.content), container.parent)
        // Its one child is the view that the stub splash adds on show.
        assertEquals(1, container.childCount)
        idle()
        assertEquals(listOf("onAdLoaded", "onAdShow", "onAdClose"), events("s1"))
        assertNull(container.parent)
        assertNull(ToponAdManager.splashContainer)
        assertTrue(ToponAdManager.splashAds.isEmpty())
    }

    @Test
    fun cleanupRemovesAShowingSplash() {
        val container = showSplash()
        // cleanup must take the container off screen at once, without waiting for the dismiss.
        assertEquals("null", host.call("cleanup", emptyMap()))
        assertNull(container.parent)
        assertNull(ToponAdManager.splashContainer)
        assertTrue(ToponAdManager.splashAds.isEmpty())
    }

    @Test
    fun failedLoadReportsTheMessageAndTheSameViewIdLoadsAfresh() {
        initSdk()
        // An empty unitId passes the plugin's null check but fails in ATSDK.load.
        host.call("loadRewardAd", mapOf("viewId" to "r1", "unitId" to ""))
        idle()
        assertEquals(listOf("onAdFailed"), events("r1"))
        assertEquals("placement id is empty", host.events.last()["message"])
        assertTrue(ToponAdManager.rewardVideoAds.isEmpty())
        host.call("loadRewardAd", mapOf("viewId" to "r1", "unitId" to "b100"))
        idle()
        // The failed load left no state behind, so r1 runs the whole reward flow.
        assertEquals(listOf("onAdFailed", "onAdLoaded", "onAdShow", "onReward", "onAdClose"), events("r1"))
    }

    @Test
    fun withoutAnAppIdEveryFormatFails() {
        // No meta-data is set, so every later load is expected to fail for want of an app id.
        host.call("initSdk", mapOf("viewId" to "boot"))
        host.call("loadRewardAd", mapOf("viewId" to "r1", "unitId" to "b100"))
        host.call("loadInterstitialAd", mapOf("viewId" to "i1", "unitId" to "b200"))
        host.call("loadSplashAd", mapOf("viewId" to "s1", "unitId" to "b300"))
        idle()
        for (viewId in listOf("r1", "i1", "s1")) assertEquals(listOf("onAdFailed"), events(viewId))
        assertTrue(ToponAdManager.interstitialAds.isEmpty())
        assertTrue(ToponAdManager.splashAds.isEmpty())
    }

    @Test
    fun closeWithoutRewardSendsIsRewardFalse() {
        val ad = ATRewardVideoAd(host, "b100")
        // The ad is closed without onReward first, so isReward must be false.
        `ToponAdManager$loadRewardAd$rewardVideoAd$1$1`("r1", ad, host).onRewardedVideoAdClosed(ATAdInfo())
        idle()
        assertEquals(listOf("onAdClose"), events("r1"))
        assertEquals(false, host.events.last()["isReward"])
    }

    @Test
    fun failedPlayReportsFailureAndDropsTheAd() {
        val reward = ATRewardVideoAd(host, "b100")
        // Seeds the state that a shown reward ad leaves, so the test can see the failure remove
        // it.
        ToponAdManager.rewardVideoAds["r1"] = reward
        ToponAdManager.shownViewIds.add("r1")
        `ToponAdManager$loadRewardAd$rewardVideoAd$1$1`("r1", reward, host).onRewardedVideoAdPlayFailed(AdError("play failed"), ATAdInfo())
        val interstitial = ATInterstitial(host, "b200")
        ToponAdManager.interstitialAds["i1"] = interstitial
        `ToponAdManager$loadInterstitialAd$interstitialAd$1$1`("i1", interstitial, host).onInterstitialAdVideoError(AdError("play failed"))
        idle()
        assertEquals(listOf("onAdFailed"), events("r1"))
        assertEquals(listOf("onAdFailed"), events("i1"))
        assertEquals("play failed", host.events.last()["message"])
        assertTrue(ToponAdManager.rewardVideoAds.isEmpty())
        assertTrue(ToponAdManager.shownViewIds.isEmpty())
        assertTrue(ToponAdManager.interstitialAds.isEmpty())
    }

    @Test
    fun splashTimeoutReportsFailureAndDropsTheAd() {
        val listener = `ToponAdManager$loadSplashAd$splashAd$1`("s1", host)
        ToponAdManager.splashAds["s1"] = ATSplashAd(host, "b300", listener)
        // The stub ATSplashAd never calls onAdLoadTimeout, so the test calls it itself.
        listener.onAdLoadTimeout()
        idle()
        assertEquals(listOf("onAdFailed"), events("s1"))
        assertTrue(ToponAdManager.splashAds.isEmpty())
    }

    @Test
    fun loadWithoutUnitIdAnswersAnError() {
        // No initSdk is needed here, because the arguments are checked before any load starts.
        assertEquals("error INVALID_ARGUMENT: unitId is required", host.call("loadRewardAd", mapOf("viewId" to "r3")))
        assertEquals("error INVALID_ARGUMENT: viewId is required", host.call("loadSplashAd", mapOf("unitId" to "b300")))
    }
}

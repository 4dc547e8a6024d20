package com.lanvadex.plugin

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.splashad.api.ATSplashAd
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import np.dcc.protect.EntryPoint

/**
 * Flutter广告管理器
 *
 * 本类是Flutter与Android原生广告SDK的桥接层，负责：
 * 1. SDK初始化
 * 2. 广告加载和展示
 * 3. 事件回调转发到Flutter
 *
 * 方法实现位于原生库中，由 EntryPoint 注册。
 */
object ToponAdManager {
    /**
     * The native implementations of the external methods below are registered here, inside the
     * object initializer, so they exist before any of them can be called.
     */
    init {
        EntryPoint.stub(3)
    }

    private const val CALLBACK_CHANNEL = "topon_plugin/callback"
    private const val TAG = "ToponAd"
    private var callbackChannel: MethodChannel? = null
    private var isInitialized = false

    /**
     * Cleared by the splash listener on dismiss after it is detached from its parent.
     */
    @JvmField
    var splashContainer: FrameLayout? = null

    /**
     * Maps are keyed by viewId and the listeners remove the entry on close or load failure, so one
     * viewId holds at most one pending or showing ad per format.
     */
    @JvmField
    val rewardVideoAds: MutableMap<String, ATRewardVideoAd> = LinkedHashMap()

    @JvmField
    val interstitialAds: MutableMap<String, ATInterstitial> = LinkedHashMap()

    @JvmField
    val splashAds: MutableMap<String, ATSplashAd> = LinkedHashMap()

    // 已发放奖励的视图ID
    @JvmField
    val rewardSentViewIds: MutableSet<String> = LinkedHashSet()

    // 已开始播放的视图ID
    @JvmField
    val shownViewIds: MutableSet<String> = LinkedHashSet()

    /**
     * Must run before any sendCallback so events have a channel to reach Flutter.
     */
    external fun setupChannel(messenger: BinaryMessenger)

    external fun sendCallback(
        viewId: String,
        eventType: String,
        eventData: Map<String, Any?>
    )

    external fun sendCallback(
        viewId: String?,
        eventType: String?,
        eventName: String?,
        extraData: Map<String, Any?>
    )

    private external fun sendCallbackInternal(data: HashMap<String, Any?>)

    /**
     * 初始化广告SDK
     * @param context 应用上下文
     */
    external fun initSdk(context: Context?, viewId: String?): Boolean

    /**
     * 加载激励视频广告
     * @param activity Activity上下文
     * @param viewId 视图ID
     * @param unitId 广告位ID
     * @param userId 用户ID
     * @param extraData 扩展数据
     */
    external fun loadRewardAd(
        activity: Activity,
        viewId: String,
        unitId: String,
        userId: String?,
        extraData: String?
    )

    /**
     * 加载插屏广告
     * @param activity Activity上下文
     * @param viewId 视图ID
     * @param unitId 广告位ID
     */
    external fun loadInterstitialAd(activity: Activity, viewId: String, unitId: String)

    /**
     * 加载信息流广告到容器中
     * @param activity Activity上下文
     * @param viewId 视图ID
     * @param unitId 广告位ID
     * @param container 广告容器
     * @param width 宽度
     * @param height 高度
     */
    external fun loadNativeAdIntoView(
        activity: Activity,
        viewId: String,
        unitId: String,
        container: FrameLayout,
        width: Int,
        height: Int
    )

    /**
     * 加载开屏广告
     */
    external fun loadSplashAd(activity: Activity, viewId: String, unitId: String)

    /**
     * 展示开屏广告
     */
    external fun showSplashAd(activity: Activity)

    /**
     * 清理资源
     */
    external fun cleanup()
}

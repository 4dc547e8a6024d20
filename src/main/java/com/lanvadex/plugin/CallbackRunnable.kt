/*
 * When run, passes its event map to Dart as one onAdEvent call on the given channel.
 */
package com.lanvadex.plugin

import io.flutter.plugin.common.MethodChannel

/**
 * 在主线程中把事件发送到Flutter
 *
 * 由原生 sendCallbackInternal 按类名创建，类名不可更改。
 */
class `ToponAdManager$sendCallbackInternal$1`(
    private val channel: MethodChannel,
    private val data: HashMap<String, Any?>
) : Runnable {

    override fun run() {
        channel.invokeMethod("onAdEvent", data)
    }
}

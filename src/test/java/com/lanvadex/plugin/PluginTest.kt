/*
 * Base class for the plugin tests; its helpers run the main looper, initialize the SDK and read
 * the events that reached Dart.
 */
package com.lanvadex.plugin

import android.os.Looper
import com.lanvadex.example.HostActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Each test runs in a new HostActivity with ToponPlugin attached, the SDK not yet initialized. */
abstract class PluginTest {
    private lateinit var controller: ActivityController<HostActivity>
    lateinit var host: HostActivity

    @Before
    fun attach() {
        // isInitialized is static and outlives a test, so it is reset by reflection; otherwise
        // initSdk would answer alreadyInitialized.
        ToponAdManager::class.java.getDeclaredField("isInitialized").apply { isAccessible = true }.setBoolean(null, false)
        controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        host = controller.get()
    }

    @After
    fun detach() {
        controller.destroy()
    }

    /**
     * Runs delayed tasks too, advancing the clock until no task is left.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).runUntilEmpty()

    fun initSdk() {
        host.setMetaData(mapOf("topon_app_id" to "a1", "topon_app_key" to "k1"))
        host.call("initSdk", mapOf("viewId" to "boot"))
        idle()
        // Tests then see only the events that come after init.
        host.events.clear()
    }

    /** The event types that reached Dart for viewId, in order. */
    fun events(viewId: String) = host.events.filter { it["viewId"] == viewId }.map { it["eventType"] }
}

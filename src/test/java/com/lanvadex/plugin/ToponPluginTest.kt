/*
 * Checks initSdk's answers and onInit events, and that unknown methods answer not implemented.
 */
package com.lanvadex.plugin

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToponPluginTest : PluginTest() {

    @Test
    fun initSdkInitsOnceAndReportsToItsViewId() {
        host.setMetaData(mapOf("topon_app_id" to "a1", "topon_app_key" to "k1"))
        assertEquals("true", host.call("initSdk", mapOf("viewId" to "boot")))
        // A repeat call still answers true but reports alreadyInitialized.
        assertEquals("true", host.call("initSdk", mapOf("viewId" to "boot")))
        idle()
        assertEquals(listOf("onInit", "onInit"), events("boot"))
        assertEquals(listOf("initSuccess", "alreadyInitialized"), host.events.map { it["eventName"] })
    }

    @Test
    fun initSdkWithoutContextFailsAndLeavesTheSdkUninitialized() {
        // A null context fails and leaves isInitialized false, so the next call really
        // initializes.
        assertFalse(ToponAdManager.initSdk(null, "boot"))
        assertEquals("true", host.call("initSdk", mapOf("viewId" to "boot")))
        idle()
        // success and eventName follow the calls in order: false with initFailed, then true with
        // initSuccess.
        assertEquals(listOf(false, true), host.events.map { it["success"] })
        assertEquals(listOf("initFailed", "initSuccess"), host.events.map { it["eventName"] })
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        assertEquals("not implemented", host.call("showBanner", emptyMap()))
    }
}

/*
 * Replays a text script of calls against a HostActivity and prints what the plugin answers and
 * what reaches Dart. Each line is split at its first space into a name and a JSON object, which
 * becomes the argument map for HostActivity's call, setMetaData or showNative.
 */
package com.lanvadex.example

import android.os.Looper
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.TreeMap

/**
 * Runs the calls file named by -Dcalls in HostActivity, as the Flutter app's Dart code would:
 * each line is `method {json}` on topon_plugin, `meta {json}` for the host app's manifest
 * meta-data or `native {json}` for a native ad view; `#` lines are skipped. After each line the
 * main looper runs until it has no task left; each result and each callback event is printed.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        var printed = 0
        for (line in File(System.getProperty("calls")).readLines().map { it.trim() }) {
            if (line.isEmpty() || line.startsWith("#")) continue
            val name = line.substringBefore(' ')
            // A line with no space, such as cleanup, gets the empty object and so has no
            // arguments.
            val json = JSONObject(line.substringAfter(' ', "{}"))
            // JSON null becomes Kotlin null, as a null from Dart would arrive.
            val args = json.keys().asSequence().associateWith { json.get(it).takeUnless { it == JSONObject.NULL } }
            println("> $line")
            when (name) {
                "meta" -> host.setMetaData(args)
                "native" -> host.showNative(args)
                else -> println("$name -> ${host.call(name, args)}")
            }
            shadowOf(Looper.getMainLooper()).runUntilEmpty()
            // printed counts the events already shown, so only the events new since this line are
            // printed.
            host.events.drop(printed).forEach { println("  onAdEvent ${TreeMap(it)}") }
            printed = host.events.size
        }
    }
}

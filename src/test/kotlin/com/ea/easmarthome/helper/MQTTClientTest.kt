/*
 * Drives MQTTClient's Paho transport end to end against a real mosquitto broker, started once for
 * the class on a free loopback port. Each test builds a client for one lamp whose callbacks append
 * to events. Tests that need the broker bind Paho's MqttService by hand, then poll events through
 * waitFor while idling the main looper, where the results arrive. The broker's verbose log shows
 * disconnects and that nothing was sent offline, and LogManager's lines show which messages
 * arrived.
 */
package com.ea.easmarthome.helper

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.ea.easmarthome.models.DeviceList
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import org.eclipse.paho.android.service.MqttService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Runs MQTTClient's Paho transport against Debian's mosquitto, started on a free loopback port.
 */
@RunWith(RobolectricTestRunner::class)
class MQTTClientTest {
    companion object {
        private lateinit var broker: Process
        /**
         * Takes mosquitto's -v output; the tests read it to see a disconnect and to confirm that
         * nothing reached the broker.
         */
        private val brokerLog = File.createTempFile("mosquitto", ".log")
        private var port = 0

        @BeforeClass
        @JvmStatic
        fun startBroker() {
            // Port 0 lets the system pick a free port, and closing the socket right away frees it
            // for mosquitto.
            port = ServerSocket(0).use { it.localPort }
            broker = ProcessBuilder("/usr/sbin/mosquitto", "-v", "-p", port.toString())
                .redirectErrorStream(true).redirectOutput(brokerLog).start()
            // Polls every 50 ms until a connection succeeds, and stops early if mosquitto exits,
            // for example when the port is already taken.
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure && broker.isAlive) Thread.sleep(50)
        }

        @AfterClass
        @JvmStatic
        fun stopBroker() {
            broker.destroy()
            brokerLog.delete()
        }

        /** Results reach MQTTClient through the main looper. */
        fun waitFor(condition: () -> Boolean) {
            // Waits at most 10 s, idling the main looper on each 50 ms pass so posted callbacks
            // run, then asserts once more so that a timeout fails the test.
            val end = System.currentTimeMillis() + 10000
            while (!condition() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            assertTrue(condition())
        }
    }

    private val lamp = DeviceList(4, "Desk lamp", 4, "lamp-4", 0)
    private val events = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Points the client at the local broker's port.
     */
    private val client = MQTTClient(activity, "tcp://127.0.0.1:$port").apply {
        device = lamp
        connectComplete = { events += "connected" }
        subAckReceived = { events += "subscribed" }
        messageDelivered = { events += "delivered" }
        // Arrived messages are recorded as "topic message", so the EA/ prefix picks them out from
        // the other events.
        messageArrived = { topic, message -> events += "$topic $message" }
        unsubAckReceived = { events += "unsubscribed" }
    }

    private fun logged() = ShadowLog.getLogsForTag("*** LogManager ***").map { it.msg }

    /** The host's part: Robolectric hands bindService no binder of its own. */
    private fun bindMqttService() {
        val app = activity.application
        // Builds a real MqttService and registers its binder, so the client's bindService call
        // gets a working connection.
        val binder = Robolectric.buildService(MqttService::class.java).create().get().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java), binder)
    }

    @Test
    fun sendsAndReceivesTheDevicesMessagesThroughTheBroker() {
        bindMqttService()
        client.connect { events += "completion" }
        waitFor { "connected" in events }
        client.subscribe(lamp)
        waitFor { "subscribed" in events }
        client.publishMessage(lamp, "ON")
        client.publishMessage(lamp, "OFF")
        // Both messages must come back through the lamp's own subscription and both be
        // acknowledged before unsubscribing.
        waitFor { events.count { it.startsWith("EA/") } == 2 && events.count { it == "delivered" } == 2 }
        client.unsubscribe(lamp)
        waitFor { "unsubscribed" in events }
        client.disconnect()
        // Only the broker's log shows that the disconnect reached it.
        waitFor { brokerLog.readText().contains(" disconnected.") }

        // The completion passed to connect runs before connectComplete.
        assertEquals(listOf("completion", "connected", "subscribed"), events.take(3))
        assertEquals(listOf("EA/4/lamp-4 ON", "EA/4/lamp-4 OFF"), events.filter { it.startsWith("EA/") })
        // Each arrived message is also logged through LogManager as "topic: message".
        assertEquals(listOf("EA/4/lamp-4: ON", "EA/4/lamp-4: OFF"), logged())
    }

    @Test
    fun subscribesAndPublishesOnceTheConnectStartedForThemHasFinished() {
        bindMqttService()

        // connect is never called here: subscribe and publish start it themselves and run once it
        // completes, as the leading "connected" event shows.
        client.subscribe(lamp)
        client.publishMessage(lamp, "ON")
        waitFor { "EA/4/lamp-4 ON" in events && "delivered" in events }
        client.disconnect()

        assertEquals(listOf("connected", "subscribed"), events.take(2))
        assertEquals(listOf("EA/4/lamp-4: ON"), logged())
    }

    @Test
    fun sendsNothingWithoutANetwork() {
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the client must not connect, subscribe or publish.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val brokerLogBefore = brokerLog.readText()

        client.subscribe(lamp)
        client.publishMessage(lamp, "ON")
        client.unsubscribe(lamp)
        // Gives any background work time to reach the broker before checking that its log is
        // unchanged.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<String>(), events)
        assertEquals(emptyList<String>(), logged())
        assertEquals(brokerLogBefore, brokerLog.readText())
    }
}

package com.ea.easmarthome.helper

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.ea.easmarthome.models.DeviceList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Building doors and shutters go to AWS IoT, which can't be reached here: the SDK refuses the
 * placeholder endpoint, so these follow the route up to the SDK and the error paths.
 */
@RunWith(RobolectricTestRunner::class)
class AWSMQTTClientTest {
    private val shutter = DeviceList(3, "Shutter", 3, "shutter-3", 0)
    private val events = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val client = MQTTClient(activity).apply {
        device = shutter
        connectComplete = { events += "connected" }
    }

    private fun awsLogs() = ShadowLog.getLogsForTag("*** AWSMQTTClient ***")

    @Test
    fun shutterConnectGoesToTheAWSSdkAndAFailureRunsNoCallback() {
        client.connect { events += "completion" }
        shadowOf(Looper.getMainLooper()).idle()

        val log = awsLogs().single()
        assertEquals("Connection error.", log.msg)
        assertEquals("Cannot parse region from endpoint.", log.throwable.message)
        assertEquals("com.amazonaws.mobileconnectors.iot", log.throwable.stackTrace[0].className.substringBeforeLast('.'))
        assertEquals(emptyList<String>(), events)
        // No Paho client was made: it would have started MqttService.
        assertNull(shadowOf(activity).nextStartedService)
    }

    @Test
    fun sendsNothingWithoutANetwork() {
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val awsClient = AWSMQTTClient(activity)
        awsClient.messageDelivered = { events += "delivered" }
        awsClient.subAckReceived = { events += "subscribed" }

        awsClient.publishMessage("EA/3/shutter-3", "UP") { events += "completion" }
        awsClient.subscribe("EA/3/shutter-3", { events += "completion" })
        awsClient.unsubscribe("EA/3/shutter-3")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<String>(), events)
        // Each would have built the SDK's client, which refuses the placeholder endpoint.
        assertEquals(emptyList<ShadowLog.LogItem>(), awsLogs())
    }
}

/*
 * Wraps AWSIotMqttManager to connect, publish, subscribe and unsubscribe, using a Cognito caching
 * credentials provider. The manager is built lazily on the first access to client, and that same
 * step creates the credentials provider. Every SDK callback is moved to the UI thread. There, the
 * per-call completion runs first and the shared listener property runs after it. Publish,
 * subscribe and unsubscribe do nothing when NetworkManager reports no connection.
 */
package com.ea.easmarthome.helper

import android.app.Activity
import android.util.Log

import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback
import com.amazonaws.regions.Regions
import com.ea.easmarthome.api.NetworkManager

import java.util.UUID

/**
 * The region of the Cognito identity pool. The code names none; US_EAST_1 is taken.
 */
val MY_REGION = Regions.US_EAST_1

class AWSMQTTClient(
    private val activity: Activity
) {

    /**
     * Shared listeners fire after the per-call completion of the matching operation: connect,
     * subscribe and publish respectively.
     */
    var connectComplete: (() -> Unit)? = null
    var subAckReceived: (() -> Unit)? = null
    var messageDelivered: (() -> Unit)? = null

    /**
     * Receives every message on every subscribed topic, after that subscription's own onMessage
     * handler.
     */
    var messageArrived: ((topic: String, message: String) -> Unit)? = null

    private var credentialsProvider: CognitoCachingCredentialsProvider? = null
    /**
     * The first access runs setupMQTT, which also assigns credentialsProvider, so both objects are
     * created exactly once, together.
     */
    private val client: AWSIotMqttManager by lazy { setupMQTT() }
    private val tag = "*** AWSMQTTClient ***"

    private fun setupMQTT(): AWSIotMqttManager {
        // A random client id is created for each AWSMQTTClient instance, so separate instances do
        // not share an MQTT client id.
        val clientId = UUID.randomUUID().toString()
        credentialsProvider = CognitoCachingCredentialsProvider(
            activity,
            "YOUR_IDENTITY_POOL_ID", // Identity Pool ID
            MY_REGION // Region
        )

        return AWSIotMqttManager(clientId, "iot-endpoint.example")
    }

    fun connect(completion: (() -> Unit)? = null) {
        try {
            // The receiver client is evaluated before the arguments, so setupMQTT has already set
            // credentialsProvider by the time it is passed here.
            client.connect(credentialsProvider, AWSIotMqttClientStatusCallback { status, _ ->
                Log.d(tag, "Status = " + status)
                this.activity.runOnUiThread {
                    // Completions run for every Connected status the callback reports, not only
                    // the first; other statuses are only logged.
                    if (status ==
                        AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected) {
                        completion?.let { completion() }
                        connectComplete?.let { it() }
                    }
                }
            })
        } catch (e: Exception) {
            // When connect throws, the error is only logged and neither completion runs.
            Log.e(tag, "Connection error.", e)
        }
    }

    fun disconnect() {
        client.disconnect()
    }

    fun publishMessage(topic: String, message: String, completion: (() -> Unit)? = null) {
        // With no network the call returns silently, and completion never runs.
        if (NetworkManager(activity).isConnected()) {
            try {
                // QoS 1 gives at-least-once delivery, so a receiver may see the same message more
                // than once.
                client.publishString(message, topic, AWSIotMqttQos.QOS1,
                    AWSIotMqttMessageDeliveryCallback { status, _ ->
                        this.activity.runOnUiThread {
                            if (status == AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Success)  {
                                completion?.let { completion() }
                                messageDelivered?.let { it() }
                            }
                        }
                    }, null)
            } catch (e: Exception) {
                Log.e(tag, "Publish error.", e)
            }
        }
    }

    fun subscribe(topic: String, completion: (() -> Unit)? = null, onMessage: ((topic: String, message: String) -> Unit)? = null) {
        if (NetworkManager(activity).isConnected()) {
            client.subscribeToTopic(topic, AWSIotMqttQos.QOS1,
                object : AWSIotMqttSubscriptionStatusCallback {
                    override fun onSuccess() {
                        this@AWSMQTTClient.activity.runOnUiThread {
                            completion?.let { completion() }
                            subAckReceived?.let { it() }
                        }
                    }

                    override fun onFailure(exception: Throwable?) {
                        // A failed subscription is only logged; completion and subAckReceived do
                        // not run.
                        Log.d(tag, "Failed to subscribe to $topic")
                    }
                },
                AWSIotMqttNewMessageCallback { t, data ->
                    this@AWSMQTTClient.activity.runOnUiThread {
                        // Payload bytes are decoded with the platform default charset, which is
                        // UTF-8 on Android.
                        val message = String(data)

                        onMessage?.let {
                            it(t,message)
                        }

                        messageArrived?.let { m ->
                            m(t, message)
                        }
                    }
                })
        }
    }

    fun unsubscribe(topic: String) {
        if (NetworkManager(activity).isConnected()) {
            client.unsubscribeTopic(topic)
        }
    }
}

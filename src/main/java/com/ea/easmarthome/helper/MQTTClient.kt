/*
 * Routes device messaging to one of two brokers: devices whose type matches a building door or
 * shutter go through AWSMQTTClient, and every other device goes through a Paho MqttAndroidClient.
 * Assigning device sets isAWS, and connect, publishMessage, subscribe and unsubscribe each branch
 * on that flag. On the Paho path, a request made while disconnected is queued in afterConnect and
 * connect is started; connectComplete then drains the queue so the request retries itself. Results
 * reach callers through per-call completion lambdas and the shared callback properties.
 */
package com.ea.easmarthome.helper

import android.app.Activity
import android.util.Log
import com.ea.easmarthome.api.NetworkManager
import com.ea.easmarthome.enums.DeviceType
import com.ea.easmarthome.models.DeviceList
import kotlin.properties.Delegates
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * serverUri feeds only the Paho client; the AWS client is built from the activity alone.
 */
class MQTTClient(
    private val activity: Activity,
    private val serverUri: String = "ssl://broker.example:8883"
) {
    private val tag = "*** MQTTClient ***"

    /**
     * Built on first use, so a Paho client and its generated client id exist only once a Paho-path
     * call touches it.
     */
    private val client by lazy {
        MqttAndroidClient(this.activity, serverUri, MqttClient.generateClientId())
    }

    private val awsClient by lazy {
        AWSMQTTClient(this.activity)
    }

    // Building doors and shutters are handled by the AWS client
    var device: DeviceList by Delegates.observable(DeviceList(0, "", 0, "", 0)) {_, _, _ ->
        isAWS = if(device.deviceType == DeviceType.smartBuildingDoor.deviceType || device.deviceType == DeviceType.smartShutter.deviceType) { true } else { false }
    }
    /**
     * Stays false until device is first assigned, because the observable handler does not run for
     * the initial value. For example, a deviceType equal to smartShutter's sets it true, and any
     * other type sets it false.
     */
    private var isAWS = false

    /**
     * On the AWS path the topic passed here is the subscribed topic rather than one reported per
     * message.
     */
    var messageArrived: ((myTopic: String, message: String) -> Unit)? = null
    var messageDelivered: (() -> Unit)? = null
    var connectComplete: (() -> Unit)? = null
    var unsubAckReceived: (() -> Unit)? = null
    var subAckReceived: (() -> Unit)? = null

    // Paho requests made before the asynchronous connect has finished; each runs once it has.
    private val afterConnect = mutableListOf<() -> Unit>()

    /**
     * With automatic reconnect on, Paho calls connectComplete after each reconnect, so completion
     * and connectComplete can run more than once per connect call.
     */
    fun connect(completion: (() -> Unit)? = null) {

        if(isAWS) {
            awsClient.connect {
                completion?.invoke()
                connectComplete?.invoke()
            }
        } else {
            val options = MqttConnectOptions()
            options.isAutomaticReconnect = true
            options.isCleanSession = true
            options.userName = "mqtt_user"
            options.password = "MQTT_PASSWORD".toCharArray()
            // Returns before the connection is up; readiness is signalled only through the
            // callback set below.
            client.connect(options)

            client.setCallback(object : MqttCallbackExtended {
                // Connected to MQTT-Client
                override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                    Log.d(tag, "Connected to: $serverURI")
                    completion?.invoke()
                    connectComplete?.invoke()
                    // The queue is copied and emptied before running because each queued lambda
                    // re-enters publishMessage, subscribe or unsubscribe, which may append to
                    // afterConnect again while it is being iterated.
                    afterConnect.toList().also { afterConnect.clear() }.forEach { it() }
                }

                override fun messageArrived(topic: String?, message: MqttMessage?) {
                    Log.d(tag, "Incoming message from $topic: $message")
                    // A null topic becomes an empty string.
                    messageArrived?.invoke(topic.orEmpty(), message.toString())
                }

                override fun connectionLost(cause: Throwable?) {
                    Log.d(tag, "The Connection was lost.")
                }

                override fun deliveryComplete(token: IMqttDeliveryToken?) {
                    Log.d(tag, "Delivery complete $token")
                }
            })
        }
    }

    fun disconnect() {
        if(isAWS) {
            awsClient.disconnect()
        } else {
            // Failures are only logged, so disconnect never throws to the caller.
            try {
                client.disconnect()
                client.close()
            } catch (e: Exception) {
                Log.e(tag, e.toString())
            }
        }
    }

    /**
     * When NetworkManager reports no connection, this sends and queues nothing, and completion
     * never runs.
     */
    fun publishMessage(device: DeviceList, message: String, completion: (() -> Unit)? = null) {
        val topic = Constants.shared.getTopicFromDevice(device)

        val networkManager = NetworkManager(activity)

        if(networkManager.isConnected()) {
            if(isAWS) {
                awsClient.publishMessage(topic, message) {
                    completion?.invoke()
                    messageDelivered?.invoke()
                }
            } else {
                // Trace: a publish while disconnected queues a lambda and calls connect. After
                // connectComplete, the lambda reruns publishMessage, which now reaches
                // client.publish.
                if (!client.isConnected) {
                    afterConnect += { publishMessage(device, message, completion) }
                    return connect()
                }
                // Uses QoS 2 and no retain flag. Completion and messageDelivered run only on the
                // success callback.
                client.publish(
                        topic,
                        message.toByteArray(),
                        2,
                        false,
                        null,
                        object : IMqttActionListener {
                            override fun onSuccess(asyncActionToken: IMqttToken?) {
                                completion?.invoke()
                                messageDelivered?.invoke()
                            }

                            override fun onFailure(
                                    asyncActionToken: IMqttToken?,
                                    exception: Throwable?
                            ) {
                            }
                        }
                )
            }
            // Runs on both paths once the publish is handed off, before delivery is confirmed. A
            // queued publish returns before this line and logs only on its retry.
            LogManager.shared.log(device, message)
        }
    }

    fun subscribe(device: DeviceList, completion: (() -> Unit)? = null) {
        val topic = Constants.shared.getTopicFromDevice(device)
        val networkManager = NetworkManager(activity)
        if(networkManager.isConnected()) {

            if(isAWS) {

                // The first lambda handles the subscription ack, and the second handles each
                // message on this topic.
                awsClient.subscribe(topic, {
                    completion?.invoke()
                    subAckReceived?.invoke()
                }, { _, message ->
                    messageArrived?.invoke(topic, message)
                })

            } else {

                if (!client.isConnected) {
                    afterConnect += { subscribe(device, completion) }
                    return connect()
                }

                // Incoming messages arrive through the callback set in connect, not through this
                // listener.
                client.subscribe(topic, 2, null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                        Log.d(tag, "Subscribed to $topic")
                        completion?.invoke()
                        subAckReceived?.invoke()
                    }

                    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                        Log.d(tag, "Failed to subscribe to $topic")
                    }
                })
            }
        }
    }

    @Throws(MqttException::class)
    fun unsubscribe(device: DeviceList, completion: (() -> Unit)? = null) {
        val topic = Constants.shared.getTopicFromDevice(device)
        val networkManager = NetworkManager(activity)
        if(networkManager.isConnected()) {
            if(isAWS) {

                // Completion and unsubAckReceived run right after the request is issued, without
                // waiting for an acknowledgement.
                awsClient.unsubscribe(topic)
                completion?.invoke()
                unsubAckReceived?.invoke()

            } else {
                // connect is called without a completion, so only the queued retry reports
                // completion.
                if (!client.isConnected) {
                    afterConnect += { unsubscribe(device, completion) }
                    return connect()
                }

                client.unsubscribe(topic, null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                        Log.d(tag, "Unsubscribed from $topic")
                        completion?.invoke()
                        unsubAckReceived?.invoke()
                    }

                    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                        Log.d(tag, "Failed unsubscribed from $topic")
                    }
                })
            }
        }
    }
}

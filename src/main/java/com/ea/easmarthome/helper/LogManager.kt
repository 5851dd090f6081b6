/*
 * Writes one info line to Logcat per call, prefixed with the device's topic, as in "EA/4/lamp-4:
 * ON".
 */
package com.ea.easmarthome.helper

import android.util.Log

import com.ea.easmarthome.models.DeviceList

class LogManager {
    companion object {
        val shared = LogManager()
    }

    /**
     * MQTTClientTest finds these lines by this exact tag.
     */
    private val tag = "*** LogManager ***"

    fun log(device: DeviceList, message: String) {
        Log.i(tag, "${Constants.shared.getTopicFromDevice(device)}: $message")
    }
}

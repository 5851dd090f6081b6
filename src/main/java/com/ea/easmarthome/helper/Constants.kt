/*
 * Collects lookups used across the app behind one shared instance. These map error codes to
 * localized strings, a device to its MQTT topic, the installed distribution service to a store
 * link, and a device type number to an icon resource. Each method keeps no state and reads only
 * its arguments and the given Context.
 */
package com.ea.easmarthome.helper

import android.content.Context

import com.ea.easmarthome.R
import com.ea.easmarthome.models.DeviceList
import com.ea.lullabyforbabies.helper.CheckServiceAvailability
import com.ea.lullabyforbabies.helper.DistributeType

class Constants {
    companion object {
        val shared = Constants()
    }

    fun getErrorMessage(
        context: Context,
        responseCode: Int,
        param: String? = null
    ): String {

        when (responseCode) {
            0 -> { return context.getString(R.string.r0000) }
            1000 -> { return context.getString(R.string.r1000) }
            1001 -> { return context.getString(R.string.r1001) }
            1002 -> { return context.getString(R.string.r1002) }
            1003 -> { return context.getString(R.string.r1003) }
            1004 -> { return context.getString(R.string.r1004) }
            1005 -> { return context.getString(R.string.r1005) }
            1006 -> { return context.getString(R.string.r1006) }
            1007 -> { return context.getString(R.string.r1007) }
            1008 -> { return context.getString(R.string.r1008) }
            1009 -> { return context.getString(R.string.r1009) }
            1010 -> { return context.getString(R.string.r1010) }
            1011 -> { return context.getString(R.string.r1011) }
            // Only code 1012 passes param to its string as a format argument.
            1012 -> { return context.getString(R.string.r1012, param) }
            else -> {
                // An unknown code falls back to the number itself, e.g. 1013 returns "1013".
                return responseCode.toString()
            }
        }
    }

    fun getTopicFromDevice(device: DeviceList): String {
        // e.g. a deviceType of 3 and a deviceKey of "abc" give "EA/3/abc".
        return String.format("EA/%s/%s", device.deviceType, device.deviceKey)
    }

    /**
     * The AppGallery link is chosen only when the availability check reports Huawei services; any
     * other result gets the Play Store link.
     */
    fun getStoreUrl(context: Context) = if (CheckServiceAvailability.shared.getAvailableService(context) == DistributeType.HUAWEI_SERVICES)  "https://appgallery.huawei.com/#/app/C102621423" else "https://play.google.com/store/apps/details?id=com.ea.easmarthome"

    /**
     * Returns 0 for any type outside 1 to 7, and Android treats 0 as no resource.
     */
    fun getImageFromDeviceType(type: Int): Int {
        when(type) {
            1 -> {
                return R.mipmap.building_door
            }
            2 -> {
                return R.mipmap.garden_door
            }
            3 -> {
                return R.mipmap.shutter
            }
            4 -> {
                return R.mipmap.desk_lamb
            }
            5 -> {
                return R.mipmap.single_switch
            }
            6 -> {
                return R.mipmap.double_switch
            }
            7 -> {
                // Type 7 uses the same building door icon as type 1.
                return R.mipmap.building_door
            }
            else -> return 0
        }
    }
}

/*
 * Checks the lookup helpers of Constants.shared under Robolectric: error text by code, a device's
 * topic, an image per device type, and the store link picked by which phone services are present.
 */
package com.ea.easmarthome.helper

import android.content.pm.PackageInfo
import com.ea.easmarthome.R
import com.ea.easmarthome.models.DeviceList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConstantsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val constants = Constants.shared

    @Test
    fun errorMessages() {
        // Codes 0 and 1011 map to string resources and ignore any extra text, 1012 puts the extra
        // into its text, and the unlisted 404 comes back as its number.
        assertEquals(context.getString(R.string.r0000), constants.getErrorMessage(context, 0))
        assertEquals(context.getString(R.string.r1011), constants.getErrorMessage(context, 1011, "ignored"))
        assertEquals("Error 1012: lamp-4", constants.getErrorMessage(context, 1012, "lamp-4"))
        assertEquals("404", constants.getErrorMessage(context, 404))
    }

    @Test
    fun topicFromDevice() {
        // The topic is EA/deviceType/deviceKey, and the id 9 and the name play no part.
        assertEquals("EA/3/abc", constants.getTopicFromDevice(DeviceList(9, "Shutter", 3, "abc", 1)))
    }

    @Test
    fun imagesFromDeviceType() {
        // The ends 0 and 8 give 0, meaning no image, and type 7 shares the building door image
        // with type 1.
        val images = (0..8).map { constants.getImageFromDeviceType(it) }

        assertEquals(listOf(0, R.mipmap.building_door, R.mipmap.garden_door, R.mipmap.shutter, R.mipmap.desk_lamb,
            R.mipmap.single_switch, R.mipmap.double_switch, R.mipmap.building_door, 0), images)
    }

    @Test
    fun storeUrlFollowsThePhonesServices() {
        // Robolectric's phone has no Play Store, so Google's services are missing.
        assertEquals("https://play.google.com/store/apps/details?id=com.ea.easmarthome", constants.getStoreUrl(context))

        // Installing com.huawei.hwid makes HuaweiApiAvailability report HMS Core present, which
        // switches the link to AppGallery.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.huawei.hwid" })

        assertEquals("https://appgallery.huawei.com/#/app/C102621423", constants.getStoreUrl(context))
    }
}

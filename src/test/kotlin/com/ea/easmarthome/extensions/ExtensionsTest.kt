/*
 * Checks the extension functions on Button, View, ImageView, String and Int under Robolectric.
 * Button states are read back through the resource id each background came from, and the delayed
 * re-enable is driven by advancing the main looper's clock. Colour and time conversions are
 * checked with fixed inputs. MQTTColor states are checked through the enabled flag, colour filter
 * and background each one leaves.
 */
package com.ea.easmarthome.extensions

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.ea.easmarthome.R
import com.ea.easmarthome.enums.MQTTColor
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExtensionsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Robolectric records which drawable resource a background was created from, so the tests
     * compare resource ids rather than drawables.
     */
    private fun backgroundOf(view: View) = shadowOf(view.background).createdFromResId

    @Test
    fun buttonStates() {
        val button = Button(context)

        button.disable(context)
        assertFalse(button.isEnabled)
        assertEquals(R.drawable.button_disabled, backgroundOf(button))
        button.enable(context)
        assertTrue(button.isEnabled)
        assertEquals(R.drawable.button, backgroundOf(button))

        button.disableForAWhile(context)
        // Still disabled at 999 ms and enabled again at exactly 1000 ms, so the delay is one
        // second and restores the normal background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999))
        assertFalse(button.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertTrue(button.isEnabled)
        assertEquals(R.drawable.button, backgroundOf(button))
    }

    @Test
    fun stringAndIntConversions() {
        assertTrue("user@example.com".isValidEmail())
        assertFalse("user@".isValidEmail())
        // An eight-digit value loses its first two digits as alpha, a six-digit one is kept, and
        // the three-digit "F00" comes back as white.
        assertEquals("FF0000", "80FF0000".removeAlpha())
        assertEquals("00FF00", "00FF00".removeAlpha())
        assertEquals("FFFFFF", "F00".removeAlpha())
        // 16711680 is 0xFF0000, so the hex is parsed with no alpha added.
        assertEquals(16711680, "FF0000".toIntColor())
        assertThrows(NumberFormatException::class.java) { "red".toIntColor() }
        // From a String, getHexColor drops the alpha and gives the opaque colour: "80FF0000"
        // equals #FFFF0000.
        assertEquals(Color.parseColor("#FFFF0000"), "80FF0000".getHexColor())
        // From an Int, getHexColor gives six lowercase digits without alpha, so a round trip
        // through toIntColor changes the case.
        assertEquals("00ff00", Color.GREEN.getHexColor())
        assertEquals("00ff00", "00FF00".toIntColor().getHexColor())
        // 1500 ms gives "1", so seconds are truncated, not rounded.
        assertEquals("1", "1500".millisecondToSecond())
        assertEquals("2000", "2".secondToMillisecond())
    }

    @Test
    fun mqttColors() {
        val image = ImageView(context)

        // Progress disables the image and tints it with appColor; Off enables it again and tints
        // it with offColor.
        image.setMQTTColor(MQTTColor.Progress)
        assertFalse(image.isEnabled)
        assertEquals(PorterDuffColorFilter(context.getColor(R.color.appColor), PorterDuff.Mode.SRC_ATOP), image.colorFilter)
        image.setMQTTColor(MQTTColor.Off)
        assertTrue(image.isEnabled)
        assertEquals(PorterDuffColorFilter(context.getColor(R.color.offColor), PorterDuff.Mode.SRC_ATOP), image.colorFilter)
        image.setEnabledWithColor(false)
        assertEquals(0.23f, image.alpha)

        val view = View(context)
        view.setMQTTColor(MQTTColor.On)
        // On a plain View, On leaves no background, while Red and Green set the matching circle
        // drawables.
        assertNull(view.background)
        view.setMQTTColor(MQTTColor.Red)
        assertEquals(R.drawable.view_circle_red, backgroundOf(view))
        view.setMQTTColor(MQTTColor.Green)
        assertEquals(R.drawable.view_circle_green, backgroundOf(view))
    }
}

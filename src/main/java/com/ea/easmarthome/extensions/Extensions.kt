/*
 * Extension helpers for buttons, image views, plain views and strings. The Button helpers set the
 * enabled state together with a matching background drawable, and one of them re-enables the
 * button a second later. The String helpers convert hex color text and millisecond or second
 * counts. The ImageView and View helpers apply MQTTColor states as a tint or as a circle
 * background.
 */
package com.ea.easmarthome.extensions

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.ea.easmarthome.R
import com.ea.easmarthome.enums.MQTTColor

fun Button.disableForAWhile(context: Context) {
    setEnabledWithColor(context, false)
    // Posting through the main looper runs the re-enable on the UI thread 1000 ms later, even when
    // the call comes from another thread.
    Handler(Looper.getMainLooper()).postDelayed({ setEnabledWithColor(context, true) }, 1000)
}

fun Button.disable(context: Context) {
    setEnabledWithColor(context, false)
}

fun Button.enable(context: Context) {
    setEnabledWithColor(context, true)
}

fun Button.setEnabledWithColor(context: Context, isEnabled: Boolean) {
    this.isEnabled = isEnabled
    background = if (isEnabled) ContextCompat.getDrawable(context, R.drawable.button) else ContextCompat.getDrawable(context, R.drawable.button_disabled)
}

fun String.isValidEmail(): Boolean
        = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * Eight characters are read as AARRGGBB and the first two are dropped, e.g. "80FF0000" becomes
 * "FF0000"; any length other than six or eight falls back to "FFFFFF".
 */
fun String.removeAlpha(): String {
    return when {
        this.length == 8 -> {
            this.substring(2)
        }
        this.length == 6 -> {
            this
        }
        else -> {
            "FFFFFF"
        }
    }
}

fun String.toIntColor() : Int {
    return Integer.parseInt(this, 16)
}

/**
 * Integer division truncates, so "1500" gives "1"; text that is not a number throws
 * NumberFormatException.
 */
fun String.millisecondToSecond() : String {
    return (Integer.parseInt(this) / 1000).toString()
}

fun String.secondToMillisecond() : String {
    return (Integer.parseInt(this) * 1000).toString()
}

fun String.getHexColor() : Int {
    return Color.parseColor("#FF" + this.removeAlpha())
}

/**
 * Pads to eight hex digits before the alpha is stripped, e.g. 0xFF00 becomes "0000ff00" and then
 * "00ff00".
 */
fun Int.getHexColor() : String {
    return Integer.toHexString(this).padStart(8, '0').removeAlpha()
}

fun ImageView.setEnabledWithColor(isEnabled: Boolean) {
    this.isEnabled = isEnabled
    alpha = if (isEnabled) 1f else 0.23f
}

fun ImageView.setMQTTColor(color: MQTTColor) {
    // Progress disables the view but still applies its color filter.
    isEnabled = color != MQTTColor.Progress
    setColorFilter(ContextCompat.getColor(context, color.color))
}

fun View.setMQTTColor(color: MQTTColor) {
    when (color) {
        MQTTColor.Red -> {
            background = ContextCompat.getDrawable(context, R.drawable.view_circle_red)
        }
        MQTTColor.Green -> {
            background = ContextCompat.getDrawable(context, R.drawable.view_circle_green)
        }
        else -> {
        }
    }
}

/*
 * Maps MQTT display states to color resources; Progress and On share appColor.
 */
package com.ea.easmarthome.enums

import com.ea.easmarthome.R

enum class MQTTColor(val color: Int) {
    None(R.color.eaColor),
    Progress(R.color.appColor),
    On(R.color.appColor),
    Off(R.color.offColor),

    Green(R.color.green),
    Red(R.color.red)
}

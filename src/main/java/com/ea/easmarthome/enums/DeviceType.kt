package com.ea.easmarthome.enums

/**
 * The numbers match the device types of Constants.getImageFromDeviceType.
 */
enum class DeviceType(val deviceType: Int) {
    smartBuildingDoor(1),
    smartShutter(3)
}

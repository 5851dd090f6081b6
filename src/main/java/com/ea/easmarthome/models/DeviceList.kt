package com.ea.easmarthome.models

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields from the capitalized JSON keys, as in UserList.
 */
data class DeviceList(
    @SerializedName("Id")
    val id: Int,
    @SerializedName("Name")
    val name: String,
    @SerializedName("DeviceType")
    val deviceType: Int,
    @SerializedName("DeviceKey")
    val deviceKey: String,
    @SerializedName("Status")
    val status: Int
)

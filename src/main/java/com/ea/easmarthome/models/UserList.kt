/*
 * Gson-mapped user record, read from the "UserId" and "Email" JSON keys.
 */
package com.ea.easmarthome.models

import com.google.gson.annotations.SerializedName

data class UserList(
    @SerializedName("UserId")
    val userId: String,
    @SerializedName("Email")
    val email: String
)

/*
 * Checks that Gson maps the capitalized UserId and Email keys onto UserList, with UserId kept as a
 * string.
 */
package com.ea.easmarthome.models

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class UserListTest {
    @Test
    fun gsonFillsItFromTheCapitalizedKeys() {
        val user = Gson().fromJson("""{"UserId": "42", "Email": "user@example.com"}""", UserList::class.java)

        assertEquals(UserList("42", "user@example.com"), user)
    }
}

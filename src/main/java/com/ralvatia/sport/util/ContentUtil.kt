/*
 * Supplies the install id that MainActivityTest expects in the uuid and uuid_app parameters of
 * every page it loads.
 */
package com.ralvatia.sport.util

import android.content.Context
import com.ralvatia.sport.BaseApplication
import java.util.UUID

object ContentUtil {
    /**
     * The id the site knows this install by: made once and kept in the app's SharedPreferences.
     */
    fun getUUID(): String {
        val sp = BaseApplication.application!!.getSharedPreferences("sport_uuid", Context.MODE_PRIVATE)
        var uuid = sp.getString("uuid", null)
        if (uuid == null) {
            uuid = UUID.randomUUID().toString()
            // apply() writes in the background, but the in-memory preferences already hold the new
            // id, so a second call returns it.
            sp.edit().putString("uuid", uuid).apply()
        }
        return uuid
    }
}

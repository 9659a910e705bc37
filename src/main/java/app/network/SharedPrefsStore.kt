/*
 * Wraps SharedPreferences string reads and writes so that any exception is logged rather than
 * thrown; a failed read returns null.
 */
package app.network

import android.content.SharedPreferences

class SharedPrefsStore(val sharedPrefs: SharedPreferences) {
    fun getString(sharedPrefsKey: String): String? {
        return try {
            sharedPrefs.getString(sharedPrefsKey, null)
        } catch (exception: Exception) {
            Logger.error("Load from shared prefs exception", exception)
            null
        }
    }

    fun putString(sharedPrefsKey: String, data: String?) {
        try {
            // apply() commits asynchronously, and a null data value removes the key.
            sharedPrefs.edit().putString(sharedPrefsKey, data).apply()
        } catch (exception: Exception) {
            Logger.error("Save to shared prefs exception", exception)
        }
    }
}

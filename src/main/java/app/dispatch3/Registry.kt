package app.dispatch3

import android.content.SharedPreferences

/** The entry being worked on, and the store that records entries by key. */
class Registry(val store: SharedPreferences) {
    @Volatile
    var currentEntry: String? = null

    companion object {
        @JvmStatic
        fun keyOf(entry: String) = "entry.$entry"
    }
}

// Stand-in for the preferences plugin's pigeon API, its SharedPreferences-backed implementation and list encoder.
package si

import android.content.SharedPreferences
import org.json.JSONArray

class b_2 {
    interface c_2
    companion object {
        @JvmStatic
        fun a(e: Throwable): ArrayList<Any?> = o2.b_2.F0(e)
    }
}

class a_2(@JvmField val a: SharedPreferences) : b_2.c_2 {
    class ListEncoder { fun e(list: List<*>?): String = JSONArray(list).toString() }

    @JvmField val b = ListEncoder()
}

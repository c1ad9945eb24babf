// Stand-in for the sessions library's session event and its JSON encoder.
package xf

import org.json.JSONObject

class b0_2(@JvmField val a: Type, @JvmField val b: String) {
    enum class Type { SESSION_START }
}

class c0_2 {
    fun a(event: b0_2): String = JSONObject().put("eventType", event.a.name).put("sessionId", event.b).toString()

    companion object {
        @JvmField val b = c0_2()
    }
}

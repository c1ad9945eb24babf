// Stand-in for the player's RTSP client: response holder, session description, client state and its listener.
package androidx.media3.exoplayer.rtsp

class b_2(@JvmField val c: Any?)

class a_2(private val sessionId: String, private val info: String?) {
    fun i() = info
    fun d() = sessionId
}

class f_2 {
    @JvmField val d = Channel()
    @JvmField var N = false
    var stepsRun = 0

    fun D() {
        stepsRun++
    }

    class Channel {
        @JvmField val B = Sessions()
    }

    class Sessions {
        @JvmField val c = HashMap<String, String>()
    }

    class d_2(@JvmField val `this$0`: f_2) {
        @JvmField var c: String? = null
    }
}

// Stand-in for player-library copy A (media3-style): player, player message, playback error, counters.
package l3

class g0_2

class u0_2(@JvmField val a: Target, @JvmField val d: Int, @JvmField val e: Any?) {
    fun interface Target { fun q(type: Int, payload: Any?) }
    var processed = false
    @Synchronized fun b(isDelivered: Boolean) {
        processed = true
        (this as Object).notifyAll()
    }
}

class l_2(message: String) : Exception(message)

class f_2

// Stand-in for player-library copy A's video renderer listener, dispatcher and callbacks.
package h4

interface q_2 {
    fun i(error: Exception)
    fun a(name: String)
    class a_2(@JvmField val b: q_2)
}

class c_2 {
    class g_2
}

fun interface r_2 { fun b() }

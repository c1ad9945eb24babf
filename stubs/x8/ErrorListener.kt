// Stand-in for player-library copy B's error listener and its dispatcher.
package x8

fun interface j_2 {
    fun h(error: Exception)
    class a_2(@JvmField val b: j_2)
}

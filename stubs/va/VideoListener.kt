// Stand-in for player-library copy B's video listener and its dispatcher.
package va

fun interface n_2 {
    fun a(name: String)
    class a_2(@JvmField val b: n_2)
}

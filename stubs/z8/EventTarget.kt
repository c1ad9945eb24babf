// Stand-in for player-library copy B's event target and its two-field event.
package z8

fun interface f_2 {
    fun f0(a: Any?, b: Any?)
    class a_2(@JvmField val a: Any?, @JvmField val b: Any?)
}

// Stand-in for the media3 player copy's playback info, player and listener-set event.
package l3

class t0_2(@JvmField val f: Any?) {
    fun k(): Any? = f
}

class c0_2(@JvmField var J: Any?)

class l0_2 {
    interface a_2 { fun invoke(o: Any?) }
}

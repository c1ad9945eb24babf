// Stand-in for the media3 player copy's track selector parameters, track entries and entry factory.
package e4

class h_2 {
    class d_2
    class b_2(@JvmField val a: Int, @JvmField val b: e3.a0_2, @JvmField val c: Int, @JvmField val d: d_2, @JvmField val e: Int)
    class h_3 {
        interface a_2 { fun e(rendererIndex: Int, group: e3.a0_2, support: IntArray): com.google.common.collect.ImmutableList<b_2> }
    }
}

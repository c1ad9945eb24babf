// Stand-in for player-library copy A's audio renderer, its event listener/dispatcher and audio sink.
package n3

import android.os.Handler

interface h_2 {
    fun z(counters: l3.f_2)
    fun y(config: i_2.a_2)
    class a_2(@JvmField val a: Handler?, @JvmField val b: h_2)
}

interface i_2 {
    interface d_2
    class a_2
}

class t_2(@JvmField val Y0: h_2.a_2) {
    class b_2(@JvmField val `this$0`: t_2) : i_2.d_2
}

// Stand-in for the other player copy's playback info, value, listener and info conversion.
package v8

class r0_2(@JvmField val f: Any?)
class l_2

class t0_2 {
    interface b_2 {
        fun N(info: Any?) {}
        fun j0(value: l_2) {}
    }
}

class x_2 {
    companion object {
        @JvmStatic
        fun y(info: r0_2): Any? = info.f
    }
}

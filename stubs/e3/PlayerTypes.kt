// Stand-in for the media3 player copy's format, track group, attributes, parameters and listener.
package e3

class l_2(@JvmField val n: String?)
class a0_2(@JvmField val a: Int)
class b_2
class q_2(@JvmField val a: Float)

class w_2 {
    interface b_2 {
        fun m0(attributes: e3.b_2) {}
        fun N(info: Any?) {}
        fun P(parameters: q_2) {}
        fun W(value: Any?) {}
        fun x(cues: g3.b_2) {}
    }
}

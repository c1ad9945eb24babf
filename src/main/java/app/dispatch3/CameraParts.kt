package app.dispatch3

import adapter.FutureAdapter

class h0_2 {
    class f_2(@JvmField val a: Control)
    class Control(@JvmField val j: Torch)
    class Torch {
        @JvmField var on = false

        fun a(completer: FutureAdapter.Completer<Any?>, enable: Boolean) {
            on = enable
            completer.set(null)
        }
    }
}

class j1_2 {
    @JvmField val a = Any()
    @JvmField var n: FutureAdapter.Completer<Any?>? = null
}

object z_2 {
    @JvmStatic
    fun h(n: Int) = IntArray(n) { it + 1 }
}

class s2_2

class u2_2 {
    @JvmField var a: s2_2? = null

    companion object {
        @JvmStatic
        fun w(owner: u2_2, value: s2_2) { owner.a = value }
    }
}

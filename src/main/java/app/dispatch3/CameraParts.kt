package app.dispatch3

import adapter.FutureAdapter

/** The camera's torch, reached through its control; switching it completes the caller's completer. */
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

/** A capture session: its lock and the completer of its release. */
class j1_2 {
    @JvmField val a = Any()
    @JvmField var n: FutureAdapter.Completer<Any?>? = null
}

/** The n int-coded values, 1..n. */
object z_2 {
    @JvmStatic
    fun h(n: Int) = IntArray(n) { it + 1 }
}

/** A value that a u2_2 holds. */
class s2_2

/** The holder of an s2_2, set through w. */
class u2_2 {
    @JvmField var a: s2_2? = null

    companion object {
        @JvmStatic
        fun w(owner: u2_2, value: s2_2) { owner.a = value }
    }
}

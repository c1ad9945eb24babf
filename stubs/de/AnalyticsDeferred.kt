// Stand-in for the crash-report service's deferred analytics connector and its listener.
package de

open class a_2 {
    @JvmField var a: fe.c_2? = null
    @JvmField var b: c0.d_2? = null
    @JvmField val c = ArrayList<ge.a_2>()
}

class b_2 {
    @JvmField var a: fe.c_2? = null
    @JvmField var b: c0.d_2? = null
}

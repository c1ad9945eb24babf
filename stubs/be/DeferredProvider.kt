// Stand-in for the components library's deferred provider: a waiting handler and the provided value.
package be

class s_2(@JvmField var a: mf.a_2.a_3?) {
    @JvmField var b: mf.b_2 = d
    companion object {
        @JvmField val d: mf.b_2 = object : mf.b_2 { override fun get(): Any? = null }
    }
}

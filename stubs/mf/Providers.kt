// Stand-in for the Firebase components' deferred provider and its availability handler.
package mf

fun interface b_2 {
    fun get(): Any?
}

interface a_2 {
    fun interface a_3 {
        fun k(provider: b_2)
    }
}

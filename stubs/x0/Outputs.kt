// Stand-in for the camera library's output with a released completer and a use case with a target rotation.
package x0

import adapter.FutureAdapter

open class a1_2 {
    @JvmField var k: FutureAdapter.Completer<Any?>? = null
}

open class s0_2 {
    @JvmField var rotation = 0
    @JvmField var applied = 0

    fun B(r: Int): Boolean {
        if (r == rotation) return false
        rotation = r
        return true
    }

    fun M() { applied = rotation }
}

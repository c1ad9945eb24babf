// Stand-in for the cloud database's datastore credentials and remote serializer.
package if_

/**
 * Provider.x only sets forceRefresh; c0_2.f turns seconds and nanos into microseconds, so 2 s and
 * 5000 ns give 2000005.
 */
class j_2(@JvmField val c: Credentials) {
    class Credentials(@JvmField val b: Provider, @JvmField val c: Provider)
    class Provider {
        @JvmField var forceRefresh = false
        fun x() { forceRefresh = true }
    }
}

class c0_2 {
    companion object {
        @JvmStatic
        fun f(readTime: LongArray): Long = readTime[0] * 1_000_000 + readTime[1] / 1000

        @JvmStatic
        fun d(document: Any?, version: Long) = cf.s0_2(document, version)
    }
}

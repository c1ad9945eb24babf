// Stand-in for the media3 player copy's codec info, alternative mime types and codec scorer.
package u3

abstract class l_2(@JvmField val b: String?) {
    abstract fun c(format: e3.l_2, checkProfile: Boolean): Boolean
}

class q_2 {
    interface f_2 { fun c(o: Any?): Int }

    companion object {
        @JvmField val alternatives = HashMap<String, String>()

        @JvmStatic
        fun b(format: e3.l_2): String? = alternatives[format.n]
    }
}

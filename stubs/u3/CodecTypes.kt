// Stand-in for the media3 player copy's codec info, alternative mime types and codec scorer.
package u3

abstract class l_2(@JvmField val b: String?) {
    abstract fun c(format: e3.l_2, checkProfile: Boolean): Boolean
}

class q_2 {
    interface f_2 { fun c(o: Any?): Int }

    companion object {
        // The player's rule for the mime types the format carries: E-AC3 JOC can play on an E-AC3 decoder.
        @JvmStatic
        fun b(format: e3.l_2): String? = if (format.n == "audio/eac3-joc") "audio/eac3" else null
    }
}

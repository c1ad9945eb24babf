// Stand-in for the player library's extractor seek map.
package extract

interface SeekMap {
    fun getDurationUs(): Long
    fun isSeekable(): Boolean

    class Unseekable(private val durationUs: Long) : SeekMap {
        override fun getDurationUs() = durationUs
        override fun isSeekable() = false
    }
}

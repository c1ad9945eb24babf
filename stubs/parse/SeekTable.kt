// Stand-in for the second player library copy's extractor seek map.
package parse

interface SeekTable {
    fun getDurationUs(): Long
    fun isSeekable(): Boolean

    class Unseekable(private val durationUs: Long) : SeekTable {
        override fun getDurationUs() = durationUs
        override fun isSeekable() = false
    }
}

// Stand-in for the cloud database's read response: read time (seconds, nanos) and documents.
package hg

class i_2(private val readTime: LongArray, private val documents: List<Any?>) {
    fun G(): LongArray = readTime
    fun J(): Int = documents.size
    fun I(i: Int): Any? = documents[i]
}

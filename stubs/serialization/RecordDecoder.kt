// Stand-in for a database record decoder: a row's int and blob columns to a value.
package serialization

fun interface RecordDecoder {
    fun decode(id: Int, data: ByteArray?): Any?
}

// Stand-in for the database library's internal assertions.
package asserts

object Asserts {
    @JvmStatic
    fun hardAssert(message: String, condition: Boolean) {
        if (!condition) throw AssertionError(message)
    }
}

// Stand-in for the runtime's null check.
package checks

object Casts {
    fun check(value: Any?): Any = value ?: throw NullPointerException()
}

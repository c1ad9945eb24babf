// Stand-in for the support library's state precondition check.
package checks

object Preconditions {
    @JvmStatic
    fun checkState(message: String?, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}

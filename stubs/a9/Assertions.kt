// Stand-in for player-library copy B's assertion helper.
package a9

object k {
    @JvmStatic fun v(value: Any?): Any = value ?: throw NullPointerException()
}

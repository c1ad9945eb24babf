// Stand-in for player-library copy B's log helper.
package bh

object e_2 {
    @JvmStatic fun A(tag: String, message: String, error: Throwable) { android.util.Log.e(tag, message, error) }
}

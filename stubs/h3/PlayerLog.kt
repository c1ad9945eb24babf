// Stand-in for player-library copy A's log helper.
package h3

object l_2 {
    @JvmStatic fun d(tag: String, message: String, error: Throwable) { android.util.Log.e(tag, message, error) }
}

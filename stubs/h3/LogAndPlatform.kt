// Stand-in for player-library copy A's log helper and platform info.
package h3

object l_2 {
    @JvmStatic fun d(tag: String, message: String, error: Throwable) { android.util.Log.e(tag, message, error) }
}

object z_2 {
    @JvmField val a_5: Int = android.os.Build.VERSION.SDK_INT
}

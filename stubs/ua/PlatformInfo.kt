// Stand-in for player-library copy B's platform info.
package ua

object z_2 {
    @JvmField val a: Int = android.os.Build.VERSION.SDK_INT
}

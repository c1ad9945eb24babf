// Stand-in for the player library's platform facts: the running SDK level.
package platform

import android.os.Build

object PlatformInfo {
    val apiLevel: Int get() = Build.VERSION.SDK_INT
}

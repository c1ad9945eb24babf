// Stand-in for the player library's device facts: the running SDK level.
package device

import android.os.Build

object DeviceInfo {
    val apiLevel: Int get() = Build.VERSION.SDK_INT
}

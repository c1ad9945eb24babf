// Stand-in for androidx ContextCompat: permission check through Android.
package contextcompat

import android.content.Context
import android.os.Process

object ContextHelper {
    fun checkSelfPermission(context: Context, permission: String): Int =
        context.checkPermission(permission, Process.myPid(), Process.myUid())
}

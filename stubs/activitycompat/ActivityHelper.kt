// Stand-in for androidx ActivityCompat: permission request through Android.
package activitycompat

import android.app.Activity

object ActivityHelper {
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) =
        activity.requestPermissions(permissions, requestCode)
}

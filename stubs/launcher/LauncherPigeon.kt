// Stand-in for the url_launcher plugin's Pigeon API and its Context-backed implementation.
package launcher

import android.content.Context

class LauncherPigeon {
    interface LauncherApi

    companion object {
        fun wrapError(e: Throwable): ArrayList<Any?> = o2.b_2.F0(e)
    }
}

class LauncherApiImpl(val context: Context) : LauncherPigeon.LauncherApi

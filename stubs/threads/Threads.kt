// Stand-in for the camera library's thread checks.
package threads

import android.os.Looper

object Threads {
    @JvmStatic
    fun checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) throw IllegalStateException("Not in application's main thread")
    }
}

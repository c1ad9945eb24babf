// Stand-in for the crash-report service's logger, handing on to Android's log.
package aj

import android.util.Log

class y_2(private val tag: String) {
    fun t(message: String) { Log.d(tag, message) }
    fun R(message: String, t: Throwable?) { Log.w(tag, message, t) }

    companion object {
        @JvmField val a = y_2("FirebaseCrashlytics")
    }
}

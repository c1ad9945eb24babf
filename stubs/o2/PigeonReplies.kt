// Stand-in for the webview plugin's pigeon reply helpers: a one-value reply and a wrapped error.
package o2

import android.util.Log

class b_2 {
    companion object {
        @JvmStatic
        fun f0(value: Any?): List<Any?> = arrayListOf(value)

        @JvmStatic
        fun F0(e: Throwable): ArrayList<Any?> =
            arrayListOf(e.javaClass.simpleName, e.toString(), "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}")
    }
}

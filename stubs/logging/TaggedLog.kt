// Stand-in for the cloud database's logger: formats the line and hands it to Android's log.
package logging

import android.util.Log

object TaggedLog {
    @JvmStatic fun log(level: Int, tag: String, format: String, vararg args: Any?) {
        Log.println(if (level >= 2) Log.WARN else Log.DEBUG, tag, String.format(format, *args))
    }
}

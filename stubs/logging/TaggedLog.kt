// Stand-in for the cloud database's logger: formats, keeps the line in memory and hands it to Android's log.
package logging

import android.util.Log

object TaggedLog {
    val lines: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    @JvmStatic fun log(level: Int, tag: String, format: String, vararg args: Any?) {
        val message = String.format(format, *args)
        lines.add("$tag: $message")
        Log.println(if (level >= 2) Log.WARN else Log.DEBUG, tag, message)
    }
}

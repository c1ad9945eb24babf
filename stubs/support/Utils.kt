// Stand-in for the support library's helpers: a direct executor and a logger.
package support

import android.util.Log
import java.util.concurrent.Executor

object Utils {
    @JvmStatic
    fun directExecutor(): Executor = Executor { it.run() }

    @JvmStatic
    fun logMessage(message: String) {
        Log.i("support", message)
    }
}

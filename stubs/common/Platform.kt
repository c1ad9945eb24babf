// Stand-in for the camera library's platform helper: an executor posting to the main looper.
package common

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object Platform {
    private val main by lazy { Handler(Looper.getMainLooper()) }

    fun mainExecutor(): Executor = Executor { main.post(it) }
}

// Stand-in for the camera library's surface request and its log writer.
package f0

import android.util.Log
import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor

class o1_2(@JvmField val b: Size) {
    var surface: Surface? = null
    var listener: t0.j_2? = null
    fun b(surface: Surface, executor: Executor, listener: t0.j_2) {
        this.surface = surface; this.listener = listener
    }
}

object x0_2 {
    @JvmStatic fun e(tag: String, message: String) { Log.e(tag, message) }
}

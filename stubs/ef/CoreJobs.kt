// Stand-in for the Firebase core plugin's background jobs; kind 5 lists the initialized apps.
package ef

import com.google.android.gms.tasks.TaskCompletionSource

class j_2(@JvmField val kind: Int, private val core: ci.a_2, private val source: TaskCompletionSource<Any?>) : Runnable {
    override fun run() {
        try {
            source.setResult(synchronized(core.apps) { ArrayList(core.apps) })
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}

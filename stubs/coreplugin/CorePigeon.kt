// Stand-in for the Firebase core Flutter plugin's app API: per-app data-collection flags and task-to-reply forwarding.
package coreplugin

import channel.ListReply
import channel.ResultCallback
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps per-app data-collection flags in a concurrent map and relays a task's result or exception
 * to the reply once the task completes.
 */
class CorePigeon {
    interface AppApi {
        class CoreReply(wrapped: ArrayList<Any?>, result: ResultCallback) : ListReply(wrapped, result)
    }
}

class CorePluginImpl : CorePigeon.AppApi {
    companion object {
        @JvmField val dataCollection = ConcurrentHashMap<String, Boolean>()

        fun forwardResult(source: TaskCompletionSource<Void>, reply: CorePigeon.AppApi.CoreReply) {
            source.task.addOnCompleteListener {
                if (it.isSuccessful) reply.success(it.result) else reply.error(it.exception!!)
            }
        }
    }
}

// Stand-in for a plugin's background method handler (runs the call on its executor).
package plugin

import calls.PendingCall
import java.util.Collections
import java.util.concurrent.Executor
import messaging.MethodInvocation

class PluginHandler(private val executor: Executor, private val method: (MethodInvocation) -> Any?) {
    val inFlight: MutableSet<PendingCall> = Collections.synchronizedSet(HashSet())

    fun execute(call: PendingCall, done: Runnable) {
        inFlight.add(call)
        executor.execute {
            call.outcome = runCatching { method(call.call) }
            done.run()
        }
    }
}

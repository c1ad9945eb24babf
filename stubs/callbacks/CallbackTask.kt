// Stand-in for a plugin's completion task: ends the pending call and sends its outcome to the reply.
package callbacks

import calls.PendingCall
import plugin.PluginHandler

class CallbackTask(val kind: Int, val handler: PluginHandler, val call: PendingCall) : Runnable {
    override fun run() {
        handler.inFlight.remove(call)
        call.outcome!!.fold({ call.reply.success(it) }, { call.reply.error("error", it.message, null) })
    }
}

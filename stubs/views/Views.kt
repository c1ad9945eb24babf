// Stand-in for a platform view's job holder and the crash-report task that sets a key on its core.
package views

import jobs.CancelableHandle
import reporting.ReportingCore
import state.HandleState

class PlatformViewHandle {
    var currentHandle: CancelableHandle? = null
    var currentState: HandleState? = null
    val attached = ArrayList<Pair<CancelableHandle, HandleState>>()

    fun attach(handle: CancelableHandle, state: HandleState) {
        attached.add(handle to state)
    }
}

class KeyValueTask(val core: ReportingCore, val key: String, val value: String, val kind: Int) : Runnable {
    override fun run() = core.keyValues.setValue(key, value)
}

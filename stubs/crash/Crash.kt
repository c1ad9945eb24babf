// Stand-in for the crash reporter's controller (keys and handled exceptions kept in memory) and its on-demand recorder.
package crash

import java.util.concurrent.atomic.AtomicInteger

class CrashController(var settingsProvider: Any? = null) {
    val values = LinkedHashMap<String, Boolean>()
    val internalKeys = LinkedHashMap<String, String>()
    val handled = mutableListOf<Throwable>()

    fun recordValue(key: String, value: Boolean) { values[key] = value }

    fun setInternalKey(key: String, value: String) { internalKeys[key] = value }

    fun handleException(settings: Any, thread: Thread, t: Throwable, onDemand: Boolean) { handled.add(t) }
}

class OnDemandRecorder(val controller: CrashController) {
    class Counters {
        val recorded: Number = AtomicInteger()
        val dropped: Number = AtomicInteger()
    }

    val counters = Counters()
}

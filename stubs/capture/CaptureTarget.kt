// Stand-in for the capture library's target and its state: a referenced holder whose counter is read as a snapshot.
package capture

import java.lang.ref.Reference
import java.util.concurrent.atomic.AtomicLong

class CaptureTarget(@JvmField val state: Any?) {
    companion object {
        fun unwrap(state: Any?): Any? = if (state is Reference<*>) state.get() else state
    }
}

class StateHolder {
    val counter = AtomicLong()

    fun snapshot() = Snapshot(counter.get())

    class Snapshot(private val value: Long) {
        fun asLong() = value
    }
}

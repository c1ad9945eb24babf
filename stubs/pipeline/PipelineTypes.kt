// Stand-in for the camera pipeline's stage, scheduled-job and state-relay callbacks.
package pipeline

import util.Blob

fun interface Stage {
    fun deliver(blob: Blob)
}

class Scheduler {
    fun interface Job {
        fun execute()
    }
}

class StateRelay(val delegate: Callback) {
    fun interface Callback {
        fun onState(value: Value)
    }

    class Value
}

// Stand-in for the player library's playlist of media sources and its per-source event forwarder.
package playlist

import source.MediaSource

class SourceList(val listener: Listener) {
    fun interface Listener {
        fun onSourceEvent(windowIndex: Int, periodId: MediaSource.PeriodId)
    }

    inner class EventForwarder {
        val owner: SourceList get() = this@SourceList
    }
}

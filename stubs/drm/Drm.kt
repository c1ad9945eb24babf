// Stand-in for the player library's DRM session manager and its session event listener.
package drm

import android.os.Looper
import format.StreamFormat
import source.MediaSource

/**
 * The session manager only records each acquired session in a list and opens no DRM session; a
 * reference merely holds its owner, a released flag and a session.
 */
fun interface DrmEvents {
    fun onSessionEvent(windowIndex: Int, periodId: MediaSource.PeriodId?)

    class ListenerEntry(val windowIndex: Int, val periodId: MediaSource.PeriodId?)
}

class SessionManager {
    var prepareCount = 0
    var playbackLooper: Looper? = null
    val references: MutableSet<Reference> = LinkedHashSet()
    val sessions = mutableListOf<Session>()

    class Session(val looper: Looper, val events: DrmEvents.ListenerEntry?, val format: StreamFormat, val placeholder: Boolean)

    fun acquireSession(looper: Looper, events: DrmEvents.ListenerEntry?, format: StreamFormat, placeholder: Boolean) =
        Session(looper, events, format, placeholder).also { sessions.add(it) }

    inner class Reference(val eventDispatcher: DrmEvents.ListenerEntry?) {
        val owner: SessionManager get() = this@SessionManager
        var released = false
        var session: Session? = null
    }
}

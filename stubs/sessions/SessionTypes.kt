// Stand-in for the player's session manager (sessions kept in memory) and its event sink.
package sessions

import android.os.Looper
import model.TrackInfo

class SessionManager(var looper: Looper?) {
    var activeCount = 0
    val references: MutableCollection<Reference> = LinkedHashSet()
    val sessions = mutableListOf<Session>()

    fun acquire(looper: Looper, owner: Any?, info: TrackInfo, retry: Boolean): Session =
        Session(looper, owner, info).also { sessions.add(it) }

    class Session(val looper: Looper, val owner: Any?, val info: TrackInfo)

    inner class Reference(val owner: Any?) {
        val outer: SessionManager get() = this@SessionManager
        var released = false
        var session: Session? = null
    }
}

fun interface EventSink {
    fun post(key: Int, value: Any?)

    class Entry(val key: Int, val value: Any?)
}

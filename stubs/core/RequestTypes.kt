// Stand-in for the camera core's request events, capture error, state update and tagged logger.
package core

import android.util.Log
import app.dispatch2.StateSource

class Request {
    fun interface Listener {
        fun onEvent(event: Event)
    }

    class Event
}

class CaptureException(message: String, cause: Throwable?) : Exception(message, cause)

class StateUpdate(val source: StateSource)

object LogWriter {
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun error(tag: String, message: String, e: Throwable) {
        Log.e(tag, message, e)
    }
}

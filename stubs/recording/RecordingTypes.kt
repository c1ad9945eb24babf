// Stand-in for the recorder's session listener, record events and surface slot.
package recording

import android.view.Surface
import functional.Sink

class Recorder {
    class Session(private val listener: Sink<RecordEvent>) {
        fun listener(): Sink<RecordEvent> = listener
    }
}

class RecordEvent

class SurfaceSlot(val surfaceCallback: Callback) {
    fun interface Callback {
        fun onSurface(surface: Surface)
    }
}

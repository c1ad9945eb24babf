// Stand-in for the player library's audio renderer, its sink listener and its event dispatcher.
package audio

import android.os.Handler

interface Sink {
    class Config
    interface Listener
}

fun interface RendererEvents {
    fun onConfigEvent(config: Sink.Config)

    class Dispatcher(val handler: Handler?, val listener: RendererEvents)
}

class AudioRenderer(val eventDispatcher: RendererEvents.Dispatcher) {
    inner class SinkListener : Sink.Listener {
        val owner: AudioRenderer get() = this@AudioRenderer
    }
}

// Stand-in for the renderer's event dispatcher.
package renderer

import model.FrameInfo

class RendererEvents {
    fun interface Listener {
        fun onFrameInfo(info: FrameInfo)
    }

    class Dispatcher(val listener: Listener)
}

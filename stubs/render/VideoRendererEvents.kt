// Stand-in for the second player library copy's video renderer events and the video size they carry.
package render

fun interface VideoRendererEvents {
    fun onSizeChanged(size: VideoSize)

    class Dispatcher(val listener: VideoRendererEvents)
}

class VideoSize(val width: Int, val height: Int)

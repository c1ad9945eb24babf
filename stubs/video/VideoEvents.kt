// Stand-in for the player library's video event listener and its dispatcher.
package video

fun interface VideoEvents {
    fun onReleased(name: String)

    class Dispatcher(val listener: VideoEvents)
}

// Stand-in for the batching event queue and its queued events.
package batching

fun interface EventQueue {
    fun dispatch(type: Int, payload: Any?)

    class Event(val type: Int, val payload: Any?)
}

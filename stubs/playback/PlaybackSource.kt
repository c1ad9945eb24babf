// Stand-in for the player's media source: child-source errors go to its event listener.
package playback

import source.SourceSpec

class PlaybackSource(@JvmField val eventListener: Listener) {
    fun interface Listener {
        fun onError(windowIndex: Int?, periodId: SourceSpec.PeriodId?, error: Exception)
    }

    class EventForwarder(@JvmField val `this$0`: PlaybackSource)
}

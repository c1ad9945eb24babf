// Stand-in for the player's playback queue: child-source events go to its listener; stats object.
package playback

import source.SourceTree

class PlaybackQueue(val listener: Listener) {
    fun interface Listener {
        fun onSourceEvent(index: Int, key: SourceTree.Key)
    }

    inner class EventForwarder {
        val outer: PlaybackQueue get() = this@PlaybackQueue
    }
}

class Stats

// Stand-in for the media status tracker: a status guarded by its lock.
package media

class StatusTracker(@Volatile var status: Int) {
    val lock = Any()

    fun interface Listener {
        fun onStatus(status: Int)
    }
}

// Stand-in for the shrinker's enum-name helper: the name of an int-coded encoder state (1-based, 0 = null).
package android.support.v4.media.session

object a_2 {
    private val names = arrayOf(
        "CONFIGURED", "STARTED", "PAUSED", "STOPPING", "PENDING_START",
        "PENDING_START_PAUSED", "PENDING_RELEASE", "ERROR", "RELEASED"
    )

    @JvmStatic
    fun y(value: Int): String = names.getOrNull(value - 1) ?: "null"
}

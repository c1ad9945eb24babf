// Stand-in for the second player library copy's progressive media period and its source callback.
package stream

import parse.SeekTable

fun interface PeriodCallback {
    fun onInfoRefreshed(durationUs: Long, isSeekable: Boolean, isLive: Boolean)
}

class StreamPeriod(val listener: Any?, val length: Long, val headers: Any?) {
    var seekMap: SeekTable? = null
    var durationUs = -9223372036854775807L
    var isLive = false
    var dataType = 1
    var prepared = false

    fun finishPrepare() {
        if (!prepared && seekMap != null) prepared = true
    }
}

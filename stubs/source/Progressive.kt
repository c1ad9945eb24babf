// Stand-in for the player library's progressive media period, its source listener and the media period id.
package source

import extract.SeekMap

fun interface PeriodListener {
    fun onInfoRefreshed(durationUs: Long, isSeekable: Boolean, isLive: Boolean)
}

interface MediaSource {
    class PeriodId(val periodUid: Any, val windowSequenceNumber: Long)
}

class ProgressivePeriod(val listener: Any?, val hasLength: Boolean, val headers: Any?) {
    var seekMap: SeekMap? = null
    var durationUs = -9223372036854775807L
    var isLive = false
    var dataType = 1
    var prepared = false

    fun finishPrepare() {
        if (!prepared && seekMap != null) prepared = true
    }
}

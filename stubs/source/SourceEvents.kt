// Stand-in for the player's source events: a period id, a listener for (window index, period id) and its event.
package source

interface SourceSpec {
    class PeriodId
}

fun interface SourceEvents {
    fun dispatch(index: Int, periodId: SourceSpec.PeriodId?, data: EventData)

    class Target(val index: Int, val periodId: SourceSpec.PeriodId?)
}

class EventData

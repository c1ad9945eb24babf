// Stand-in for a cancelable background job's handle.
package jobs

class CancelableHandle {
    var finished = false
    var cancelled = false

    fun isFinished() = finished || cancelled

    fun cancel(): Boolean {
        if (isFinished()) return false
        cancelled = true
        return true
    }
}

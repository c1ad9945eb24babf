// Stand-in for a cancelable background job's handle.
package jobs

class CancelableHandle {
    var cancelled = false

    fun isFinished() = cancelled

    fun cancel() {
        cancelled = true
    }
}

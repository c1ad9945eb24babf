// Stand-in for the crash-report log writer: one timestamped line into the core's log.
package reportlog

import reporting.ReportingCore

class LogEntryTask(val core: ReportingCore, val elapsedMs: Long, val message: String) : Runnable {
    override fun run() {
        core.log.add("$elapsedMs $message")
    }
}

// Stand-in for the crash-report non-fatal task: records the error with extra keys on the core.
package reports

import reporting.ReportingCore

class ErrorReportTask(val core: ReportingCore, val error: Throwable, val keys: Map<String, String>, val kind: Int) :
    Runnable {
    override fun run() = core.record(error, false, keys)
}

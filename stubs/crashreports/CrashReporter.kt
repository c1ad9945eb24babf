// Stand-in for the crash-report SDK entry point: one instance holding its core.
package crashreports

import reporting.ReportingCore

class CrashReporter private constructor(@JvmField val core: ReportingCore) {
    companion object {
        private val shared by lazy { CrashReporter(ReportingCore()) }

        @JvmStatic fun getInstance(): CrashReporter = shared
    }
}

// Stand-in for the crash-report fatal path: records the error as fatal on the reporter's core right away.
package crashes

import crashreports.CrashReporter

object FatalReporter {
    @JvmStatic fun record(error: Throwable) = CrashReporter.getInstance().core.record(error, true, emptyMap())
}

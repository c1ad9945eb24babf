// Stand-in for the crash-report core: custom keys, log and reports kept in memory, tasks run on its worker.
package reporting

import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ReportingCore {
    val keyValues = KeyValues()
    val workers = Workers()
    val startTime = System.currentTimeMillis()
    val log: MutableList<String> = Collections.synchronizedList(ArrayList())
    val reports: MutableList<Report> = Collections.synchronizedList(ArrayList())

    /**
     * Reports are only kept in this list, whereas Crashlytics persists non-fatal events to disk
     * for a later upload.
     */
    fun record(error: Throwable, fatal: Boolean, extraKeys: Map<String, String>) {
        reports.add(Report(error, fatal, keyValues.snapshot() + extraKeys))
    }
}

class KeyValues {
    private val values = LinkedHashMap<String, String>()

    @Synchronized fun setValue(key: String, value: String) {
        values[key] = value
    }

    @Synchronized fun snapshot(): Map<String, String> = LinkedHashMap(values)
}

class Workers {
    val common: ExecutorService =
        Executors.newSingleThreadExecutor { Thread(it, "crash-common").apply { isDaemon = true } }
}

class Report(val error: Throwable, val fatal: Boolean, val keys: Map<String, String>)

// Stand-in for the crash-report plugin's handler: turns a Dart stack frame map into a StackTraceElement.
package errors

class ErrorReportHandler {
    companion object {
        @JvmStatic fun toStackTraceElement(frame: Map<String, Any?>): StackTraceElement? {
            val method = frame["method"] as? String ?: return null
            val line = (frame["line"] as? Number)?.toInt() ?: -1
            return StackTraceElement(frame["class"] as? String ?: "", method, frame["file"] as? String, line)
        }
    }
}

// Stand-in for the crash-report service's sent report: session id and report file.
package he

import java.io.File

class w_2(private val sessionId: String, private val file: File) {
    fun b(): File = file
    fun c(): String = sessionId
}

// Stand-in for the pipeline's byte blob, with its whole-file reader.
package util

import java.io.File

class Blob(val bytes: ByteArray) {
    companion object {
        @JvmStatic
        fun readFile(file: File): ByteArray = file.readBytes()
    }
}

// Stand-in for the profile installer's delayed work runnable (kind 15 writes the install marker).
package e

import android.content.Context
import java.io.File

class o_2(private val a: Any?, private val b: Int) : Runnable {
    override fun run() {
        if (b == 15) File((a as Context).filesDir, "profileinstaller_marker").writeText(System.currentTimeMillis().toString())
    }
}

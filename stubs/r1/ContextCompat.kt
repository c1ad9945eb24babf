// Stand-in for the support library's context helpers.
package r1

import android.content.Context
import java.util.concurrent.Executor

class a_2 {
    companion object {
        @JvmStatic
        fun getMainExecutor(context: Context): Executor = context.mainExecutor
    }
}

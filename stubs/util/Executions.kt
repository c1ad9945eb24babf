// Stand-in for the cloud database's task helpers: a direct executor and a continuation that drops the result.
package util

import com.google.android.gms.tasks.Continuation
import java.util.concurrent.Executor

object Executions {
    @JvmField val DIRECT = Executor { it.run() }
}

object Transforms {
    @JvmField val VOID_RESULT = Continuation<Any?, Void?> { task ->
        task.exception?.let { throw it }
        null
    }
}

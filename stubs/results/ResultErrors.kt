// Stand-in for the cloud database plugin's error reply: the task's cause goes to the result's error.
package results

import bridge.Messages
import java.util.concurrent.ExecutionException

object ResultErrors {
    @JvmStatic fun fail(result: Messages.VoidResult, e: Exception) =
        result.error(if (e is ExecutionException) e.cause ?: e else e)
}

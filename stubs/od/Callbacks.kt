// Stand-in for the futures library's callback listener: reports a done future's outcome to a callback.
package od

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

class c_2 {
    interface Callback {
        fun onSuccess(v: Any?)
        fun onFailure(t: Throwable)
    }

    class a_2(private val future: Future<*>, private val callback: Callback) : Runnable {
        override fun run() {
            val value = try {
                future.get()
            } catch (e: ExecutionException) {
                callback.onFailure(e.cause ?: e)
                return
            } catch (e: Throwable) {
                callback.onFailure(e)
                return
            }
            callback.onSuccess(value)
        }
    }
}

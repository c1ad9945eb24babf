// Stand-in for the Google sign-in plugin: its delegate's pending operation and an in-memory sign-in client.
package signin

import channel.ListReply
import channel.ResultCallback
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class SignInPigeon {
    interface SignInApi
}

class SignInReply(wrapped: ArrayList<Any?>, result: ResultCallback) : ListReply(wrapped, result)

class SignInClient {
    var account: String? = null

    /**
     * Sign-out here clears the field and returns a completed task, whereas Google's sign-in client
     * completes its task asynchronously.
     */
    fun signOut(): Task<Void?> {
        account = null
        return Tasks.forResult(null)
    }
}

class SignInPlugin {
    class Delegate(val signInClient: SignInClient) : SignInPigeon.SignInApi {
        var pendingMethod: String? = null
        private var pendingReply: SignInReply? = null

        fun setPendingOperation(method: String, user: Any?, reply: SignInReply?, flag: Any?, text: Any?, data: Any?) {
            check(pendingMethod == null) { "Concurrent operations detected: $pendingMethod, $method" }
            pendingMethod = method
            pendingReply = reply
        }

        fun finishPending(error: Exception?) {
            val reply = pendingReply
            pendingMethod = null
            pendingReply = null
            if (error == null) reply?.success(null) else reply?.error(error)
        }
    }
}

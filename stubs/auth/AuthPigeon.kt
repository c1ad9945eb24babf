// Stand-in for the Firebase Auth Flutter plugin: its Pigeon APIs, host state (secrets, assertions, clients) and replies.
package auth

import authsdk.AuthClient
import authsdk.OneTimeAssertion
import authsdk.OneTimeSecret
import channel.ListReply
import channel.ResultCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import common.ServiceException

class AuthPigeon {
    interface AssertionApi
    interface AuthApi
    class AppInfo(val appName: String)

    companion object {
        fun wrapError(e: Throwable): ArrayList<Any?> = o2.b_2.F0(e)
    }
}

class AssertionApiImpl : AuthPigeon.AssertionApi {
    companion object {
        @JvmField val secrets = HashMap<String?, OneTimeSecret>()
    }
}

class AuthHostApi : AuthPigeon.AuthApi {
    companion object {
        @JvmField val assertions = HashMap<String, OneTimeAssertion>()
        @JvmField val clients = HashMap<String, AuthClient>()

        /**
         * An unknown app name throws ServiceException here; in Firebase, FirebaseApp.getInstance
         * throws IllegalStateException for a name with no app.
         */
        fun getAuth(app: AuthPigeon.AppInfo?): AuthClient =
            clients[app?.appName] ?: throw ServiceException("no-app", "No Firebase app named ${app?.appName}")
    }
}

class AuthReply(wrapped: ArrayList<Any?>, result: ResultCallback) : ListReply(wrapped, result)

object AuthExceptions {
    fun toReplyError(e: ServiceException): Throwable = RuntimeException("[firebase_auth/${e.code}] ${e.message}", e)
}

class TaskCompleteListener(val reply: AuthReply, val kind: Int) : OnCompleteListener<Void?> {
    override fun onComplete(task: Task<Void?>) {
        val e = task.exception
        when {
            e == null -> reply.success(task.result)
            e is ServiceException -> reply.error(AuthExceptions.toReplyError(e))
            else -> reply.error(e)
        }
    }
}

// Stand-in for the auth SDK: a client holding its outstanding action codes, and the one-time secret/assertion types.
package authsdk

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import common.ServiceException

class AuthClient {
    val pendingCodes = HashSet<String>()

    fun submitCode(code: String?): Task<Void?> =
        if (pendingCodes.remove(code)) Tasks.forResult(null)
        else Tasks.forException(ServiceException("invalid-action-code", "The action code is invalid."))
}

class OneTimeSecret

class OneTimeAssertion(val code: String?, val secret: OneTimeSecret?, val enrollmentId: String?)

// Stand-in for the auth service's multi-factor enrollment of a signed-in user, kept in memory.
package zd

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class c0_2(@JvmField val a: String?, @JvmField val b: String?) {
    companion object {
        @JvmStatic
        fun E(verificationId: String?, code: String?) = c0_2(verificationId, code)
    }
}

class g0_2(@JvmField val a: c0_2)

class v_2 {
    @JvmField val enrolled = ArrayList<Pair<g0_2, String?>>()

    fun a(assertion: g0_2, displayName: String?): Task<Any?> {
        enrolled.add(assertion to displayName)
        return Tasks.forResult(null)
    }
}

// Stand-in for the auth plugin's pigeon types, its app lookup and its task reply forwarding.
package bi

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class u_2 {
    interface l_2
    class a_2(@JvmField val a: String)
    class w_2(@JvmField val a: String?, @JvmField val b: String?)
}

class p1_2(private val wrapped: ArrayList<Any?>, private val reply: vh.a_2) {
    fun b(v: Any?) {
        wrapped.add(0, v)
        reply.a(wrapped)
    }
    fun a(t: Throwable) = reply.a(o2.b_2.F0(t))
}

class r_2 {
    companion object {
        @JvmField val users = HashMap<String, zd.v_2>()

        @JvmStatic
        fun c(app: u_2.a_2?): zd.v_2 = users[app?.a] ?: throw sf.a_2("No signed-in user for app ${app?.a}")
    }
}

class c_2(private val result: p1_2, @JvmField val kind: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        if (task.isSuccessful) result.b(task.result) else result.a(task.exception!!)
    }
}

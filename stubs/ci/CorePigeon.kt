// Stand-in for the Firebase core plugin's pigeon API, its implementation and task reply forwarding.
package ci

import com.google.android.gms.tasks.TaskCompletionSource

class b_2 {
    interface b_3
}

class `b_2$b_3$c`(private val wrapped: ArrayList<Any?>, private val reply: vh.a_2) {
    fun success(v: Any?) {
        wrapped.add(0, v)
        reply.a(wrapped)
    }
    fun error(t: Throwable) = reply.a(o2.b_2.F0(t))
}

open class a_2 : b_2.b_3 {
    @JvmField val apps = ArrayList<String>()

    companion object {
        @JvmStatic
        fun d(source: TaskCompletionSource<Any?>, callback: `b_2$b_3$c`) {
            source.task.addOnCompleteListener {
                if (it.isSuccessful) callback.success(it.result) else callback.error(it.exception!!)
            }
        }
    }
}

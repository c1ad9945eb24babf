// Stand-in for the path plugin's pigeon API and its Context-backed implementation.
package ri

import android.content.Context

class a_2 {
    interface b_2
    companion object {
        @JvmStatic
        fun a(e: Throwable): ArrayList<Any?> = o2.b_2.F0(e)
    }
}

class b_2(@JvmField val a: Context) : a_2.b_2

// Stand-in for the fragment library's special-effects controller, its queued operations and the fragment view.
package androidx.fragment.app

import android.view.View
import android.view.ViewGroup

class m0_2(@JvmField val a: ViewGroup) {
    @JvmField
    val b: MutableList<c_2> = ArrayList()

    open class c_2(@JvmField val a: Int, @JvmField val c: Fragment)

    class b_2(a: Int, c: Fragment) : c_2(a, c)
}

open class Fragment {
    @JvmField
    var X: View? = null
}

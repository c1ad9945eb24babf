// Stand-in for the fragment library's operation-state helper: applies an int-coded state (1 removed, 2 visible, 3 gone, 4 invisible) to a view.
package androidx.datastore.preferences.protobuf

import android.view.View
import android.view.ViewGroup

object h_2 {
    @JvmStatic
    fun b(state: Int, view: View?, container: ViewGroup) {
        if (view == null) return
        when (state) {
            1 -> (view.parent as? ViewGroup)?.removeView(view)
            2 -> {
                if (view.parent == null) container.addView(view)
                view.visibility = View.VISIBLE
            }
            3 -> view.visibility = View.GONE
            4 -> view.visibility = View.INVISIBLE
        }
    }
}

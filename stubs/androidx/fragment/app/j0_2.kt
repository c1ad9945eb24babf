// Stand-in for the fragment library's transition helper: a view's bounds on screen, measured by Android.
package androidx.fragment.app

import android.graphics.Rect
import android.view.View

open class j0_2 {
    companion object {
        @JvmStatic fun g(view: View?, rect: Rect) {
            if (view == null) return
            val loc = IntArray(2)
            view.getLocationOnScreen(loc)
            rect.set(loc[0], loc[1], loc[0] + view.width, loc[1] + view.height)
        }
    }
}

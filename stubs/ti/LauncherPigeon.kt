// Stand-in for the launcher plugin's pigeon API: whether an activity can open a URL, asked of Android.
package ti

import android.content.Context
import android.content.Intent
import android.net.Uri

class a_2 {
    interface d_2
    companion object {
        @JvmStatic
        fun a(e: Throwable): ArrayList<Any?> = o2.b_2.F0(e)
    }
}

class b_2(@JvmField val a: Context) : a_2.d_2 {
    fun b(url: String?): Any? = Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(a.packageManager) != null
}

// Stand-in for a two-string lookup Pigeon API, backed by Android SharedPreferences (file name, key).
package stringpairs

import android.content.Context

class StringPairPigeon {
    interface StringPairApi

    companion object {
        fun wrapError(e: Throwable): ArrayList<Any?> = o2.b_2.F0(e)
    }
}

class StringPairApiImpl(val context: Context) : StringPairPigeon.StringPairApi {
    fun query(file: String?, key: String?): Any? = context.getSharedPreferences(file, Context.MODE_PRIVATE).all[key]
}

// Stand-in for the path_provider plugin's Pigeon API and its Context-backed implementation.
package paths

import android.content.Context

class PathPigeon {
    interface PathApi

    companion object {
        fun wrapError(e: Throwable): ArrayList<Any?> = o2.b_2.F0(e)
    }
}

class PathApiImpl(val context: Context) : PathPigeon.PathApi

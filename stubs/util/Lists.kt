// Stand-in for the webview plugin's reply-list helpers (the same helpers as o2.b_2).
package util

object Lists {
    fun single(value: Any?): List<Any?> = o2.b_2.f0(value)

    fun wrapError(e: Throwable): List<Any?> = o2.b_2.F0(e)
}

// Stand-in for Flutter's Pigeon message channel: a positional-list handler, its reply callback and a list reply wrapper.
package channel

class MessageChannel {
    interface MethodCallHandler {
        fun handleMethodCall(methodCall: Any?, result: ResultCallback)
    }
}

fun interface ResultCallback {
    fun reply(reply: Any?)
}

open class ListReply(private val wrapped: ArrayList<Any?>, protected val result: ResultCallback) {
    fun success(value: Any?) {
        wrapped.add(0, value)
        result.reply(wrapped)
    }

    open fun error(e: Throwable) = result.reply(o2.b_2.F0(e))
}

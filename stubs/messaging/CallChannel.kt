// Stand-in for a plugin's method channel: a method call and the reply it answers to.
package messaging

class MethodInvocation(val method: String, val arguments: Any?)

class CallChannel {
    interface Reply {
        fun success(result: Any?)
        fun error(code: String, message: String?, details: Any?)
    }
}

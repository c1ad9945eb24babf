// Stand-in for the image-compress plugin's method call with its reply.
package compress

class CompressHandler(val call: Call, private val replyTo: (Any?) -> Unit) {
    class Call(val arguments: Any?)

    fun reply(value: Any?) = replyTo(value)
}

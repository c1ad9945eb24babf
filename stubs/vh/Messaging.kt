// Stand-in for the Flutter binary messenger: named channels, message handlers and replies, in memory.
package vh

fun interface a_2 { fun a(o: Any?) }

class Messenger {
    @JvmField val handlers = HashMap<String, b_2.c_2>()

    fun send(name: String, message: Any?, reply: b_2.d_2?) {
        val handler = handlers[name]
        if (handler == null) reply?.a(null) else handler.g(message, a_2 { reply?.a(it) })
    }
}

class b_2<T>(private val messenger: Messenger, private val name: String, @JvmField val codec: Any?, queue: Any?) {
    fun interface c_2 { fun g(message: Any?, reply: a_2) }
    interface d_2 { fun a(o: Any?) }

    fun a(message: T, reply: d_2?) = messenger.send(name, message, reply)
}

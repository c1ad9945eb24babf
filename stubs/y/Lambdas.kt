// Stand-in for the camera/player libraries' small lambda classes in package y.
package y

class m_2(private val a: Int, private val b: Any?, private val c: Any?) : Runnable {
    override fun run() {
        if (a == 14) {
            (b as n3.h_2.a_2).b.y(c as n3.i_2.a_2)
        }
    }
}

open class n_2(@JvmField var a: Any?) {
    fun y(): Any? = a
}

class i_2(@JvmField val a: n_2, @JvmField val b: Any?) : adapter.FutureAdapter.Resolver<Any?> {
    override fun f(completer: adapter.FutureAdapter.Completer<Any?>): Any? {
        completer.set(b)
        return "value of $a"
    }
}

class f0_2(@JvmField val a: android.media.MediaFormat, @JvmField val b: Int)

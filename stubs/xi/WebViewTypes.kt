// Stand-in for the webview plugin's instance manager, asset lookup and webview client flag.
package xi

open class c_2 {
    @JvmField val b = HashMap<Long, Any>()
    @JvmField val c = java.util.IdentityHashMap<Any, Long>()
    @JvmField val d = HashMap<Long, Any>()
    @JvmField val f = HashSet<Long>()
}

open class a0_2 {
    @JvmField val paths = HashMap<String, String>()
    fun a(name: String): Any? = paths[name]
}

class k2_2 {
    class b_2 { @JvmField var e = false }
}

// Stand-in for the webview plugin's instance manager, asset lookup and webview client flag.
package xi

open class c_2 {
    @JvmField val b = HashMap<Long, Any>()
    @JvmField val c = java.util.IdentityHashMap<Any, Long>()
    @JvmField val d = HashMap<Long, Any>()
    @JvmField val f = HashSet<Long>()
}

// The host's asset manager: an asset's lookup key is its name under the app's flutter_assets folder.
open class a0_2 {
    fun a(name: String): Any? = "flutter_assets/$name"
}

class k2_2 {
    class b_2 { @JvmField var e = false }
}

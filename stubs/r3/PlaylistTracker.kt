// Stand-in for player-library copy A's HLS playlist tracker pieces.
package r3

class o_2(@JvmField val c: Any?)

class k(@JvmField val m: String)

class m_2(@JvmField val b: Listener) {
    fun interface Listener { fun h(url: String) }
    class a_2(@JvmField val `this$0`: m_2)
}

// Stand-in for the analytics connector: registers a listener under an origin.
package sd

fun interface a_2 { fun b(origin: String, listener: de.b_2): b_2? }

class b_2(@JvmField val a: String)

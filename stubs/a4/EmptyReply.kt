// Stand-in for the camera plugin's kind-switched reply callbacks; kind 14 is an empty reply.
package a4

class b0_2(@JvmField val kind: Int) : zh.b0_2.h1_2.a_2 {
    override fun a(o: Any?) {}
}

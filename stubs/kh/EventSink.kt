// Stand-in for the camera plugin's event sink.
package kh

class b_2 {
    fun interface b_3 { fun b(event: zh.p_2.a_2) }
}

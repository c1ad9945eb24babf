// Stand-in for the encoder library's surface callback.
package e1.k

class c_2 {
    fun interface a_2 { fun a(surface: android.view.Surface) }
}

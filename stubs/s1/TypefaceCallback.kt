// Stand-in for the font library's typeface callback.
package s1

class d_2 {
    fun interface d_3 { fun c(typeface: android.graphics.Typeface) }
}

// Stand-in for a library's one-value callback.
package vi

class c_2 {
    interface a_2 { fun a(o: Any?) }
}

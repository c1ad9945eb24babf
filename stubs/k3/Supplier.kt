// Stand-in for the media3 player copy's value supplier.
package k3

class g_2 {
    interface a_2 { fun get(): Any? }
}

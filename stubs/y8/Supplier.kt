// Stand-in for the other player copy's value supplier.
package y8

class g_2 {
    interface a_2 { fun get(): Any? }
}

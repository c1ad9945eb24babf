// Stand-in for the other player copy's listener event.
package ua

class l_2 {
    interface a_2 { fun invoke(o: Any?) }
}

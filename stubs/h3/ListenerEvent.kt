// Stand-in for the media3 player copy's listener event.
package h3

class k {
    interface a_2 { fun invoke(o: Any?) }
}

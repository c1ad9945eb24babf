// Stand-in for a player-library class whose static is read for its initialisation.
package b4

class a_2 {
    companion object { @JvmField var C = false }
}

// Stand-in for the player's session handler receiving stats through a relay.
package session

import playback.Stats

fun interface SessionHandler {
    fun onStats(stats: Stats)

    class Relay(val handler: SessionHandler)
}

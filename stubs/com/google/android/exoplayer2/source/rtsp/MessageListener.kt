// Stand-in for exoplayer2's RTSP client message listener: received message lines are kept in order.
package com.google.android.exoplayer2.source.rtsp

class d_2 {
    class b_2 {
        val messages = mutableListOf<List<*>>()
        companion object {
            @JvmStatic fun a(listener: b_2, lines: List<*>) { listener.messages.add(lines) }
        }
    }
}

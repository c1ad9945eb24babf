// Stand-in for the media3 player copy's cue group.
package g3

class b_2(@JvmField val a: List<CharSequence>)

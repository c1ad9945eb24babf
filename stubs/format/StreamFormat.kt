// Stand-in for the player library's stream format.
package format

class StreamFormat

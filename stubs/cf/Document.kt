// Stand-in for the cloud database's document with its snapshot version.
package cf

class s0_2(@JvmField val a: Any?, @JvmField val b: Long)

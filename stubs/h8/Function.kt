// Stand-in for a library's one-argument function.
package h8

interface g_2 { fun apply(o: Any?): Any? }

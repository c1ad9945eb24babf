// Stand-in for the transport library's event transformer.
package a2

interface d_2 { fun apply(o: Any?): Any? }

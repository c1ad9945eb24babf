// Stand-in for a library's value supplier.
package f2

interface c_2 { fun get(): Any? }

// Stand-in for the crash-report service's breadcrumb.
package ge

class a_2(@JvmField val a: String)

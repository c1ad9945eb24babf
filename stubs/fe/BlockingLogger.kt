// Stand-in for the crash-report service's blocking analytics event logger.
package fe

import java.util.concurrent.TimeUnit

class c_2(@JvmField val a: c0.e_2, @JvmField val b: TimeUnit)

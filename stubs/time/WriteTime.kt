// Stand-in for the cloud database's local write timestamp.
package time

import java.util.Date

class WriteTime(val date: Date)

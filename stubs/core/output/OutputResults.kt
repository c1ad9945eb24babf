// Stand-in for the camera library's saved-file capture result.
package core.output

import android.net.Uri

class OutputResults(val savedUri: Uri?)

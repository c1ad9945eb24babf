// Stand-in for androidx.activity's visual-media request: the media type to pick.
package requests

import contracts.MediaPickerContract

class MediaRequest {
    var mediaType: MediaPickerContract.VideoType? = null
}

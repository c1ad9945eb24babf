// Stand-in for the image-compress plugin's debug-log switch.
package settings

object CompressSettings {
    @JvmField
    var logEnabled = false
}

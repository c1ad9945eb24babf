// Stand-in for androidx.browser's CustomTabsClient.getPackageName: the default browser or a listed package with a Custom Tabs service.
package browser

import android.content.Context
import android.content.Intent
import android.net.Uri

object BrowserClient {
    fun findPackageName(context: Context, packages: List<String>, ignoreDefault: Boolean): String? {
        val pm = context.packageManager
        val default = if (ignoreDefault) null
            else pm.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0)?.activityInfo?.packageName
        return (listOfNotNull(default) + packages).firstOrNull {
            pm.resolveService(Intent("android.support.customtabs.action.CustomTabsService").setPackage(it), 0) != null
        }
    }
}

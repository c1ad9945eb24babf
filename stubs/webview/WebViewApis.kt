// Stand-in for the webview_flutter plugin's Pigeon APIs (type checks only) and its cookie-removal reply path.
package webview

import android.webkit.ValueCallback
import channel.ResultCallback
import util.Lists

/**
 * These Impl classes have empty bodies here, unlike the plugin's own classes, which implement the
 * host calls.
 */
interface ClientCertRequestApi
class ClientCertRequestApiImpl : ClientCertRequestApi
interface CookieManagerApi
class CookieManagerApiImpl : CookieManagerApi
interface PermissionRequestApi
class PermissionRequestApiImpl : PermissionRequestApi
interface SslCertificateApi
class SslCertificateApiImpl : SslCertificateApi
interface ViewApi
class ViewApiImpl : ViewApi

class ResultForwarder(val result: ResultCallback, val kind: Int) {
    fun success(value: Any?) = result.reply(Lists.single(value))
}

class CookieRemovalCallback(val forwarder: ResultForwarder) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean) = forwarder.success(value)
}

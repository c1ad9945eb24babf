/*
 * Drives PigeonCallHandler through its selector numbers under Robolectric. Each selector is paired
 * with a target object, and the test checks the reply list or the change it makes to that target.
 * Most tests go through call, which builds a handler for the selector, sends the arguments and
 * pumps the main looper until the reply callback fires. The shared InstanceManager m hands out the
 * ids that arguments use to refer to objects. The lazily built activity and picker delegate back
 * the picker, path, preference and launcher cases. A few tests call replyResult, apply or
 * resolveFilePath on a handler directly.
 */
package app.bridge

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.database.MatrixCursor
import android.graphics.*
import android.hardware.biometrics.BiometricManager
import android.net.http.SslCertificate
import android.os.Looper
import android.view.View
import android.webkit.*
import auth.*
import authsdk.*
import camera.*
import capture.*
import channel.ResultCallback
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import coreplugin.CorePluginImpl
import deviceauth.DeviceAuthApiImpl
import imagepicker.*
import imagepicker.ImagePickerApi.*
import imagepicker.ImagePickerApi.SourceType.*
import io.flutter.embedding.engine.renderer.FlutterRenderer
import launcher.LauncherApiImpl
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import paths.PathApiImpl
import serialization.RecordDecoder
import signin.*
import store.LocalStore
import stringpairs.StringPairApiImpl
import usecase.PreviewUseCase
import webview.*
import java.io.*
import java.util.Date
import java.util.concurrent.Executor

/**
 * Robolectric supplies the activity, package manager, looper and biometric shadows that the
 * targets below depend on.
 */
@RunWith(RobolectricTestRunner::class)
class PigeonCallHandlerTest {
    /**
     * Built only when a test first touches it, and reused for the rest of that test by pd and the
     * path, preference and launcher targets.
     */
    private val act by lazy { Robolectric.buildActivity(Activity::class.java).get() }
    /**
     * Tied to act, so the first use of pd also builds the activity.
     */
    private val pd by lazy { ImagePickerDelegate(act) }
    /**
     * addInstance returns the ids the bridged APIs take as arguments, and getInstance turns a
     * returned id back into its object, as bindUseCases does.
     */
    private val m = InstanceManager()

    /**
     * Returns the reply list, or null if no reply arrives within 100 rounds of idling and 5 ms
     * sleeps, at least half a second of waiting.
     */
    private fun call(sel: Int, target: Any?, args: Any?): List<*>? {
        var got: List<*>? = null
        // The reply must be a list, because a reply of any other type makes this cast throw.
        PigeonCallHandler(target, sel).handleMethodCall(args, ResultCallback { got = it as List<*> })
        // Some targets reply later through the main looper or another thread, so the loop idles
        // the Robolectric looper between sleeps and does nothing more once got is set.
        repeat(100) { if (got == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) } }
        return got
    }

    @Test fun replyResult() {
        val got = ArrayList<CameraApi.ErrorData?>()
        // With selector 0 and a CameraApi.Result target, replyResult forwards to that result's
        // callback, and got collects each call in order.
        val h = PigeonCallHandler(CameraApi.Result<CameraApi.ErrorData?> { got.add(it) }, 0)
        h.replyResult(null, null)
        h.replyResult("denied", "none")
        assertNull(got[0])
        assertEquals("denied" to "none", got[1]!!.code to got[1]!!.description)
        // A null code gives a null ErrorData and a code with a description gives both fields, but
        // a code with a null description throws instead of replying.
        assertThrows(IllegalStateException::class.java) { h.replyResult("denied", null) }
    }

    @Test fun applyChanges() {
        val store = LocalStore().apply { documents["a"] = 1 }
        // Each pair is a key and a new value: the null for a removes a from the store, and b is
        // written as 2, leaving only b.
        PigeonCallHandler(listOf("a" to null, "b" to 2), 0).apply(store)
        assertEquals(mapOf("b" to 2), store.documents)
    }

    @Test fun applyClearsFirestore() {
        // The file name joins the constructor's two strings, k then d, and selector 1 is expected
        // to delete this file.
        val db = act.getDatabasePath("firestore.k.d").apply { parentFile!!.mkdirs(); writeText("x") }
        // The executor runs the clearing work, and Runnable::run runs it inline, so the returned
        // Task is already finished when it is checked.
        val task = PigeonCallHandler(FirebaseFirestore(act, "d", "k"), 1).apply(Executor(Runnable::run)) as Task<*>
        assertTrue(task.isSuccessful && !db.exists())
    }

    @Test fun applyDecodesRow() {
        // The cursor is placed on its single row first; apply reads id 7 and a 2-byte blob, and
        // the decoder returns 7 + 2 = 9.
        val cursor = MatrixCursor(arrayOf("id", "data")).apply { addRow(arrayOf(7, byteArrayOf(1, 2))); moveToFirst() }
        assertEquals(9, PigeonCallHandler(RecordDecoder { id, data -> id + data!!.size }, 2).apply(cursor))
    }

    @Test fun resolvePath() {
        val src = File(act.cacheDir, "big.jpg")
        src.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val got = ArrayList<Any?>()
        // setPendingCall installs the options and a reply that appends to got; resolveFilePath
        // answers through it, and the first string of the first list is returned.
        fun resolve(o: ImagePickerDelegate.ImageOptions?, path: String): Any? {
            pd.setPendingCall(o, null, PickerReply(ArrayList(), { got.add(it) }))
            PigeonCallHandler(pd, 0).resolveFilePath(path)
            return (got.last() as List<List<String>>)[0][0]
        }
        // With options (80, 99, 99.0) the 40x20 JPEG comes back at its own path and the source
        // file still exists.
        assertEquals(src.path to true, resolve(ImagePickerDelegate.ImageOptions(80, 99, 99.0), src.path) to src.exists())
        val out = resolve(ImagePickerDelegate.ImageOptions(80, 10, 10.0), src.path) as String
        // With options (80, 10, 10.0) a new file is returned whose image is 10 pixels wide, and
        // the source file has been removed.
        assertEquals(false to 10, src.exists() to BitmapFactory.decodeFile(out).width)
        // With null options the path is passed back unchanged, even though no file exists there.
        assertEquals("/p.mp4", resolve(null, "/p.mp4"))
    }

    @Test fun preview() {
        val preview = PreviewUseCase()
        val impl = PreviewApiImpl(m, FlutterRenderer())
        // The only argument is the PreviewUseCase id; the reply is 0L, and the use case's provider
        // must wrap impl's surface producer.
        assertEquals(listOf(0L), call(0, impl, arrayListOf(m.addInstance(preview))))
        assertSame(impl.surfaceProducer, (preview.provider as PreviewSurfaceProvider).producer)
    }

    @Test fun bindUseCases() {
        val ids = listOf(m.addInstance(ArrayList<Any>()), m.addInstance("back"), m.addInstance("preview"))
        // The arguments are a list id, a selector id and a list of use-case ids. The first reply
        // element is an id whose stored instance equals the list of back and preview.
        val cam = call(1, CameraProviderApiImpl(m), arrayListOf(ids[0], ids[1], listOf(ids[2])))!![0] as Long
        assertEquals(listOf("back", "preview"), m.getInstance(cam))
    }

    @Test fun captureState() {
        // The state is reached through a SoftReference, and the counter value 42 is replied as a
        // Long.
        val id = m.addInstance(CaptureTarget(java.lang.ref.SoftReference(StateHolder().apply { counter.set(42) })))
        assertEquals(listOf(42L), call(2, CaptureApiImpl(m), arrayListOf(id)))
    }

    @Test fun closeResource() {
        var closed = false
        val id = m.addInstance(Closeable { closed = true })
        // Selector 3 closes the object behind the id and replies with a single null.
        assertEquals(listOf(null) to true, call(3, ResourceApiImpl(m), arrayListOf(id)) to closed)
    }

    @Test fun deviceCheck() {
        val sdk = android.os.Build.VERSION.SDK_INT
        assertEquals(listOf(false), call(4, DeviceApiImpl(), null))
        // Under the default SDK level the check replies false, and forcing SDK_INT to 28 makes it
        // reply true. The finally block restores the real level for later tests.
        ReflectionHelpers.setStaticField(android.os.Build.VERSION::class.java, "SDK_INT", 28)
        try { assertEquals(listOf(true), call(4, DeviceApiImpl(), null)) }
        finally { ReflectionHelpers.setStaticField(android.os.Build.VERSION::class.java, "SDK_INT", sdk) }
    }

    @Test fun assertion() {
        val secret = OneTimeSecret()
        AssertionApiImpl.secrets["s1"] = secret
        // The reply's first element is the key into AuthHostApi.assertions, and that entry must
        // pair the registered secret with the code 123456.
        val id = call(6, AssertionApiImpl(), arrayListOf("s1", "123456"))!![0]
        val a = AuthHostApi.assertions[id]!!
        assertEquals(secret to "123456", a.secret to a.code)
    }

    @Test fun submitCode() {
        val client = AuthClient().apply { pendingCodes.add("c1") }
        AuthHostApi.clients["app"] = client
        // Because a client is registered under app, selector 7 finds it, consumes the pending code
        // c1 and replies with a single null.
        assertEquals(listOf(null) to true, call(7, AuthHostApi(), arrayListOf(AuthPigeon.AppInfo("app"), "c1")) to client.pendingCodes.isEmpty())
    }

    @Test fun submitCodeNoApp() {
        // With no client registered for the app, the reply's second element carries text
        // containing no-app.
        assertTrue(call(7, AuthHostApi(), arrayListOf(AuthPigeon.AppInfo("none"), "c1"))!![1].toString().contains("no-app"))
    }

    @Test fun coreAppJob() {
        CorePluginImpl.dataCollection["app"] = false
        // Selector 8 turns the stored data-collection flag for app from false to true and replies
        // with a single null.
        assertEquals(listOf(null) to true, call(8, CorePluginImpl(), arrayListOf("app", true)) to CorePluginImpl.dataCollection["app"])
    }

    @Test fun signOut() {
        val d = SignInPlugin.Delegate(SignInClient().apply { account = "a@b" })
        assertEquals(listOf(null), call(9, d, null))
        // The elvis expression passes only if both the account and the pending method are null
        // after sign-out.
        assertNull(d.signInClient.account ?: d.pendingMethod)
    }

    @Test fun pickVideoErrors() {
        // Without a delegate the first reply element is no_activity. With a gallery source and
        // GeneralOptions(true, false), the error text contains Multi.
        assertEquals("no_activity", call(11, PickerHostApiImpl(null), arrayListOf(null, null, null))!![0])
        val args = arrayListOf(SourceSpecification(GALLERY, null), null, GeneralOptions(true, false))
        assertTrue(call(11, PickerHostApiImpl(pd), args)!![1].toString().contains("Multi"))
    }

    @Test fun pickVideoGallery() {
        val api = PickerHostApiImpl(pd)
        val args = arrayListOf(SourceSpecification(GALLERY, null), null, GeneralOptions(false, true))
        assertNull(call(11, api, args))
        val s = shadowOf(act).nextStartedActivityForResult
        assertEquals(listOf("android.provider.action.PICK_IMAGES", "video/*", 2352), listOf(s.intent.action, s.intent.type, s.requestCode))
        assertEquals("already_active", call(11, api, args)!![0])
    }

    @Test fun pickVideoCamera() {
        // The manifest is made to request CAMERA, so the first REAR call asks for that permission
        // with request code 2355 and records camera device 1.
        shadowOf(act.packageManager).getInternalMutablePackageInfo(act.packageName).requestedPermissions = arrayOf(CAMERA)
        fun args(c: SourceCamera) = arrayListOf(SourceSpecification(SourceType.CAMERA, c), null, GeneralOptions(false, false))
        call(11, PickerHostApiImpl(pd), args(SourceCamera.REAR))
        assertEquals(2355 to 1, shadowOf(act).lastRequestedPermission.requestCode to pd.cameraDevice)
        shadowOf(act).grantPermissions(CAMERA)
        // The pending call is cleared so the FRONT call is not refused as already active.
        pd.pendingCallState = null
        call(11, PickerHostApiImpl(pd), args(SourceCamera.FRONT))
        val s = shadowOf(act).nextStartedActivityForResult
        // Once the permission is granted, FRONT starts the camera activity with request code 2353,
        // sets device 2 and puts 1 in the facing extra.
        assertEquals(listOf(2, 2353, 1), listOf(pd.cameraDevice, s.requestCode, s.intent.getIntExtra("android.intent.extras.CAMERA_FACING", 0)))
    }

    @Test fun deviceAuth() {
        assertEquals(listOf(false), call(12, DeviceAuthApiImpl(null), null))
        val bm = act.getSystemService(BiometricManager::class.java)
        // With no BiometricManager the reply is false, and the unconfigured shadow replies true.
        assertEquals(listOf(true), call(12, DeviceAuthApiImpl(bm), null))
        // The shadow answers a non-zero authenticator type as the code: 11 (none enrolled), 12 (no hardware).
        for ((code, ok) in listOf(11 to true, 12 to false)) {
            org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(bm).setAuthenticatorType(code)
            // Code 11 still replies true and code 12 replies false.
            assertEquals(listOf(ok), call(12, DeviceAuthApiImpl(bm), null))
        }
    }

    /**
     * Selector 13 replies with the activity's cache directory path.
     */
    @Test fun cacheDirPath() = assertEquals(listOf(act.cacheDir.path), call(13, PathApiImpl(act), null))

    @Test fun stringPair() {
        // commit writes synchronously, so key k is in file f before selector 14 reads it.
        act.getSharedPreferences("f", 0).edit().putString("k", "v").commit()
        assertEquals(listOf("v"), call(14, StringPairApiImpl(act), arrayListOf("f", "k")))
    }

    @Test fun customTabs() {
        // With nothing registered to handle web links, the check replies false.
        assertEquals(listOf(false), call(15, LauncherApiImpl(act), null))
        val info = android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "b" } }
        // Package b is made to resolve a VIEW intent for http and to expose a service matching the
        // CustomTabsService action; with both in place the second call replies true.
        shadowOf(act.packageManager).addResolveInfoForIntent(android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse("http://")), info)
        val service = android.content.ComponentName("b", "b.S")
        shadowOf(act.packageManager).apply { addServiceIfNotPresent(service); addIntentFilterForService(service, android.content.IntentFilter("android.support.customtabs.action.CustomTabsService")) }
        assertEquals(listOf(true), call(15, LauncherApiImpl(act), null))
    }

    @Test fun clientCert() {
        var cancelled = false
        val req = object : ClientCertRequest() {
            override fun getKeyTypes() = null
            override fun getPrincipals() = null
            override fun getHost() = null
            override fun getPort() = 0
            override fun proceed(k: java.security.PrivateKey?, c: Array<java.security.cert.X509Certificate>?) {}
            override fun ignore() {}
            override fun cancel() { cancelled = true }
        }
        // Only cancel records anything, so the test shows selector 16 cancels the request and
        // replies with a single null.
        assertEquals(listOf(null) to true, call(16, ClientCertRequestApiImpl(), listOf(req)) to cancelled)
    }

    @Test fun removeCookies() {
        val cm = CookieManager.getInstance().apply { setCookie("https://x.test", "a=1") }
        // Selector 17 replies true, and the cookie set for x.test is gone afterwards.
        assertEquals(listOf(true) to null, call(17, CookieManagerApiImpl(), listOf(cm)) to cm.getCookie("https://x.test"))
    }

    @Test fun grantPermission() {
        val granted = ArrayList<String>()
        val req = object : PermissionRequest() {
            override fun getOrigin() = null
            override fun getResources() = null
            override fun grant(r: Array<String>) { granted.addAll(r) }
            override fun deny() {}
        }
        // The second argument, the list of a, is granted as given, and the reply is a single null.
        assertEquals(listOf(null) to listOf("a"), call(18, PermissionRequestApiImpl(), listOf(req, listOf("a"))) to granted)
    }

    @Test fun sslNotBefore() {
        // A notBefore of Date(5000) is replied as 5000 milliseconds, and a certificate without one
        // replies null.
        assertEquals(listOf(5000L), call(19, SslCertificateApiImpl(), listOf(SslCertificate("to", "by", Date(5000), null))))
        assertEquals(listOf(null), call(19, SslCertificateApiImpl(), listOf(SslCertificate("to", "by", null, null as Date?))))
    }

    @Test fun scrollView() {
        val view = View(act)
        // The arguments 3L and 4L become the view's scrollX and scrollY.
        assertEquals(listOf(null) to (3 to 4), call(20, ViewApiImpl(), listOf(view, 3L, 4L)) to (view.scrollX to view.scrollY))
    }
}

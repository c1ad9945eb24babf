/*
 * Routes calls from Flutter platform channels and from several callback interfaces to camera,
 * auth, Firebase core, sign-in, image picker, device-auth, path, launcher and WebView objects.
 * Which branch runs is chosen by the integer selector, which is fixed at construction. Every
 * method except invoke casts target to the type its branch expects, so a target that does not
 * match the selector throws ClassCastException. Synchronous branches put one result at index 0 of
 * a list, or swap the list for a wrapped error, and then reply once. Asynchronous branches instead
 * hand a reply object to a task listener or callback.
 */
package app.bridge

import activitycompat.ActivityHelper
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.hardware.biometrics.BiometricManager
import android.net.http.SslCertificate
import android.os.Build
import android.view.View
import android.webkit.ClientCertRequest
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import auth.AssertionApiImpl
import auth.AuthExceptions
import auth.AuthHostApi
import auth.AuthPigeon
import auth.AuthReply
import auth.TaskCompleteListener
import authsdk.AuthClient
import authsdk.OneTimeAssertion
import authsdk.OneTimeSecret
import browser.BrowserClient
import camera.CameraApi
import camera.CameraPigeonSetup.PigeonSetupHandler
import camera.CameraProviderApiImpl
import camera.CaptureApiImpl
import camera.DeviceApiImpl
import camera.PreviewApiImpl
import camera.PreviewSurfaceProvider
import camera.ResourceApiImpl
import capture.CaptureTarget
import capture.StateHolder
import channel.MessageChannel.MethodCallHandler
import channel.ResultCallback
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestore
import common.ServiceException
import contextcompat.ContextHelper
import contracts.MediaPickerContract
import conversion.Conversions.Converter
import coreplugin.CorePigeon
import coreplugin.CorePluginImpl
import deviceauth.DeviceAuthApiImpl
import deviceauth.DeviceAuthPigeon
import imagepicker.ImagePickerApi
import imagepicker.ImagePickerDelegate
import imagepicker.ImagePickerDelegate.ActivityResultListener
import imagepicker.PickerHostApiImpl
import imagepicker.PickerReply
import invocation.Invoker
import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import io.flutter.view.TextureRegistry
import jobs.JobRunnable
import launcher.LauncherApiImpl
import launcher.LauncherPigeon
import listeners.CompletionListener
import options.OptionsBuilder
import paths.PathApiImpl
import paths.PathPigeon
import replies.Replies.ResultReply
import requests.MediaRequest
import serialization.RecordDecoder
import signin.SignInPigeon
import signin.SignInPlugin
import signin.SignInReply
import store.LocalStore
import stringpairs.StringPairApiImpl
import stringpairs.StringPairPigeon
import usecase.PreviewUseCase
import util.Lists
import webview.ClientCertRequestApi
import webview.ClientCertRequestApiImpl
import webview.CookieManagerApi
import webview.CookieManagerApiImpl
import webview.CookieRemovalCallback
import webview.PermissionRequestApi
import webview.PermissionRequestApiImpl
import webview.ResultForwarder
import webview.SslCertificateApi
import webview.SslCertificateApiImpl
import webview.ViewApi
import webview.ViewApiImpl
import app.dispatch3.DispatchTask
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.Objects
import java.util.UUID
import java.util.concurrent.Executor

/**
 * One instance serves whichever of its interfaces the caller uses. replyResult, apply,
 * resolveFilePath, handleMethodCall and invoke are independent entry points. They share only
 * target and selector, and both are read-only for the instance's lifetime.
 */
@Suppress("UNCHECKED_CAST")
class PigeonCallHandler(@JvmField val target: Any?, @JvmField val selector: Int) :
    ResultReply,
    Converter, Invoker,
    MethodCallHandler,
    PigeonSetupHandler,
    ActivityResultListener {

    /**
     * Stores the entry as target with selector 0. Only the entry reaches the primary constructor.
     */
    constructor(position: Int, entry: StoredValues.Entry, flag: Boolean) : this(entry, 0)

    /**
     * Only target and selector are passed on to the primary constructor.
     */
    constructor(target: Any?, position: Int, flag: Boolean, selector: Int) : this(target, selector)

    /**
     * Reports a camera operation's outcome to a CameraApi.Result. A null errorCode means success
     * with no error data. A non-null code is sent as an ErrorData through success, not as a
     * failure.
     */
    override fun replyResult(errorCode: String?, errorDescription: String?) {
        val callback = (target as CameraApi.Result<CameraApi.ErrorData?>)
        if (errorCode == null) {
            callback.success(null)
        } else {
            val ret = CameraApi.ErrorData()
            ret.code = errorCode
            if (errorDescription == null) {
                // Once a code is present, a description is required. A code with a null
                // description throws here, and the callback is not called.
                throw IllegalStateException("Nonnull field \"description\" is null.")
            }
            ret.description = errorDescription
            callback.success(ret)
        }
    }

    /**
     * The meaning depends on selector. Selector 0 applies the target list to the LocalStore.
     * Selector 1 schedules work on the given executor. Any other value decodes one cursor row.
     */
    override fun apply(t: Any?): Any? =
        if (selector == 0) {
            (t as LocalStore).applyChanges(target as List<Nothing>)
        } else if (selector == 1) {
            val firestore = target as FirebaseFirestore
            val executor = t as Executor
            // The source goes to DispatchTask along with the Firestore instance. The caller gets
            // source.task at once, before the executor has run anything, and it stays pending
            // until the source is set.
            val source = TaskCompletionSource<Void>()
            executor.execute(DispatchTask(29, firestore, source))
            source.task
        } else {
            val decoder = target as RecordDecoder
            val cursor = t as Cursor
            // Column 0 is read as an int and column 1 as a blob, so the cursor must already be on
            // a row with that layout.
            decoder.decode(cursor.getInt(0), cursor.getBlob(1))
        }

    override fun resolveFilePath(path: String?) {
        val callback = target as ImagePickerDelegate
        // The options are read under pendingCallStateLock, so a concurrent change to the pending
        // call cannot be seen halfway. The resize itself runs outside the lock.
        val data = synchronized(callback.pendingCallStateLock) { callback.pendingCallState?.imageOptions }
        if (data != null) {
            val imageQuality = data.imageQuality
            val maxWidth = data.maxWidth
            val maxHeight = data.maxHeight.toInt()

            val newPath = callback.fileResizer.resize(path, imageQuality, maxWidth, maxHeight)

            // If resizing produced a different file, the original is deleted so that only the
            // resized copy remains. If resize returned null or the same path, the source file is
            // kept and that value is passed to finishWithPath.
            if (newPath != null && newPath != path) {
                File(path!!).delete()
            }
            callback.finishWithPath(newPath)
        } else {
            callback.finishWithPath(path)
        }
    }

    /**
     * Reads the positional arguments from the message list and runs the branch for selector. Any
     * selector not listed, including 5 and 10, takes the final View scroll branch.
     */
    override fun handleMethodCall(methodCall: Any?, result: ResultCallback) {
        when (selector) {
            // Selector 0 connects a Flutter texture surface to a preview use case and replies with
            // the surface producer's id.
            0 -> {
                val api = target as CameraApi.PreviewApi
                var wrapped = ArrayList<Any?>()
                // A null identifier stays null through toLong and is passed to getInstance
                // unchanged.
                val number = (methodCall as ArrayList<*>)[0] as Number?
                try {
                    val identifier = number?.toLong()
                    val impl = api as PreviewApiImpl
                    val instance: Any? = impl.instanceManager.getInstance(identifier)
                    val preview = instance as PreviewUseCase?
                    Objects.requireNonNull(preview)
                    // The producer is stored on impl before the surface provider is built. As a
                    // result, impl.surfaceProducer, the provider and the reply id all refer to the
                    // same producer.
                    val producer: TextureRegistry.SurfaceProducer = (impl.textureRegistry as FlutterRenderer).c()
                    impl.surfaceProducer = producer
                    preview!!.setSurfaceProvider(PreviewSurfaceProvider(impl, producer))
                    wrapped.add(0, impl.surfaceProducer.id())
                } catch (e: Throwable) {
                    wrapped = CameraApi.wrapError(e)
                }
                result.reply(wrapped)
            }
            // Selector 1 takes a provider id, a selector id and a list of use-case ids. Whatever
            // bindUseCases returns becomes the reply value.
            1 -> {
                val api = target as CameraApi.CameraProviderApi
                var wrapped = ArrayList<Any?>()
                val args = methodCall as ArrayList<*>
                val number = args[0] as Number?
                val number1 = args[1] as Number?
                val useCaseIds = args[2] as List<Long>?
                try {
                    val identifier = number?.toLong()
                    val selectorId = number1?.toLong()
                    wrapped.add(0, (api as CameraProviderApiImpl).bindUseCases(identifier, selectorId, useCaseIds))
                } catch (e: Throwable) {
                    wrapped = CameraApi.wrapError(e)
                }
                result.reply(wrapped)
            }
            // Selector 2 looks up a capture target and replies with its current state as a long,
            // taken from a snapshot of the unwrapped StateHolder.
            2 -> {
                val api = target as CameraApi.CaptureApi
                var wrapped = ArrayList<Any?>()
                val number = (methodCall as ArrayList<*>)[0] as Number?
                try {
                    val identifier = number?.toLong()
                    val instance: Any? = (api as CaptureApiImpl).instanceManager.getInstance(identifier)
                    Objects.requireNonNull(instance)
                    // The state is unwrapped before the cast, so the stored state must resolve to
                    // a StateHolder. Otherwise the cast fails into an error reply.
                    val holder = CaptureTarget.unwrap((instance as CaptureTarget).state) as StateHolder
                    wrapped.add(0, holder.snapshot().asLong())
                } catch (e: Throwable) {
                    wrapped = CameraApi.wrapError(e)
                }
                result.reply(wrapped)
            }
            // Selector 3 closes the resource for the id and replies with null. A failing lookup or
            // close becomes an error reply instead.
            3 -> {
                val api = target as CameraApi.ResourceApi
                var wrapped = ArrayList<Any?>()
                val number = (methodCall as ArrayList<*>)[0] as Number?
                try {
                    val identifier = number?.toLong()
                    (api as ResourceApiImpl).getResource(identifier).close()
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = CameraApi.wrapError(e)
                }
                result.reply(wrapped)
            }
            // Selector 4 ignores its arguments and replies true only below Android 10. For
            // example, API 28 gives true and API 29 gives false.
            4 -> {
                val api = target as CameraApi.DeviceApi
                var wrapped = ArrayList<Any?>()
                try {
                    api as DeviceApiImpl
                    wrapped.add(0, Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                } catch (e: Throwable) {
                    wrapped = CameraApi.wrapError(e)
                }
                result.reply(wrapped)
            }
            // Selector 6 builds a one-time assertion from a stored secret and a code. It stores
            // the assertion in AuthHostApi.assertions under a fresh key and replies with that key.
            6 -> {
                val api = target as AuthPigeon.AssertionApi
                var wrapped = ArrayList<Any?>()
                val args = methodCall as ArrayList<*>
                val secretKey = args[0] as String?
                val code = args[1] as String?
                api as AssertionApiImpl
                // A secret id that is not stored, or a null code, becomes an error reply.
                try {
                    // The lookup uses the secrets map held by the AssertionApiImpl class. The
                    // nullable cast lets a missing secret reach the null check.
                    val secret = AssertionApiImpl.secrets.get(secretKey) as OneTimeSecret?
                    com.google.android.gms.common.internal.Preconditions.checkNotNull(code)
                    com.google.android.gms.common.internal.Preconditions.checkNotNull(secret)
                    val assertion = OneTimeAssertion(code, secret, null)
                    // The key is a random UUID, so each call adds a new entry, even for the same
                    // secret and code.
                    val assertionId = UUID.randomUUID().toString()
                    AuthHostApi.assertions.put(assertionId, assertion)
                    wrapped.add(0, assertionId)
                } catch (e: Throwable) {
                    wrapped = AuthPigeon.wrapError(e)
                }
                result.reply(wrapped)
            }
            // Selector 7 is asynchronous. Only a failure to obtain the client for the app is
            // answered directly, and return then skips submitting the code.
            7 -> {
                val api = target as AuthPigeon.AuthApi
                val wrapped = ArrayList<Any?>()
                val args = methodCall as ArrayList<*>
                val app = args[0] as AuthPigeon.AppInfo?
                val code = args[1] as String?
                val reply = AuthReply(wrapped, result)
                api as AuthHostApi
                val auth: AuthClient
                try {
                    auth = AuthHostApi.getAuth(app)
                } catch (e: ServiceException) {
                    reply.error(AuthExceptions.toReplyError(e))
                    return
                }
                // The reply is handed to the listener on submitCode's task. This method sends
                // nothing on this path.
                auth.submitCode(code).addOnCompleteListener(TaskCompleteListener(reply, 2))
            }
            // Selector 8 runs a job with the name and enabled flag on the Firebase cached thread
            // pool. It passes the job's completion source and the reply to forwardResult and sends
            // no reply itself.
            8 -> {
                val api = target as CorePigeon.AppApi
                val wrapped = ArrayList<Any?>()
                val args = methodCall as ArrayList<*>
                val name = args[0] as String?
                val enabled = args[1] as Boolean?
                val reply = CorePigeon.AppApi.CoreReply(wrapped, result)
                api as CorePluginImpl
                val source = TaskCompletionSource<Void>()
                FlutterFirebasePlugin.cachedThreadPool.execute(JobRunnable(name, enabled, source, 8))
                CorePluginImpl.forwardResult(source, reply)
            }
            // Selector 9 records a pending signOut operation that holds the reply before sign-out
            // starts. The operation is therefore in place before the task's listener can run.
            9 -> {
                val api = target as SignInPigeon.SignInApi
                val wrapped = ArrayList<Any?>()
                val reply = SignInReply(wrapped, result)
                val delegate = api as SignInPlugin.Delegate
                delegate.setPendingOperation("signOut", null, reply, null, null, null)
                delegate.signInClient.signOut().addOnCompleteListener(CompletionListener(delegate, 2))
            }
            // Selector 11 picks a single video from the gallery or the camera, according to the
            // source type. The delegate, camera device and pending call are all settled before any
            // activity is started.
            11 -> {
                val api = target as ImagePickerApi.HostApi
                val wrapped = ArrayList<Any?>()
                val args = methodCall as ArrayList<*>
                val source = args[0] as ImagePickerApi.SourceSpecification?
                val videoOptions = args[1] as ImagePickerApi.VideoSelectionOptions?
                val generalOptions = args[2] as ImagePickerApi.GeneralOptions?
                val reply = PickerReply(wrapped, result)
                val delegate = (api as PickerHostApiImpl).currentDelegate()
                val error: RuntimeException
                // Without a current delegate, the reply gets a no_activity error and nothing else
                // happens.
                if (delegate == null) {
                    error = ImagePickerApi.PickerError("no_activity", "image_picker plugin requires a foreground activity.")
                } else {
                    val camera = source!!.camera
                    if (camera != null) {
                        // Camera ordinal 1 maps to device 2, and any other ordinal maps to 1.
                        delegate.cameraDevice = if (camera.ordinal != 1) 1 else 2
                    }
                    // source and generalOptions must be non-null. The !! is outside any catch, so
                    // a null here throws rather than replying.
                    if (!generalOptions!!.allowMultiple) {
                        val ordinal = source.type.ordinal
                        // Type ordinal 0 falls through to the camera path below, and ordinal 1
                        // takes the gallery path. Any other ordinal returns at once.
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                return
                            }
                            val usePhotoPicker = generalOptions.usePhotoPicker
                            // If setPendingCall refuses the call, finishWithActiveCallError
                            // answers the reply and no intent is launched.
                            if (!delegate.setPendingCall(null, videoOptions, reply)) {
                                ImagePickerDelegate.finishWithActiveCallError(reply)
                                return
                            }
                            val activity: Activity = delegate.activity
                            val intent: Intent
                            if (usePhotoPicker) {
                                val contract = MediaPickerContract()
                                val videoType = MediaPickerContract.VideoType.instance
                                val request = MediaRequest()
                                request.mediaType = videoType
                                intent = contract.createIntent(activity, request)
                            } else {
                                intent = Intent("android.intent.action.GET_CONTENT")
                                intent.setType("video/*")
                            }
                            // The outcome comes back through the activity result under request
                            // code 2352. The pending call therefore stays open after this branch
                            // returns.
                            activity.startActivityForResult(intent, 2352)
                            return
                        }
                        // The camera path also registers the pending call before asking for
                        // permission or starting capture, so both of those steps have a reply
                        // stored.
                        if (!delegate.setPendingCall(null, videoOptions, reply)) {
                            ImagePickerDelegate.finishWithActiveCallError(reply)
                            return
                        }
                        // The camera permission is checked only when needsCameraPermission asks
                        // for it.
                        if (delegate.needsCameraPermission()) {
                            val permissionManager =
                                delegate.permissionManager as ImagePickerDelegate.ActivityPermissionManager
                            // If the permission is not granted, it is requested with code 2355,
                            // and capture is not launched in this call.
                            if (ContextHelper.checkSelfPermission(permissionManager.activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                                ActivityHelper.requestPermissions(
                                    permissionManager.activity,
                                    arrayOf("android.permission.CAMERA"),
                                    2355
                                )
                                return
                            }
                        }
                        // Reached when no permission check is needed or CAMERA is already granted.
                        delegate.launchVideoCapture()
                        return
                    }
                    // Reached only when allowMultiple is true.
                    error = RuntimeException("Multi-video selection is not implemented")
                }
                reply.error(error)
            }
            // Selector 12 takes no arguments. An exception from canAuthenticate becomes a wrapped
            // error reply.
            12 -> {
                val api = target as DeviceAuthPigeon.DeviceAuthApi
                var wrapped = ArrayList<Any?>()
                try {
                    val checker = (api as DeviceAuthApiImpl).biometricChecker
                    // A missing checker yields false. Otherwise the value is false only when
                    // canAuthenticate reports no biometric hardware.
                    wrapped.add(0, !(checker == null ||
                        checker.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE))
                } catch (e: Throwable) {
                    wrapped = DeviceAuthPigeon.wrapError(e)
                }
                result.reply(wrapped)
            }
            // Selector 13 replies with the path of the app context's cache directory.
            13 -> {
                val api = target as PathPigeon.PathApi
                var wrapped = ArrayList<Any?>()
                try {
                    wrapped.add(0, (api as PathApiImpl).context.cacheDir.path)
                } catch (e: Throwable) {
                    wrapped = PathPigeon.wrapError(e)
                }
                result.reply(wrapped)
            }
            // Selector 14 passes both strings to query, either one possibly null, and replies with
            // its result.
            14 -> {
                val api = target as StringPairPigeon.StringPairApi
                var wrapped = ArrayList<Any?>()
                val args = methodCall as ArrayList<*>
                val first = args[0] as String?
                val second = args[1] as String?
                try {
                    wrapped.add(0, (api as StringPairApiImpl).query(first, second))
                } catch (e: Throwable) {
                    wrapped = StringPairPigeon.wrapError(e)
                }
                result.reply(wrapped)
            }
            // Selector 15 calls findPackageName with an empty candidate list and the flag false.
            // It replies true exactly when a package name comes back.
            15 -> {
                val api = target as LauncherPigeon.LauncherApi
                var wrapped = ArrayList<Any?>()
                try {
                    val impl = api as LauncherApiImpl
                    val packages: List<String> = Collections.emptyList()
                    wrapped.add(0, BrowserClient.findPackageName(impl.context, packages, false) != null)
                } catch (e: Throwable) {
                    wrapped = LauncherPigeon.wrapError(e)
                }
                result.reply(wrapped)
            }
            // Selector 16 cancels the client certificate request and replies with null. The
            // argument cast happens before the try, so it must be a ClientCertRequest.
            16 -> {
                val api = target as ClientCertRequestApi
                val request = (methodCall as List<*>)[0] as ClientCertRequest
                val wrapped: List<Any?> = try {
                    api as ClientCertRequestApiImpl
                    request.cancel()
                    Lists.single(null)
                } catch (e: Throwable) {
                    Lists.wrapError(e)
                }
                result.reply(wrapped)
            }
            // Selector 17 removes all cookies asynchronously. The outcome reaches ResultForwarder
            // through the removal callback, and no reply is sent here.
            17 -> {
                val api = target as CookieManagerApi
                val manager = (methodCall as List<*>)[0] as CookieManager
                val forwarder = ResultForwarder(result, 0)
                api as CookieManagerApiImpl
                manager.removeAllCookies(CookieRemovalCallback(forwarder))
            }
            // Selector 18 grants exactly the listed resources, converted to an array, and replies
            // with null.
            18 -> {
                val api = target as PermissionRequestApi
                val args = methodCall as List<*>
                val request = args[0] as PermissionRequest
                val resources = args[1] as List<String>
                val wrapped: List<Any?> = try {
                    api as PermissionRequestApiImpl
                    request.grant(resources.toTypedArray())
                    Lists.single(null)
                } catch (e: Throwable) {
                    Lists.wrapError(e)
                }
                result.reply(wrapped)
            }
            19 -> {
                val api = target as SslCertificateApi
                val certificate = (methodCall as List<*>)[0] as SslCertificate
                val wrapped: List<Any?> = try {
                    api as SslCertificateApiImpl
                    // The date is nullable, so the reply carries its epoch milliseconds, or null
                    // when there is no date.
                    val validNotBeforeDate: Date? = certificate.validNotBeforeDate
                    Lists.single(validNotBeforeDate?.time)
                } catch (e: Throwable) {
                    Lists.wrapError(e)
                }
                result.reply(wrapped)
            }
            else -> {
                // Coordinates arrive as Long and are narrowed to Int. Values outside the Int range
                // wrap: for example, 4294967396 becomes 100.
                val api = target as ViewApi
                val args = methodCall as List<*>
                val view = args[0] as View
                val x = args[1] as Long
                val y = args[2] as Long
                val wrapped: List<Any?> = try {
                    api as ViewApiImpl
                    view.scrollTo(x.toInt(), y.toInt())
                    Lists.single(null)
                } catch (e: Throwable) {
                    Lists.wrapError(e)
                }
                result.reply(wrapped)
            }
        }
    }

    /**
     * Checks the argument type for the selector: StoredValues for 0 and 1, OptionsBuilder
     * otherwise. A mismatch throws ClassCastException.
     */
    override fun invoke(to: Any?) {
        when (selector) {
            0 -> to as StoredValues
            1 -> to as StoredValues
            else -> to as OptionsBuilder
        }
    }
}

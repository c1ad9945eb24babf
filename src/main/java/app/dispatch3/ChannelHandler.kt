/*
 * Routes many unrelated callbacks through one object that holds a fixed target and a fixed kind,
 * both set at construction. Each interface method casts target to the type it needs. Some methods
 * switch on kind to pick an action: a, f, g, invoke and then do this, while the rest ignore it. In
 * g, each branch unpacks a message list, calls a host object, and sends back a reply list holding
 * either the result or an error built from the caught Throwable. The kind must match the target's
 * type, or the first cast throws ClassCastException.
 */
package app.dispatch3

import android.hardware.camera2.CameraCharacteristics
import android.net.http.SslCertificate
import android.util.Log
import android.view.ViewConfiguration
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient

import ci.`b_2$b_3$c`

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.collect.ImmutableList

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Shared callback that wraps one object and picks its behaviour from [kind].
 */
class ChannelHandler(target: Any?, kind: Int) : adapter.FutureAdapter.Resolver<Any?>, a2.d_2, f2.c_2, h3.k.a_2, l3.l0_2.a_2, u3.q_2.f_2,
    e4.h_2.h_3.a_2, k3.g_2.a_2, ua.l_2.a_2, y8.g_2.a_2, mf.a_2.a_3, Continuation<Any?, Any?>, h8.g_2,
    com.google.firebase.storage.a0_2.a_2, zh.p_2.b_2, vh.b_2.d_2, vh.b_2.c_2, vi.c_2.a_2 {

    /**
     * Chooses the branch in a, f, g, invoke and then, and is ignored by the other methods. A kind
     * with no matching case in one of these methods falls into that method's else branch.
     */
    @JvmField
    val kind: Int = kind

    /**
     * Stays as given and is cast again on each call, so one instance can only serve methods whose
     * cast fits this object.
     */
    @JvmField
    val target: Any? = target

    /**
     * Kinds 0 and 10 drop the reply. Every other kind calls a(null) on target, so the incoming
     * value is never passed on.
     */
    override fun a(o: Any?) {
        when (kind) {
            0 -> {
                // Nothing to do with this reply.
            }
            10 -> {
                // Nothing to do with this reply.
            }
            else -> (target as zh.b0_2.h1_2.a_2).a(null)
        }
    }

    /**
     * Encodes the event with xf.c0_2.b.a and logs its type name before returning the bytes, so a
     * failing encoder stops the call before anything is logged.
     */
    override fun apply(o: Any?): Any? {
        val event = o as xf.b0_2
        val encoded: String = xf.c0_2.b.a(event)
        Log.d("EventGDTLogger", "Session Event Type: " + event.a.name)
        // The encoded event is turned into UTF-8 bytes.
        val bytes = encoded.toByteArray(Charsets.UTF_8)
        return bytes
    }

    override fun b(event: zh.p_2.a_2) {
        (target as kh.b_2.b_3).b(event)
    }

    /**
     * Gives 1 only when the codec's b matches the format's n or the value derived by u3.q_2.b, and
     * codecInfo.c(format, false) also holds. The && short-circuits, so c is not called on a
     * mismatch. For example, equal mime types with c returning false give 0.
     */
    override fun c(o: Any?): Int {
        val format = target as e3.l_2
        val codecInfo = o as u3.l_2
        val mimeType = codecInfo.b
        val mimeTypeMatches = mimeType == format.n || mimeType == u3.q_2.b(format)
        return if (mimeTypeMatches && codecInfo.c(format, false)) 1 else 0
    }

    /**
     * Calls y_2.c.a on the storage task before the listener sees the snapshot, so that step is
     * done before onSuccess runs.
     */
    override fun d(o: Any?, snapshot: com.google.firebase.storage.x_2.a_2) {
        val storageTask = target as com.google.firebase.storage.x_2
        @Suppress("UNCHECKED_CAST")
        val listener = o as OnSuccessListener<Any?>
        com.google.firebase.storage.y_2.c.a(storageTask)
        listener.onSuccess(snapshot)
    }

    /**
     * Builds one entry for each track index from 0 until group.a, in order, and support must have
     * at least group.a elements. For example, group.a = 3 uses support[0], support[1] and
     * support[2]. When group.a is 0 the list is empty.
     */
    override fun e(rendererIndex: Int, group: e3.a0_2, support: IntArray): ImmutableList<e4.h_2.b_2> {
        val parameters = target as e4.h_2.d_2
        val builder = ImmutableList.builder<e4.h_2.b_2>()
        for (trackIndex in 0 until group.a) {
            builder.add(e4.h_2.b_2(rendererIndex, group, trackIndex, parameters, support[trackIndex]))
        }
        return builder.build()
    }

    /**
     * Each branch hands the completer to the target and returns a label string. Kind 2 and every
     * kind above 4 reach the else branch, which expects an AtomicReference.
     */
    override fun f(completer: adapter.FutureAdapter.Completer<Any?>): Any? {
        when (kind) {
            0 -> {
                (target as CameraControl.TorchRequest).control.torch.enableTorch(completer, true)
                return "TorchOn"
            }
            1 -> {
                val session = target as CaptureSession
                // The completer is stored under the session's lock, together with the check that
                // none was stored yet.
                synchronized(session.lock) {
                    // The check and the store run under the same lock, so two callers cannot both
                    // see null. A second release on a session that already holds a completer
                    // throws, and the first completer is kept.
                    checks.Preconditions.checkState("Release completer expected to be null", session.releaseCompleter == null)
                    session.releaseCompleter = completer
                    return "Release[session=$session]"
                }
            }
            3 -> {
                val output = target as x0.a1_2
                // Overwrites any completer stored earlier on output, without a check.
                output.k = completer
                return "ReleasedFuture $output"
            }
            4 -> {
                val audioSource = target as audio.AudioInput
                // The completer goes into a DispatchTask of kind 10 that runs on the audio
                // source's own executor, so the release work leaves the calling thread.
                audioSource.executor.execute(DispatchTask(10, audioSource, completer))
                return "AudioSource-release"
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as AtomicReference<Any?>).set(completer)
                return "Terminate InputBuffer"
            }
        }
    }

    /**
     * In the synchronous branches, the reply list holds the result at index 0, or, on any
     * Throwable, whatever the error helper builds. The argument casts sit before the try, so a
     * wrongly typed argument throws out of g instead of being sent as an error reply. Kinds 2, 15
     * and 16 reply later through a result object.
     */
    override fun g(message: Any?, reply: vh.a_2) {
        when (kind) {
            1 -> {
                val api = target as zh.b0_2.e_2
                var wrapped: ArrayList<Any?> = ArrayList()
                val number = (message as ArrayList<*>)[0] as Number?
                try {
                    val identifier = number?.toLong()
                    val hostApi = api as zh.f_2
                    // A null identifier makes the !! throw a NullPointerException, which the catch
                    // turns into an error reply.
                    val cameraInfo = hostApi.b.f(identifier!!) as e0.d_2
                    val key = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL
                    // Reads INFO_SUPPORTED_HARDWARE_LEVEL from the camera's characteristics and
                    // widens it to Long for the reply.
                    wrapped.add(0, cameraInfo.a.b.a(key).toLong())
                } catch (e: Throwable) {
                    wrapped = zh.b0_2.a(e)
                }
                reply.a(wrapped)
            }
            2 -> {
                val api = target as zh.b0_2.f_2
                val wrapped = ArrayList<Any?>()
                val number = (message as ArrayList<*>)[0] as Number?
                val result = zh.i0_2(wrapped, reply)
                val identifier = number?.toLong()
                val hostApi = api as zh.m_2
                val cameraControl = hostApi.a(identifier)
                val proxy = hostApi.b
                val future = cameraControl.b()
                val callback = zh.k(result)
                val mainExecutor = r1.a_2.getMainExecutor(proxy.a)
                // The listener is attached to the future after the call has started, so the reply
                // may come after g has returned.
                future.addListener(od.c_2.a_2(future, callback), mainExecutor)
            }
            3 -> {
                val api = target as zh.b0_2.h_2
                var wrapped: ArrayList<Any?> = ArrayList()
                val number = (message as ArrayList<*>)[0] as Number?
                try {
                    val identifier = number?.toLong()
                    val hostApi = api as zh.o_2
                    val hostInstances = hostApi.b
                    val cameraInfo = hostInstances.f(identifier!!) as f0.q_2
                    val liveData = cameraInfo.f()
                    val emptyReply = a4.b0_2(14)
                    val flutterApi = hostApi.c
                    val flutterInstances = flutterApi.a
                    // Tell Dart about the live data the first time it is handed out.
                    if (!flutterInstances.d(liveData)) {
                        val liveDataId = flutterInstances.b(liveData)
                        val supportedType = zh.b0_2.j0_2()
                        supportedType.a = 1
                        val messengerHolder = flutterApi.b
                        val codec = zh.b0_2.g0_2.d
                        val messenger = messengerHolder.a
                        // Sends the new identifier and a type whose a is 1. The answer to this
                        // message goes to a ChannelHandler of kind 27 wrapping emptyReply.
                        val channel = vh.b_2<Any?>(messenger, "dev.flutter.pigeon.LiveDataFlutterApi.create", codec,
                            null)
                        val arguments = Arrays.asList<Any?>(liveDataId, supportedType)
                        channel.a(ArrayList(arguments), ChannelHandler(emptyReply, 27))
                    }
                    // Replies with the identifier that hostInstances.e gives for the live data,
                    // whether or not it was just registered.
                    wrapped.add(0, hostInstances.e(liveData))
                } catch (e: Throwable) {
                    wrapped = zh.b0_2.a(e)
                }
                reply.a(wrapped)
            }
            4 -> {
                val api = target as zh.b0_2.o_2
                var wrapped: ArrayList<Any?> = ArrayList()
                val arguments = message as ArrayList<*>
                val number = arguments[0] as Number?
                @Suppress("UNCHECKED_CAST")
                val options = arguments[1] as Map<Any?, Any?>?
                try {
                    val identifier = number?.toLong()
                    (api as zh.t_2).a(identifier, options)
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = zh.b0_2.a(e)
                }
                reply.a(wrapped)
            }
            5 -> {
                val api = target as zh.b0_2.u_2
                var wrapped: ArrayList<Any?> = ArrayList()
                val arguments = message as ArrayList<*>
                val number = arguments[0] as Number?
                val firstOption = if (arguments[1] == null) 0 else IntCodedEnum.values(6)[arguments[1] as Int]
                val secondOption = if (arguments[2] == null) 0 else IntCodedEnum.values(4)[arguments[2] as Int]
                try {
                    val identifier = number?.toLong()
                    (api as zh.y_2).a(identifier, firstOption, secondOption)
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = zh.b0_2.a(e)
                }
                reply.a(wrapped)
            }
            6 -> {
                val api = target as zh.b0_2.z_2
                var wrapped: ArrayList<Any?> = ArrayList()
                val arguments = message as ArrayList<*>
                val number = arguments[0] as Number?
                val rotationNumber = arguments[1] as Number?
                try {
                    val identifier = number?.toLong()
                    val rotation = rotationNumber?.toLong()
                    val useCase = (api as zh.x0_2).a.f(identifier!!) as f0.i0_2
                    // The rotation is applied through B. Only when B returns true and the use case
                    // has a camera is n.b recomputed from that camera.
                    if (useCase.B(rotation!!.toInt())) {
                        val camera = useCase.c()
                        if (camera != null) {
                            useCase.n.b = useCase.i(camera, false)
                        }
                    }
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = zh.b0_2.a(e)
                }
                reply.a(wrapped)
            }
            7 -> {
                val api = target as zh.b0_2.c0_2
                var wrapped: ArrayList<Any?> = ArrayList()
                val number = (message as ArrayList<*>)[0] as Number?
                try {
                    val identifier = number?.toLong()
                    val image = (api as zh.b1_2).a.f(identifier!!) as androidx.camera.core.d_2
                    // Closes the image found under the identifier. Any failure in the lookup or
                    // the close becomes an error reply.
                    image.close()
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = zh.b0_2.a(e)
                }
                reply.a(wrapped)
            }
            8 -> {
                val api = target as zh.b0_2.h0_2
                var wrapped: ArrayList<Any?> = ArrayList()
                val arguments = message as ArrayList<*>
                val number = arguments[0] as Number?
                val supportedType = arguments[1] as zh.b0_2.j0_2?
                try {
                    val identifier = number?.toLong()
                    // Replies with whatever f1_2.a returns for the identifier and the type.
                    wrapped.add(0, (api as zh.f1_2).a(identifier, supportedType))
                } catch (e: Throwable) {
                    wrapped = zh.b0_2.a(e)
                }
                reply.a(wrapped)
            }
            9 -> {
                val api = target as zh.b0_2.q0_2
                var wrapped: ArrayList<Any?> = ArrayList()
                val number = (message as ArrayList<*>)[0] as Number?
                try {
                    val identifier = number?.toLong()
                    wrapped.add(0, (api as zh.k1_2).a(identifier))
                } catch (e: Throwable) {
                    wrapped = zh.b0_2.a(e)
                }
                reply.a(wrapped)
            }
            11 -> {
                val api = target as zh.b0_2.v0_2
                var wrapped: ArrayList<Any?> = ArrayList()
                val arguments = message as ArrayList<*>
                val number = arguments[0] as Number?
                @Suppress("UNCHECKED_CAST")
                val values = arguments[1] as List<Any?>?
                val secondNumber = arguments[2] as Number?
                try {
                    val identifier = number?.toLong()
                    val secondIdentifier = secondNumber?.toLong()
                    (api as zh.q1_2).a(identifier, secondIdentifier, values)
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = zh.b0_2.a(e)
                }
                reply.a(wrapped)
            }
            12 -> {
                val api = target as zh.b0_2.z0_2
                var wrapped: ArrayList<Any?> = ArrayList()
                val number = (message as ArrayList<*>)[0] as Number?
                try {
                    val identifier = number?.toLong()
                    (api as zh.t1_2).a(identifier).close()
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = zh.b0_2.a(e)
                }
                reply.a(wrapped)
            }
            14 -> {
                val api = target as zh.b0_2.k1_2
                var wrapped: ArrayList<Any?> = ArrayList()
                val arguments = message as ArrayList<*>
                val number = arguments[0] as Number?
                val rotationNumber = arguments[1] as Number?
                try {
                    val identifier = number?.toLong()
                    val rotation = rotationNumber?.toLong()
                    val useCase = (api as zh.a2_2).b.f(identifier!!) as x0.s0_2
                    // M runs only when B accepts the new rotation. Otherwise nothing else changes
                    // and the reply is still null.
                    if (useCase.B(rotation!!.toInt())) {
                        useCase.M()
                    }
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = zh.b0_2.a(e)
                }
                reply.a(wrapped)
            }
            15 -> {
                val api = target as bi.u_2.l_2
                val wrapped = ArrayList<Any?>()
                val arguments = message as ArrayList<*>
                val app = arguments[0] as bi.u_2.a_2?
                val phoneSettings = arguments[1] as bi.u_2.w_2?
                val displayName = arguments[2] as String?
                val result = bi.p1_2(wrapped, reply)
                val multiFactor: zd.v_2
                try {
                    // Only an sf.a_2 failure is passed to result. Any other exception from this
                    // lookup, or a null phoneSettings at the !! below, throws out of g with no
                    // reply.
                    multiFactor = bi.r_2.c(app)
                } catch (e: sf.a_2) {
                    result.a(e)
                    return
                }
                val credential = zd.c0_2.E(phoneSettings!!.a, phoneSettings.b)
                // The final outcome reaches the reply through the completion listener bi.c_2 of
                // kind 5.
                multiFactor.a(zd.g0_2(credential), displayName).addOnCompleteListener(bi.c_2(result, 5))
            }
            16 -> {
                val api = target as ci.b_2.b_3
                val wrapped = ArrayList<Any?>()
                val callback = `b_2$b_3$c`(wrapped, reply)
                val core = api as ci.a_2
                // The work runs on the shared cached thread pool and completes source. ci.a_2.d
                // links that source to the callback that replies.
                val source = TaskCompletionSource<Any?>()
                FlutterFirebasePlugin.cachedThreadPool.execute(ef.j_2(5, core, source))
                ci.a_2.d(source, callback)
            }
            18 -> {
                val api = target as ri.a_2.b_2
                var wrapped: ArrayList<Any?> = ArrayList()
                try {
                    // Replies with the path of the cache directory.
                    wrapped.add(0, (api as ri.b_2).a.cacheDir.path)
                } catch (e: Throwable) {
                    wrapped = ri.a_2.a(e)
                }
                reply.a(wrapped)
            }
            19 -> {
                val api = target as si.b_2.c_2
                var wrapped: ArrayList<Any?> = ArrayList()
                val arguments = message as ArrayList<*>
                val key = arguments[0] as String?
                val values = arguments[1] as List<*>?
                try {
                    val preferences = api as si.a_2
                    // Stores the fixed prefix followed by the encoded list under key. The Boolean
                    // from commit becomes the reply value.
                    wrapped.add(0, preferences.a.edit()
                        .putString(key, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu" + preferences.b.e(values)).commit())
                } catch (e: Throwable) {
                    wrapped = si.b_2.a(e)
                }
                reply.a(wrapped)
            }
            20 -> {
                val api = target as ti.a_2.d_2
                var wrapped: ArrayList<Any?> = ArrayList()
                val argument = (message as ArrayList<*>)[0] as String?
                try {
                    wrapped.add(0, (api as ti.b_2).b(argument))
                } catch (e: Throwable) {
                    wrapped = ti.a_2.a(e)
                }
                reply.a(wrapped)
            }
            22 -> {
                val instanceManager = target as xi.c_2
                var wrapped: List<Any?>
                try {
                    // Clears the four collections one after another. If one clear throws, the ones
                    // before it stay cleared and an error reply is sent.
                    instanceManager.b.clear()
                    instanceManager.c.clear()
                    instanceManager.d.clear()
                    instanceManager.f.clear()
                    wrapped = o2.b_2.f0(null)
                } catch (e: Throwable) {
                    wrapped = o2.b_2.F0(e)
                }
                reply.a(wrapped)
            }
            23 -> {
                val callback = (message as List<*>)[0] as WebChromeClient.CustomViewCallback
                var wrapped: List<Any?>
                try {
                    // Reports the custom view as hidden, then replies with a null result.
                    callback.onCustomViewHidden()
                    wrapped = o2.b_2.f0(null)
                } catch (e: Throwable) {
                    wrapped = o2.b_2.F0(e)
                }
                reply.a(wrapped)
            }
            24 -> {
                val arguments = message as List<*>
                val assetManager = arguments[0] as xi.a0_2
                val name = arguments[1] as String
                var wrapped: List<Any?>
                try {
                    // Replies with what the asset helper returns for the name.
                    wrapped = o2.b_2.f0(assetManager.a(name))
                } catch (e: Throwable) {
                    wrapped = o2.b_2.F0(e)
                }
                reply.a(wrapped)
            }
            25 -> {
                val certificate = (message as List<*>)[0] as SslCertificate
                var wrapped: List<Any?>
                try {
                    // Replies with the certificate's issuer as a DName.
                    wrapped = o2.b_2.f0(certificate.issuedBy)
                } catch (e: Throwable) {
                    wrapped = o2.b_2.F0(e)
                }
                reply.a(wrapped)
            }
            26 -> {
                val name = (message as List<*>)[0] as SslCertificate.DName
                var wrapped: List<Any?>
                try {
                    // Replies with the distinguished name string.
                    wrapped = o2.b_2.f0(name.dName)
                } catch (e: Throwable) {
                    wrapped = o2.b_2.F0(e)
                }
                reply.a(wrapped)
            }
            27 -> {
                val handler = (message as List<*>)[0] as SslErrorHandler
                var wrapped: List<Any?>
                try {
                    // cancel makes the WebView drop the request that raised the SSL error.
                    handler.cancel()
                    wrapped = o2.b_2.f0(null)
                } catch (e: Throwable) {
                    wrapped = o2.b_2.F0(e)
                }
                reply.a(wrapped)
            }
            else -> {
                val arguments = message as List<*>
                val client = arguments[0] as xi.k2_2.b_2
                val enabled = arguments[1] as Boolean
                var wrapped: List<Any?>
                try {
                    // Sets the flag e on the client to the Boolean from the message.
                    client.e = enabled
                    wrapped = o2.b_2.f0(null)
                } catch (e: Throwable) {
                    wrapped = o2.b_2.F0(e)
                }
                reply.a(wrapped)
            }
        }
    }

    /**
     * Returns the scaled minimum fling velocity as a boxed Int.
     */
    override fun get(): Any? {
        return (target as ViewConfiguration).scaledMinimumFlingVelocity
    }

    fun h(value: s2_2) {
        // Passes target and value to the static u2_2.w.
        u2_2.w(target as u2_2, value)
    }

    /**
     * Each kind reads one value from target and passes it to one listener method. Kind 14 does
     * nothing, and unlisted kinds expect a v8.l_2 target.
     */
    override fun invoke(o: Any?) {
        when (kind) {
            8 -> {
                val attributes = target as e3.b_2
                (o as e3.w_2.b_2).m0(attributes)
            }
            9 -> {
                val info = target as l3.t0_2
                (o as e3.w_2.b_2).N(info.k())
            }
            10 -> {
                val parameters = target as e3.q_2
                (o as e3.w_2.b_2).P(parameters)
            }
            11 -> {
                val player = target as l3.c0_2
                (o as e3.w_2.b_2).W(player.J)
            }
            12 -> {
                val cues = target as g3.b_2
                (o as e3.w_2.b_2).x(cues)
            }
            14 -> {
                // The listener is not notified.
            }
            19 -> {
                val info = target as v8.r0_2
                (o as v8.t0_2.b_2).N(v8.x_2.y(info))
            }
            else -> {
                val value = target as v8.l_2
                (o as v8.t0_2.b_2).j0(value)
            }
        }
    }

    override fun k(provider: mf.b_2) {
        val deferredConnector = target as de.a_2
        val logger = aj.y_2.a
        logger.t("AnalyticsConnector now available.")
        val connector = provider.get() as sd.a_2
        val eventLogger = c0.e_2(connector)
        val listener = de.b_2()
        // Registers under the "clx" origin first and tries "crash" only when that returns null.
        // Success on the second try logs a warning.
        var handle: sd.b_2? = connector.b("clx", listener)
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                    null)
            }
            handle = connector.b("crash", listener)
            if (handle != null) {
                Log.w("FirebaseCrashlytics",
                    "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                    null)
            }
        }
        if (handle != null) {
            logger.t("Registered Firebase Analytics listener.")
            val breadcrumbReceiver = c0.d_2(9)
            // Uses milliseconds as the time unit for the blocking receiver.
            val blockingReceiver = fe.c_2(eventLogger, TimeUnit.MILLISECONDS)
            // Under the deferred connector's lock, each stored breadcrumb is replayed into the new
            // receiver before both objects switch to it. Code that also synchronizes on
            // deferredConnector sees either the old receivers or the new ones with all breadcrumbs
            // delivered.
            synchronized(deferredConnector) {
                @Suppress("UNCHECKED_CAST")
                for (breadcrumb in deferredConnector.c as ArrayList<ge.a_2>) {
                    breadcrumbReceiver.d(breadcrumb)
                }
                listener.b = breadcrumbReceiver
                listener.a = blockingReceiver
                deferredConnector.b = breadcrumbReceiver
                deferredConnector.a = blockingReceiver
            }
        } else {
            // Reached when both registrations return null.
            logger.R("Could not register Firebase Analytics listener; a listener is already registered.", null)
        }
    }

    /**
     * Kind 23 maps the task to a Boolean, kind 24 chains to the task that the callable returns,
     * kind 25 builds a result from the task, and other kinds turn a response into a document list.
     */
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            23 -> {
                var enqueued = false
                if (task.isSuccessful) {
                    val report = task.result as he.w_2
                    val logger = aj.y_2.a
                    logger.t("Crashlytics report successfully enqueued to DataTransport: " + report.c())
                    val file = report.b()
                    // A failed delete is only logged, and the result stays true because the report
                    // was enqueued.
                    if (file.delete()) {
                        logger.t("Deleted report file: " + file.path)
                    } else {
                        logger.R("Crashlytics could not delete report file: " + file.path, null)
                    }
                    enqueued = true
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport",
                        task.exception)
                }
                return enqueued
            }
            // Ignores the finished task and returns the callable's task.
            24 -> return (target as Callable<*>).call() as Task<*>
            25 -> {
                val reference = target as com.google.firebase.firestore.i_2
                val firestore = reference.b
                // Pairs a fresh reference, built from reference.a and its firestore, with the task
                // result.
                return com.google.firebase.firestore.k(com.google.firebase.firestore.i_2(reference.a, firestore),
                    task.result as cf.s0_2, firestore)
            }
            else -> {
                val datastore = target as if_.j_2
                if (!task.isSuccessful) {
                    val exception = task.exception
                    // An unauthenticated failure invalidates the cached tokens.
                    if (exception is com.google.firebase.firestore.f_2
                        && exception.a == com.google.firebase.firestore.f_2.a_2.UNAUTHENTICATED) {
                        // Calls x on both credential objects before rethrowing, so the next
                        // request does not reuse them.
                        val credentials = datastore.c
                        credentials.b.x()
                        credentials.c.x()
                    }
                    // Rethrows the task's exception so the continuation fails with the same cause.
                    throw task.exception!!
                }
                val response = task.result as hg.i_2
                val readTime = response.G()
                // Derives one version from the response's read time and applies it to every
                // document.
                val version = if_.c0_2.f(readTime)
                val count = response.J()
                val documents = ArrayList<Any?>(count)
                // Converts entries 0 until count in order. For example, count 2 reads I(0) and
                // I(1), and count 0 returns an empty list.
                for (index in 0 until count) {
                    documents.add(if_.c0_2.d(response.I(index), version))
                }
                return documents
            }
        }
    }
}

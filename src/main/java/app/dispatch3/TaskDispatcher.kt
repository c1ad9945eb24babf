/*
 * Runs one of many small deferred jobs, picked by the integer kind given at construction, against
 * an untyped target and payload that each branch casts to the types it expects. A kind is usually
 * bound to a callback, listener or future, and the runnable is handed to an executor or handler
 * that later calls run. Some branches schedule further work by building another TaskDispatcher or
 * a DispatchRunnable with a different kind, so a kind and its casts must stay in step with every
 * place that creates it. A target or payload of the wrong type throws ClassCastException when run.
 */
package app.dispatch3

import adapter.FutureAdapter
import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.util.Log
import android.util.Pair
import android.view.Surface
import androidx.datastore.preferences.protobuf.h_2
import androidx.fragment.app.m0_2
import app.dispatch.DispatchRunnable
import appcheck.DefaultToken
import appcheck.TokenManager
import asserts.Asserts
import audio.AudioRenderer
import audio.RendererEvents
import audio.Sink
import buffer.BufferProvider
import chain.FutureChains
import checks.Preconditions
import components.LazySet
import compress.CompressHandler
import core.SurfaceResult
import core.output.OutputResults
import crash.CrashController
import crash.OnDemandRecorder
import drm.DrmEvents
import drm.SessionManager
import encode.FormatHandler
import encoder.CodecEncoder as Encoder
import encoder.InputBuffer
import exif.ExifReader
import extract.SeekMap
import format.StreamFormat
import formats.FormatRegistry
import future.ListenableResult
import imaging.CaptureListener
import imaging.RequestTask
import imaging.TaskTracker
import impl.ConstantSource
import impl.LiveSource
import impl.Message
import impl.ObservableSource
import impl.Receiver
import inject.ValueProvider
import parse.SeekTable
import playlist.SourceList
import query.ListCodec
import query.ListenerRegistry
import query.Query
import query.QueryListener
import query.QueryView
import render.VideoRendererEvents
import render.VideoSize
import session.CameraAvailability
import session.SessionCallbacks
import settings.CompressSettings
import source.MediaSource
import source.PeriodListener
import source.ProgressivePeriod
import stream.PeriodCallback
import stream.StreamPeriod
import support.Utils
import tasks.DelegatingFuture
import threads.Threads
import tokens.CheckToken
import util.ResultConsumer
import video.VideoEvents
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONException
import org.json.JSONObject

/** Runs one of several small deferred tasks, selected by [kind], on [target] with [payload]. */
class TaskDispatcher(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    /**
     * Each branch relies on unchecked generic casts, so a mismatched type argument may only fail
     * later, where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Kinds 11 and 17 have no branch of their own, so they fall through to the final else
        // branch, which casts the target to ListCodec.
        when (kind) {
            // Hands the payload message straight to the receiver, on whatever thread runs this
            // task.
            0 -> (target as Receiver).receive(payload as Message)
            1 -> {
                val deferred = payload as FutureAdapter.Completer<Boolean>
                val registry = target as Registry
                // With no current entry the completer gets false; otherwise the answer is whether
                // the store holds the key derived from that entry.
                val jobId = registry.currentEntry
                deferred.set(if (jobId == null) false else registry.store.contains(Registry.keyOf(jobId)))
            }
            2 -> {
                val sessionConfig = payload as CameraCaptureSession
                (target as SessionCallbacks.StateForwarder).delegate.onConfigured(sessionConfig)
            }
            3 -> {
                val cameraId = payload as String
                (target as CameraAvailability.AvailabilityForwarder).callback.onCameraUnavailable(cameraId)
            }
            4 -> {
                val surface = payload as Surface
                (target as ResultConsumer<SurfaceResult>).accept(SurfaceResult(3, surface))
            }
            5 -> {
                val listener = target as CaptureListener
                val outputResults = payload as OutputResults
                val task = listener.request as RequestTask
                // This branch must run on the main thread; the check fails otherwise.
                Threads.checkMainThread()
                // An aborted task is skipped silently, so the final result is never delivered for
                // it.
                if (!task.aborted) {
                    // Keeps the order of the two capture callbacks: the capture future must
                    // already be done before the final result is accepted.
                    Preconditions.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        task.captureFuture.isDone
                    )
                    // The task is marked complete before the result is posted, so the state has
                    // already changed by the time the callbacks run.
                    task.markComplete()
                    val callbacks = task.callbacks
                    // Delivery happens on the executor that the callbacks supply, wrapped as kind
                    // 4 of CallbackDispatcher.
                    callbacks.getExecutor().execute(CallbackDispatcher(4, callbacks, outputResults))
                }
            }
            6 -> {
                val request = payload as RequestTask
                val tracker = target as TaskTracker
                // Drops the finished request from the tracker's set of incomplete requests; a
                // request that is not in the set leaves it unchanged.
                tracker.incomplete.remove(request)
            }
            7 -> {
                val source = target as ConstantSource<Any?>
                val observer = payload as ObservableSource.Observer<Any?>
                try {
                    // Reading the source's result can throw. The two checked failures it can
                    // raise, execution and interruption, are passed to the observer's error
                    // callback instead of escaping run.
                    observer.onNewData(source.result.value)
                } catch (e: ExecutionException) {
                    observer.onError(e)
                } catch (e: InterruptedException) {
                    observer.onError(e)
                }
            }
            8 -> {
                val adapter = target as LiveSource.ObserverAdapter<Any?>
                val result = payload as LiveSource.Result<Any?>
                // Results that arrive after the adapter has been deactivated are dropped, so an
                // observer that is already removed gets no late data or error.
                if (adapter.active.get()) {
                    val error = result.error
                    val observer = adapter.observer
                    // A null error means success; otherwise only the error is passed on and the
                    // value is ignored.
                    if (error == null) {
                        observer.onNewData(result.value)
                    } else {
                        observer.onError(error)
                    }
                }
            }
            9 -> {
                (target as Encoder.BufferInput).pending.remove(payload as ListenableResult<InputBuffer>)
            }

            10 -> {
                val completer = payload as FutureAdapter.Completer<InputBuffer>
                val bufferInput = target as Encoder.BufferInput
                val state = bufferInput.state
                // The provider state is read once into a local, and only ACTIVE leads to a buffer
                // being requested from the encoder.
                if (state == BufferProvider.State.ACTIVE) {
                    val encoder = bufferInput.owner
                    val newestBuffer = encoder.acquireBuffer()
                    // The completer is made to follow the newly acquired buffer future, on the
                    // direct executor, so it completes on whichever thread finishes that future.
                    FutureChains.propagate(true, newestBuffer, completer, Utils.directExecutor())
                    // This listener is registered after the result is chained to the completer, so
                    // it observes the completer's final state.
                    completer.addListener(DispatchRunnable(8, bufferInput, newestBuffer), Utils.directExecutor())
                    // The buffer stays in pending until its future completes. The listener below
                    // then removes it through kind 9 on the encoder's executor.
                    bufferInput.pending.add(newestBuffer)
                    newestBuffer.addListener(
                        TaskDispatcher(9, bufferInput, newestBuffer),
                        encoder.executor
                    )
                } else {
                    // Any state other than ACTIVE fails the completer. INACTIVE gets its own
                    // message, and every other state reports its name.
                    completer.setException(
                        if (state == BufferProvider.State.INACTIVE) IllegalStateException("BufferProvider is not active.") else IllegalStateException(
                            "Unknown state: ${bufferInput.state}"
                        )
                    )
                }
            }

            12 -> {
                val fragment = target as m0_2
                val operation: m0_2.c_2 = payload as m0_2.b_2
                // The call is only made while the operation is still in the fragment's collection
                // b; an operation already gone from it is ignored.
                if (operation in fragment.b) {
                    h_2.b(operation.a, operation.c.X, fragment.a)
                }
            }

            13 -> {
                val participant = (target as SourceList.EventForwarder).owner
                val pair = payload as Pair<Int, MediaSource.PeriodId>
                // The pair's first value is passed as the first argument and its period id as the
                // second, unchanged.
                participant.listener.onSourceEvent(pair.first, pair.second)
            }

            14 -> {
                val dispatcher = target as RendererEvents.Dispatcher
                val config = payload as Sink.Config
                dispatcher.listener.onConfigEvent(config)
            }

            15 -> {
                val listener = target as Sink.Listener
                val config = payload as Sink.Config
                val renderer = (listener as AudioRenderer.SinkListener).owner
                val dispatcher = renderer.eventDispatcher
                // Re-posts the config as kind 14 on the renderer's event handler. If that handler
                // is null, the event is dropped.
                dispatcher.handler?.post(TaskDispatcher(14, dispatcher, config))
            }

            16 -> {
                val period = target as ProgressivePeriod
                val seekMap = payload as SeekMap
                // -9223372036854775807L marks an unset duration
                period.seekMap =
                    if (period.headers == null) seekMap else SeekMap.Unseekable(-9223372036854775807L)
                period.durationUs = seekMap.getDurationUs()

                // The period counts as live only when it has no known length and the map reports
                // an unset duration, and that flag alone picks the data type value.
                period.isLive =
                    (!period.hasLength && seekMap.getDurationUs() == -9223372036854775807L)
                period.dataType = if (period.isLive) 7 else 1

                // A period that is already prepared only reports refreshed info to its listener. A
                // period that is not yet prepared finishes preparing instead and gets no refresh
                // call.
                if (period.prepared) {
                    (period.listener as PeriodListener).onInfoRefreshed(
                        period.durationUs,
                        seekMap.isSeekable(),
                        period.isLive
                    )
                } else {
                    period.finishPrepare()
                }
            }

            18 -> {
                val handler = target as CompressHandler
                val context = payload as Context
                // The call's arguments must be a list of at least nine items in this fixed order:
                // bytes, min width, min height, quality, rotation, auto-correction flag, format,
                // keep-exif flag and sample size.
                val list = handler.call.arguments as List<Any>
                val bytes = list[0] as ByteArray
                val minWidth = list[1] as Int
                val minHeight = list[2] as Int
                val quality = list[3] as Int
                val rotate = list[4] as Int
                val autoCorrectionAngle = list[5] as Boolean
                val format = list[6] as Int
                val keepExif = list[7] as Boolean
                val inSampleSize = list[8] as Int
                var exifRotate = 0
                if (autoCorrectionAngle) {
                    // Any failure while reading EXIF is swallowed, and the EXIF rotation stays 0
                    // as if the image had none.
                    try {
                        exifRotate = ExifReader(ByteArrayInputStream(bytes)).getRotationDegrees()
                    } catch (e: Exception) {
                    }
                }
                // A quarter turn swaps the target width and height
                val width: Int
                val height: Int
                // For example, EXIF 90 with min width 1920 and min height 1080 gives width 1080
                // and height 1920, while 0 or 180 keeps 1920 by 1080.
                if (exifRotate != 90 && exifRotate != 270) {
                    width = minWidth
                    height = minHeight
                } else {
                    width = minHeight
                    height = minWidth
                }
                val formatHandler: FormatHandler? = FormatRegistry.handlers.get(format)
                // An unknown format replies null right away, without compressing anything.
                if (formatHandler == null) {
                    Utils.logMessage("No support format.")
                    handler.reply(null)
                } else {
                    // The caller's rotation and the EXIF rotation are added together, so 90 plus
                    // 90 gives 180. The sum is not reduced modulo 360.
                    val totalRotate = rotate + exifRotate
                    val stream = ByteArrayOutputStream()
                    try {
                        formatHandler.handle(
                            context, bytes, stream, width, height, quality, totalRotate, keepExif, inSampleSize
                        )
                        handler.reply(stream.toByteArray())
                    } catch (e: Exception) {
                        if (CompressSettings.logEnabled) {
                            e.printStackTrace()
                        }
                        handler.reply(null)
                    } finally {
                        stream.close()
                    }
                }
            }

            19 -> {
                val dispatcher = target as VideoEvents.Dispatcher
                val name = payload as String
                dispatcher.listener.onReleased(name)
            }

            20 -> {
                val reference = target as SessionManager.Reference
                val format = payload as StreamFormat
                val manager = reference.owner
                // A session is acquired only while the manager has a non-zero prepare count and
                // the reference has not been released. The playback looper must be non-null then,
                // or the !! throws.
                if (manager.prepareCount != 0 && !reference.released) {
                    val looper = manager.playbackLooper!!
                    reference.session = manager.acquireSession(looper, reference.eventDispatcher, format, false)
                    manager.references.add(reference)
                }
            }

            21 -> {
                val entry = target as DrmEvents.ListenerEntry
                (payload as DrmEvents).onSessionEvent(entry.windowIndex, entry.periodId)
            }

            22 -> {
                val period = target as StreamPeriod
                val seekTable = payload as SeekTable
                // Mirrors kind 16, but a length of -1 marks an unknown length here.
                period.seekMap = if (period.headers == null) seekTable else SeekTable.Unseekable(-9223372036854775807L)
                period.durationUs = seekTable.getDurationUs()
                val isLive = period.length == -1L && seekTable.getDurationUs() == -9223372036854775807L
                period.isLive = isLive
                period.dataType = if (isLive) 7 else 1
                (period.listener as PeriodCallback).onInfoRefreshed(period.durationUs, seekTable.isSeekable(), period.isLive)

                if (!period.prepared) {
                    period.finishPrepare()
                }
            }

            23 -> {
                val dispatcher = target as VideoRendererEvents.Dispatcher
                val size = payload as VideoSize
                dispatcher.listener.onSizeChanged(size)
            }

            24 -> {
                val manager = target as TokenManager
                val token = payload as CheckToken
                val storage = manager.storage

                val storedValue =
                    if (token is DefaultToken) {
                        try {
                            val jsonObject = JSONObject()
                            jsonObject.put("token", token.token)
                            jsonObject.put("receivedAt", token.receivedAt)
                            jsonObject.put("expiresIn", token.expiresIn)
                            jsonObject.toString()
                        } catch (jsonException: JSONException) {
                            Log.e("wd.a", "Could not serialize token: " + jsonException.message)
                            null
                        }
                    } else {
                        // Other token types store only their raw value.
                        token.getTokenValue()
                    }

                // Value and type are written in one editor and committed with apply, which writes
                // asynchronously. The type string records which of the two forms the value has.
                storage.preferences.get().edit()
                    .putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", storedValue)
                    .putString(
                        "com.google.firebase.appcheck.TOKEN_TYPE",
                        if (token is DefaultToken) "DEFAULT_APP_CHECK_TOKEN" else "UNKNOWN_APP_CHECK_TOKEN"
                    ).apply()
            }

            25 -> {
                val set = target as LazySet<Any?>
                val provider = payload as ValueProvider<Any?>

                // Locking on the set makes the check and the add happen as one step. While values
                // is still null, providers are queued for later; after that, each provider is
                // resolved at once and its value added.
                synchronized(set) {
                    if (set.values == null) {
                        set.providers.add(provider)
                    } else {
                        set.values.add(provider.get())
                    }
                }
            }

            26 -> {
                val executionRunnable = target as Runnable
                val resolver = payload as DelegatingFuture.Resolver

                // Runs the command and completes the owner with null on success. An exception from
                // the command is caught and becomes the owner's exceptional completion instead.
                val execution = try {
                    executionRunnable.run()
                    (resolver as DelegatingFuture.ResolverImpl).owner.complete(null)
                    null
                } catch (commandException: Exception) {
                    commandException
                }

                if (execution != null) {
                    (resolver as DelegatingFuture.ResolverImpl).owner.completeExceptionally(execution)
                }
            }

            27 -> {
                val controller = target as CrashController
                val key = payload as String
                // Records the given key on the controller with false.
                controller.recordValue(key, false)
            }
            28 -> {
                val recorder = target as OnDemandRecorder
                val throwable = payload as Throwable
                val counters = recorder.counters
                // Both on-demand counters are published as internal keys before the exception is
                // handled, so the report carries the counts as they stand at that moment.
                recorder.controller.setInternalKey(
                    "com.crashlytics.on-demand.recorded-exceptions",
                    "${(counters.recorded as AtomicInteger).get()}"
                )
                recorder.controller.setInternalKey(
                    "com.crashlytics.on-demand.dropped-exceptions",
                    "${(counters.dropped as AtomicInteger).get()}"
                )
                val crashController = recorder.controller
                val thread = Thread.currentThread()
                val settingsProvider = crashController.settingsProvider
                // Without a settings provider the exception is not handled; only a warning is
                // logged.
                if (settingsProvider == null) {
                    Log.w("FirebaseCrashlytics", "settingsProvider not set", null)
                } else {
                    // The exception is handled on whichever thread runs this task.
                    crashController.handleException(settingsProvider, thread, throwable, true)
                }
            }
            else -> {
                val codec = target as ListCodec
                val listener = payload as QueryListener
                val registry = codec.registry
                val query = listener.query
                val seen = registry.queries

                // A query with no registry entry needs no cleanup, so nothing happens for it.
                val entry = seen[query] as ListenerRegistry.QueryEntry?

                if (entry != null) {
                    val callbacks = entry.listeners
                    callbacks.remove(listener)

                    // Mode starts at 4. It becomes 1 or 2 when the removed listener was the last
                    // one, depending on whether that listener listened to the remote. It becomes 3
                    // when listeners remain, none of them listens to the remote, and the removed
                    // one did.
                    var mode = 4
                    if (callbacks.isEmpty()) {
                        mode = if (listener.listensToRemote()) 1 else 2
                    } else if (!entry.hasRemoteListener() && listener.listensToRemote()) {
                        mode = 3
                    }

                    val engine = registry.engine
                    // The mode is mapped to a branch through EnumIndex. Branches 0 and 1 both drop
                    // the query and differ only in the flag passed to stopListening. Any other
                    // result does nothing.
                    when (EnumIndex.ordinalOf(mode)) {
                        0 -> {
                            seen.remove(query)
                            engine.stopListening(query, true)
                        }
                        1 -> {
                            seen.remove(query)
                            engine.stopListening(query, false)
                        }
                        2 -> {
                            engine.assertCallable("stopListeningToRemoteStore")
                            val targetView = engine.queryViews[query] as QueryView?
                            Asserts.hardAssert("Trying to stop listening to a query not found", targetView != null)
                            val targetId = targetView!!.targetId
                            val targets = engine.queriesByTarget[targetId] as MutableList<Query>
                            targets.remove(query)

                            // The remote target is only unlistened once no queries remain mapped
                            // to that target id.
                            if (targets.isEmpty()) {
                                engine.remoteStore.unlisten(targetId)
                            }
                        }
                    }
                }
            }
        }
    }
}

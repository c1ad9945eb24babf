/*
 * Packs many small deferred actions into one Runnable type. The constructor stores an integer kind
 * and two untyped arguments, and run() switches on kind, casts the arguments to the types that
 * branch expects, and performs one callback, state change or job. Callers choose the branch by
 * number when they post the task, so a wrong kind or a mismatched argument only shows up at run
 * time as a cast failure. Some branches post further runnables to other executors, such as image
 * processing handing its result to the main executor, so one task can start a chain across
 * threads.
 */
package app.dispatch3

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.media.MediaFormat
import android.net.Uri
import android.util.Log
import android.util.Pair
import android.view.Surface
import app.dispatch.DispatchRunnable
import app.dispatch2.StateSource
import audio.AudioInput
import batching.EventQueue
import camera.CaptureSessionCallbacks
import checks.Casts
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestore
import common.Platform
import adapter.FutureAdapter
import settings.CompressSettings
import core.CaptureException
import core.LogWriter
import core.Request
import core.StateUpdate
import encoder.CodecEncoder
import encoder.EncodeError
import encoder.EncoderCallback
import exif.ExifReader
import formats.FormatRegistry
import frames.Frame
import functional.Sink
import futures.SettableTask
import loader.ManifestTracker
import media.StatusTracker
import model.FrameInfo
import model.TrackInfo
import output.OutputEvents
import pipeline.Scheduler
import pipeline.Stage
import pipeline.StateObservable
import pipeline.StateRelay
import playback.PlaybackQueue
import playback.Stats
import compress.CompressHandler
import processing.ProcessingStage
import recording.RecordEvent
import recording.Recorder
import recording.SurfaceSlot
import relay.RelayRunnable
import renderer.RendererEvents
import session.SessionHandler
import sessions.EventSink
import sessions.SessionManager
import source.SourceTree
import storage.LocalPersistence
import strictmode.PolicyViolation
import transfer.TransferQueue
import util.Blob
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds no mutable state of its own: first and second are read only inside run(), and what they
 * mean depends entirely on kind.
 */
class DispatchTask(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Runnable {

    /**
     * Runs on whatever thread the task was posted to. An exception that a branch does not catch
     * leaves run() and reaches that thread, for example the AssertionError in kind 9 or the
     * rethrown violation in kind 15.
     */
    override fun run() {
        // Kinds 0 to 28 each have their own branch. Any other value, negatives included, falls to
        // the last branch, which treats the arguments as a Firestore instance and a completion
        // source.
        when (kind) {
            0 -> (first as Stage).deliver(second as Blob)

            1 -> (first as Scheduler.Job).execute()

            2 -> {
                (first as CaptureSessionCallbacks.Forwarder).callback.onReady(second as CameraCaptureSession)
            }

            // Kinds 0, 2, 3, 5, 7, 8, 14, 23, 25 and 27 are plain forwards: cast both arguments,
            // then call one listener method with the second. A non-nullable cast such as "as Blob"
            // rejects null.
            3 -> (first as Request.Listener).onEvent(second as Request.Event)

            4 -> {
                // Results and errors are delivered on the main executor.
                val stage = first as ProcessingStage
                // The request is captured before processing so every error path below can still
                // report against it.
                val imageProxy = second as ProcessingStage.Packet
                val request = imageProxy.request()
                try {
                    // No output options means the image is wanted in memory; otherwise it is
                    // written to a file. Each result travels to the main executor through a
                    // different runnable kind.
                    val runnable = if (imageProxy.request().outputOptions == null) {
                        val inputPacket = stage.processInMemory(imageProxy)
                        DispatchRunnable(
                            3,
                            request,
                            inputPacket
                        )
                    } else {
                        val inputPacket = stage.processToFile(imageProxy)
                        TaskDispatcher(5, request, inputPacket)
                    }
                    Platform.mainExecutor().execute(runnable)
                } catch (imageCaptureError: CaptureException) {
                    Platform.mainExecutor().execute(
                        RelayRunnable(
                            9,
                            request,
                            imageCaptureError
                        )
                    )
                } catch (oom: OutOfMemoryError) {
                    // OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
                    // Capture errors are forwarded unchanged, while memory and runtime failures
                    // are wrapped in a CaptureException, so the request always receives one error
                    // type.
                    Platform.mainExecutor().execute(
                        RelayRunnable(
                            9, request, CaptureException(
                                "Processing failed due to low memory.", oom
                            )
                        )
                    )
                } catch (runtimeException: RuntimeException) {
                    Platform.mainExecutor().execute(
                        RelayRunnable(
                            9, request, CaptureException(
                                "Processing failed.", runtimeException
                            )
                        )
                    )
                }
            }

            5 -> (first as StateRelay).delegate.onState(second as StateRelay.Value)

            6 -> {
                val source = first as StateSource
                // The sink is read from the reference when the task runs, not when it was built,
                // so a sink swapped in after posting still gets the update. An empty reference
                // makes the cast throw.
                val sinkReference = second as AtomicReference<*>
                @Suppress("UNCHECKED_CAST")
                val sink = sinkReference.get() as Sink<StateUpdate>
                sink.accept(StateUpdate(source))
            }

            7 -> {
                (first as Recorder.Session).listener().accept(second as RecordEvent)
            }

            8 -> {
                (first as SurfaceSlot).surfaceCallback.onSurface(second as Surface)
            }

            9 -> {
                val audioSource = first as AudioInput
                val bufferProvider = second as buffer.BufferProvider?
                val state = StateOrdinals.ordinalOf(audioSource.state)
                if (state == 0 || state == 1) {
                    // The identity check skips re-setting the same provider instance. A null
                    // provider is passed through and clears one that was set.
                    if (audioSource.bufferProvider !== bufferProvider) {
                        audioSource.setBufferProvider(bufferProvider)
                    }
                } else if (state == 2) {
                    throw AssertionError("AudioSource is released")
                }
            }

            10 -> {
                val audioSource = first as AudioInput
                @Suppress("UNCHECKED_CAST")
                val completer = second as FutureAdapter.Completer<Void>
                try {
                    val state = StateOrdinals.ordinalOf(audioSource.state)
                    // Only states 0 and 1 tear down the recorder and stream. From any other state
                    // the completer is still set to null, so a second release also completes
                    // without error.
                    if (state == 0 || state == 1) {
                        audioSource.setBufferProvider(null)
                        audioSource.audioRecord.release()
                        audioSource.audioStream.release()
                        audioSource.cleanup()
                        // State 3 is set only after every resource is freed. If a step throws
                        // first, the state stays unchanged and the exception goes to the
                        // completer.
                        audioSource.setState(3)
                    }
                    completer.set(null)
                } catch (e: Throwable) {
                    completer.setException(e)
                }
            }

            // Kinds 11 and 12 drop a pending release completer or a state watcher from the
            // encoder's collections.
            11 -> {
                @Suppress("UNCHECKED_CAST")
                (first as CodecEncoder).pendingReleases.remove(second as FutureAdapter.Completer<Void>)
            }

            12 -> (first as CodecEncoder.ListenerRegistry).listeners.remove(second as StateObservable.Watcher)

            13 -> {
                val videoEncoder = first as CodecEncoder.CodecCallback
                val encoderFormat = second as MediaFormat
                if (videoEncoder.reset) {
                    LogWriter.warn(
                        videoEncoder.outer.tag,
                        "Receives onOutputFormatChanged after codec is reset."
                    )
                } else {
                    // States 0, 7 and 8 drop the new format silently, states 1 to 6 forward it to
                    // the user callback, and any other ordinal throws.
                    when (StateOrdinals.ordinalOf(videoEncoder.outer.state)) {
                        0, 7, 8 -> {}
                        1, 2, 3, 4, 5, 6 -> {
                            var executor: Executor?
                            var stateListener: EncoderCallback?
                            synchronized(videoEncoder.outer.lock) {
                                executor = videoEncoder.outer.callbackExecutor
                                stateListener = videoEncoder.outer.callback
                            }
                            try {
                                // A rejected post is logged rather than thrown, so the codec
                                // callback thread is not interrupted by a busy or shut-down
                                // executor.
                                executor!!.execute(
                                    DispatchRunnable(
                                        9,
                                        stateListener,
                                        encoderFormat
                                    )
                                )
                            } catch (e: RejectedExecutionException) {
                                LogWriter.error(videoEncoder.outer.tag, "Unable to post to the supplied executor.", e)
                            }
                        }

                        else -> throw IllegalStateException(
                            "Unknown state: " + android.support.v4.media.session.a_2.y(videoEncoder.outer.state)
                        )
                    }
                }
            }

            14 -> {
                (first as EncoderCallback).onEncodeError(second as EncodeError)
            }

            15 -> {
                val message = first as String?
                val violation = second as PolicyViolation
                // The violation is logged and then rethrown, so the thread running this task
                // fails, as the death penalty requires.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $message", violation)
                throw violation
            }

            16 -> {
                val tracker = first as StatusTracker
                val listener = second as StatusTracker.Listener
                var status: Int
                // The status is copied under the tracker lock, but the listener is called after
                // the lock is released, so listener code never runs while holding it.
                synchronized(tracker.lock) {
                    status = tracker.status
                }
                listener.onStatus(status)
            }

            17 -> {
                // The pair carries an Int and a key, which are passed unchanged to the source
                // listener.
                @Suppress("UNCHECKED_CAST")
                val dataPacket = second as Pair<Int, SourceTree.Key>
                (first as PlaybackQueue.EventForwarder).outer.listener.onSourceEvent(dataPacket.first, dataPacket.second)
            }

            18 -> {
                val relay = first as SessionHandler.Relay
                val stats = second as Stats
                // Enter and leave the stats monitor before handing them on.
                synchronized(stats) {}
                // Entering and leaving the monitor orders this read after any write that another
                // thread made while holding the stats lock, so the handler sees those fields up to
                // date.
                relay.handler.onStats(stats)
            }

            19 -> {
                val reference = (first as SessionManager.Reference)
                val info = second as TrackInfo
                val manager = reference.outer
                // The session is acquired only if the manager is still active and this reference
                // was not released while the task waited. Otherwise nothing happens and no session
                // is left behind.
                if (manager.activeCount != 0) {
                    if (!reference.released) {
                        // The looper must be set whenever activeCount is non-zero, or the !!
                        // throws.
                        reference.session = manager.acquire(manager.looper!!, reference.owner, info, false)
                        manager.references.add(reference)
                    }
                }
            }

            20 -> {
                val entry = first as EventSink.Entry
                (second as EventSink).post(
                    entry.key,
                    entry.value
                )
            }

            21 -> {
                val eventInfo = first as ManifestTracker.Entry
                val uri = second as Uri
                // The pending flag is cleared before load() runs, so the entry no longer counts as
                // waiting once loading starts.
                eventInfo.loadPending = false
                eventInfo.load(uri)
            }

            22 -> {
                Casts.check(first)
                throw NullPointerException()
            }

            23 -> {
                val dispatcher = first as RendererEvents.Dispatcher
                val frameInfo = second as FrameInfo
                dispatcher.listener.onFrameInfo(frameInfo)
            }

            24 -> {
                val methodCall = first as CompressHandler
                val applicationContext = second as Context
                // The arguments arrive as a positional list of at least ten items in a fixed
                // order. Each cast throws on a wrong type, before any reply is sent.
                val args = methodCall.call.arguments as List<*>
                val srcFilePath = args[0] as String
                val expectedWidth = args[1] as Int
                val expectedHeight = args[2] as Int
                val quality = args[3] as Int
                val rotateDegreeClockwise = args[4] as Int
                val needRotate = args[5] as Boolean
                val formatIndex = args[6] as Int
                val keepRatio = args[7] as Boolean
                val targetWidth = args[8] as Int
                val targetHeight = args[9] as Int
                var degree = 0

                // formatIndex selects the compression handler. A missing handler gets a null reply
                // instead of an exception.
                val imageResizer = FormatRegistry.handlers[formatIndex]
                if (imageResizer == null) {
                    support.Utils.logMessage("No support format.")
                    methodCall.reply(null)
                } else {
                    var outputWidth = expectedWidth
                    var outputHeight = expectedHeight
                    // When rotation is requested, the EXIF angle is read first. For 90 or 270
                    // degrees the expected size is swapped, so a 1080 by 1920 request becomes 1920
                    // by 1080.
                    if (needRotate) {
                        try {
                            val bytes = Blob.readFile(File(srcFilePath))
                            degree = ExifReader(ByteArrayInputStream(bytes)).getRotationDegrees()
                        } catch (e: Exception) {
                            // The rotation stays 0 when it cannot be read.
                        }
                        if (degree == 90 || degree == 270) {
                            val tmp = outputWidth
                            outputWidth = outputHeight
                            outputHeight = tmp
                        }
                    }
                    // The caller's extra rotation is added to the EXIF angle, so 90 plus 180 gives
                    // 270. The sum is not wrapped into 0 to 359 here, and the swap above uses only
                    // the EXIF part.
                    degree += rotateDegreeClockwise
                    val output = ByteArrayOutputStream()
                    try {
                        imageResizer.compress(
                            applicationContext,
                            srcFilePath,
                            output,
                            outputWidth,
                            outputHeight,
                            quality,
                            degree,
                            keepRatio,
                            targetWidth,
                            targetHeight
                        )
                        // Once the arguments are read, each path replies exactly once: bytes on
                        // success, null when the format is missing or compression fails.
                        methodCall.reply(output.toByteArray())
                    } catch (e: Exception) {
                        if (CompressSettings.logEnabled) e.printStackTrace()
                        methodCall.reply(null)
                    } finally {
                        output.close()
                    }
                }
            }

            25 -> (first as TransferQueue.Callbacks).listener.onFailure(second as Exception)

            26 -> {
                val eventInfo = first as EventQueue.Event
                (second as EventQueue).dispatch(eventInfo.type, eventInfo.payload)
            }

            27 -> (first as OutputEvents.Notifier).listener.onOutput(second as Frame)

            28 -> {
                val callable = first as Callable<*>
                val handle = second as SettableTask.Handle
                // The callable runs on this thread, and the task is completed with its result.
                // Only Exception subclasses are routed to fail.
                try {
                    val result = callable.call()
                    (handle as SettableTask.HandleImpl).outer.complete(result)
                } catch (e: Exception) {
                    (handle as SettableTask.HandleImpl).outer.fail(e)
                }
            }

            else -> {
                // Clears the local persistence for this Firestore instance, then completes the
                // source with null on success or with the caught exception. Other exception types
                // leave run().
                val firestore = first as FirebaseFirestore
                @Suppress("UNCHECKED_CAST")
                val updateTask = second as TaskCompletionSource<Void?>
                try {
                    LocalPersistence.clear(firestore.b, firestore.c, firestore.d)
                    updateTask.setResult(null)
                } catch (e: com.google.firebase.firestore.f_2) {
                    updateTask.setException(e)
                }
            }
        }
    }
}

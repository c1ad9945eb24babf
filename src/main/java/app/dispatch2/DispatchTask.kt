/*
 * Packs three untyped arguments and an integer selector into one Runnable, so unrelated jobs can
 * be queued on executors as the same type. run() switches on the selector, casts each argument to
 * the type that branch expects, and then does that branch's job. The jobs include choosing between
 * two runnables, swapping a view handle, registering callbacks, forwarding playback events,
 * loading a bundle, writing mutations through the sync engine, logging analytics, recording
 * Flutter errors and deleting a document. Branches that report an outcome do so through the
 * completion source, LoadTask or result object passed as the third argument. Branch 12 queues new
 * instances with selector 7 to set custom keys, so those two branches depend on each other's
 * argument order.
 */
package app.dispatch2

import analytics.AnalyticsHandler
import android.graphics.Rect
import android.os.Bundle
import android.util.Pair
import android.view.View
import androidx.fragment.app.j0_2
import bridge.InstanceRegistry
import bridge.Messages
import bundles.BundleLoader
import bundles.BundleStreamReader
import callbacks.CallbackTask
import calls.PendingCall
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.analytics.FirebaseAnalytics
import common.TaggedValue
import concurrent.ResultHolder
import concurrent.ResultSource
import crashes.FatalReporter
import crashreports.CrashReporter
import errors.ErrorReportHandler
import io.flutter.plugins.firebase.crashlytics.FlutterError
import java.io.IOException
import java.util.Collections
import java.util.Date
import java.util.concurrent.Executor
import jobs.CancelableHandle
import loading.LoadProgress
import loading.LoadTask
import local.LocalStoreTask
import local.WriteMutationsCall
import local.WriteResult
import logging.TaggedLog
import messaging.CallChannel
import messaging.MethodInvocation
import model.DeleteOp
import model.WriteCondition
import model.WriteOp
import playback.PlaybackSource
import plugin.PluginHandler
import reporting.ReportingCore
import reportlog.LogEntryTask
import reports.ErrorReportTask
import results.ResultErrors
import source.EventData
import source.SourceEvents
import source.SourceSpec
import state.HandleState
import sync.ListCodec
import time.WriteTime
import util.Executions
import util.Transforms
import views.KeyValueTask
import views.PlatformViewHandle

/**
 * The arguments are typed only as Any?, so a selector paired with the wrong arguments fails only
 * when run() executes, at the cast in the matching branch.
 */
class DispatchTask(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val selector: Int,
) : Runnable {
    /**
     * Any selector outside 0 to 12 falls to the else branch, which deletes a document, so an
     * unknown selector does real work.
     */
    override fun run() {
        when (selector) {
            0 -> {
                // Exactly one of the two runnables runs, chosen by the enabled flag at the moment
                // this task executes rather than when it was created.
                @Suppress("NAME_SHADOWING") val firstArg = firstArg as ToggleState
                @Suppress("NAME_SHADOWING") val secondArg = secondArg as Runnable
                @Suppress("NAME_SHADOWING") val thirdArg = thirdArg as Runnable
                if (firstArg.enabled) secondArg.run() else thirdArg.run()
            }
            1 -> {
                @Suppress("NAME_SHADOWING") val firstArg = firstArg as PlatformViewHandle
                @Suppress("NAME_SHADOWING") val secondArg = secondArg as CancelableHandle
                @Suppress("NAME_SHADOWING") val thirdArg = thirdArg as HandleState
                // A previous handle that has not finished is cancelled before it is replaced, so
                // it does not keep running alongside the new one; finished handles are just
                // dropped.
                val platformView: CancelableHandle? = firstArg.currentHandle
                if (platformView != null && !platformView.isFinished()) firstArg.currentHandle?.cancel()
                // The new handle and state are stored before attach is called.
                firstArg.currentHandle = secondArg
                firstArg.currentState = thirdArg
                firstArg.attach(secondArg, thirdArg)
            }
            2 -> {
                @Suppress("NAME_SHADOWING") val firstArg = firstArg as ResultHolder
                @Suppress("NAME_SHADOWING") val secondArg = secondArg as ResultSource.Callback
                @Suppress("NAME_SHADOWING") val thirdArg = thirdArg as Executor
                // The callback is stored together with the executor it is to be run on.
                firstArg.callbacks.add(secondArg, thirdArg)
            }
            3 -> {
                @Suppress("NAME_SHADOWING") val firstArg = firstArg as j0_2
                @Suppress("NAME_SHADOWING") val secondArg = secondArg as View?
                @Suppress("NAME_SHADOWING") val thirdArg = thirdArg as Rect
                j0_2.g(secondArg, thirdArg)
            }
            4 -> {
                @Suppress("NAME_SHADOWING") val firstArg = firstArg as PlaybackSource.EventForwarder
                @Suppress("NAME_SHADOWING") val secondArg = secondArg as Pair<*, *>
                @Suppress("NAME_SHADOWING") val thirdArg = thirdArg as Exception
                // The Pair carries an index and a period id, both cast to nullable types, so null
                // members are passed on as nulls along with the exception.
                firstArg.`this$0`.eventListener.onError(secondArg.first as Int?, secondArg.second as SourceSpec.PeriodId?, thirdArg)
            }
            5 -> {
                @Suppress("NAME_SHADOWING") val firstArg = firstArg as androidx.media3.exoplayer.rtsp.b_2
                @Suppress("NAME_SHADOWING") val secondArg = secondArg as String
                @Suppress("NAME_SHADOWING") val thirdArg = thirdArg as androidx.media3.exoplayer.rtsp.a_2
                // The listener is unwrapped from the TaggedValue, and the string argument is
                // stored on it before anything else happens.
                val listener = (firstArg.c as TaggedValue).value as androidx.media3.exoplayer.rtsp.f_2.d_2
                listener.c = secondArg
                val info = thirdArg.i()
                val owner = listener.`this$0`
                // Only when i() returns non-null is the value stored under the session id and N
                // set; D() runs in both cases.
                if (info != null) {
                    val rtpDataChannel = owner.d
                    val sessionId = thirdArg.d()
                    rtpDataChannel.B.c.put(sessionId, info)
                    owner.N = true
                }
                owner.D()
            }
            6 -> {
                @Suppress("NAME_SHADOWING") val firstArg = firstArg as SourceEvents.Target
                @Suppress("NAME_SHADOWING") val secondArg = secondArg as SourceEvents
                @Suppress("NAME_SHADOWING") val thirdArg = thirdArg as EventData
                // The target supplies the index and period id, and the event data is forwarded
                // unchanged.
                secondArg.dispatch(firstArg.index, firstArg.periodId, thirdArg)
            }
            7 -> {
                @Suppress("NAME_SHADOWING") val firstArg = firstArg as ReportingCore
                @Suppress("NAME_SHADOWING") val secondArg = secondArg as String
                @Suppress("NAME_SHADOWING") val thirdArg = thirdArg as String
                firstArg.keyValues.setValue(secondArg, thirdArg)
            }
            8 -> {
                @Suppress("NAME_SHADOWING") val firstArg = firstArg as ListCodec
                @Suppress("NAME_SHADOWING") val secondArg = secondArg as BundleStreamReader
                @Suppress("NAME_SHADOWING") val thirdArg = thirdArg as LoadTask
                val syncEngine = firstArg.syncEngine
                val localStore = syncEngine.localStore
                // The outer finally closes the input stream on every path: already loaded, fully
                // loaded or failed. The inner catch turns any exception into a failed LoadTask.
                try {
                    try {
                        val bundleMetadata = secondArg.readMetadata()
                        // A bundle the local store already has completes at once with full counts,
                        // and no elements are read. For example, with 10 documents and 500 bytes,
                        // the progress reports 10 of 10 and 500 of 500.
                        val loadBundle = localStore.isBundleLoaded(bundleMetadata)
                        if (loadBundle) {
                            thirdArg.complete(LoadProgress(
                                bundleMetadata.documentCount, bundleMetadata.documentCount,
                                bundleMetadata.byteCount, bundleMetadata.byteCount, null, 3))
                        }
                        else {
                            // The first update reports zero documents and zero bytes against the
                            // totals taken from the metadata.
                            thirdArg.update(LoadProgress(
                                0, bundleMetadata.documentCount,
                                0, bundleMetadata.byteCount, null, 2))
                            // This holds the reader's byte position after the previous element, so
                            // each element is charged only for the bytes read since then.
                            var previousCreatedAt = 0L
                            val elementReader = BundleLoader(localStore, bundleMetadata)
                            while (true) {
                                secondArg.readMetadata()
                                // A null element ends the loop.
                                val element = secondArg.nextElement() ?: break
                                val bytesRead = secondArg.bytesRead
                                // If bytesRead is 120 after the first element and 300 after the
                                // second, the elements are charged 120 and then 180 bytes.
                                val progress = elementReader.addElement(
                                    element, bytesRead - previousCreatedAt)
                                // addElement may return null, and then no update is sent for that
                                // element.
                                if (progress != null) {
                                    thirdArg.update(progress)
                                }
                                previousCreatedAt = bytesRead
                            }
                            // Changes are applied before the bundle is saved in a transaction, and
                            // the task completes only after both steps; an exception in either
                            // step goes to the catch instead.
                            val loadResult = elementReader.finish()
                            syncEngine.applyChanges(loadResult, null)
                            val logEffect = LocalStoreTask(0, localStore, bundleMetadata)
                            localStore.persistence.runTransaction("Save bundle", logEffect)
                            thirdArg.complete(LoadProgress(
                                bundleMetadata.documentCount, bundleMetadata.documentCount,
                                bundleMetadata.byteCount, bundleMetadata.byteCount, null, 3))
                        }

                    } catch (e: Exception) {
                        // Every failure, including unreadable metadata, reaches the caller as
                        // INVALID_ARGUMENT with the cause attached.
                        TaggedLog.log(2, "Firestore", "Loading bundle failed : %s", e)
                        thirdArg.fail(com.google.firebase.firestore.f_2(
                            "Bundle failed to load",
                            com.google.firebase.firestore.f_2.a_2.INVALID_ARGUMENT, e))
                    }
                } finally {
                    try {
                        // A failure to close is only logged, so it does not replace the outcome
                        // already given to the LoadTask.
                        secondArg.input.close()
                    } catch (e: IOException) {
                        TaggedLog.log(2, "SyncEngine", "Exception while closing bundle", e)
                    }
                }
            }
            9 -> {
                @Suppress("NAME_SHADOWING") val firstArg = firstArg as ListCodec
                @Suppress("NAME_SHADOWING") val secondArg = secondArg as List<*>
                @Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val thirdArg = thirdArg as TaskCompletionSource<Any?>
                val syncEngine = firstArg.syncEngine
                syncEngine.checkCallback("writeMutations")
                val localStore = syncEngine.localStore
                // One timestamp taken here is shared by every mutation in the batch.
                val writeTime = WriteTime(Date())
                // The keys go into a set, so two mutations on the same document add one key.
                val keys = HashSet<Any?>()
                for (mutation in secondArg) {
                    keys.add((mutation as WriteOp).key)
                }
                val writeCall = WriteMutationsCall(localStore, keys, secondArg, writeTime)
                // The local write runs in a single persistence transaction and returns the batch
                // id under which the completion source is then stored.
                val localWriteEffects = localStore.persistence.runTransactionForResult(
                    "Locally write mutations", writeCall) as WriteResult
                val batchId = localWriteEffects.batchId
                val callbacksByUser = syncEngine.userCallbacks
                // Completion sources are grouped by the current user and then keyed by batch id;
                // the inner map is created the first time a user writes.
                var callbacks = callbacksByUser[syncEngine.currentUser]
                if (callbacks == null) {
                    callbacks = HashMap()
                    callbacksByUser[syncEngine.currentUser] = callbacks
                }
                // This branch never completes the source itself; it only registers it before the
                // changes are applied and fillPipeline runs.
                callbacks[batchId] = thirdArg
                syncEngine.applyChanges(localWriteEffects.changes, null)
                syncEngine.remoteStore.fillPipeline()
            }
            10 -> {
                @Suppress("NAME_SHADOWING") val firstArg = firstArg as MethodInvocation
                @Suppress("NAME_SHADOWING") val secondArg = secondArg as CallChannel.Reply
                @Suppress("NAME_SHADOWING") val thirdArg = thirdArg as PluginHandler
                // One PendingCall pairs the invocation with its reply and is passed both directly
                // and inside the CallbackTask, so both hold the same object.
                val pendingCall = PendingCall(firstArg, secondArg)
                thirdArg.execute(pendingCall, CallbackTask(8, thirdArg, pendingCall))
            }
            11 -> {
                @Suppress("NAME_SHADOWING") val firstArg = firstArg as AnalyticsHandler
                @Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val secondArg = secondArg as Map<String, Any?>
                @Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val thirdArg = thirdArg as TaskCompletionSource<Any?>
                try {
                    val analytics: FirebaseAnalytics = firstArg.analytics
                    // createBundle may return null; a non-null bundle is copied into a new Bundle
                    // before being passed on, and null is passed as it is.
                    var params: Bundle? = AnalyticsHandler.createBundle(secondArg)
                    if (params != null) {
                        params = Bundle(params)
                    }
                    analytics.a.zzJ(params)

                    // The source completes with null on success, and any Exception from the steps
                    // above is given to setException instead.
                    thirdArg.setResult(null)
                } catch (e: Exception) {
                    thirdArg.setException(e)
                }
            }
            12 -> {
                @Suppress("NAME_SHADOWING") val firstArg = firstArg as ErrorReportHandler
                @Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val secondArg = secondArg as Map<String, Any?>
                @Suppress("NAME_SHADOWING", "UNCHECKED_CAST") val thirdArg = thirdArg as TaskCompletionSource<Any?>
                // The entries exception, information, fatal, buildId and loadingUnits are required
                // through !!, so a missing one throws and fails the source. Only reason may be
                // absent.
                val crashlytics: CrashReporter
                val exceptionString: String
                val reason: String?
                val information: String
                val fatal: Boolean
                try {
                    crashlytics = CrashReporter.getInstance()
                    exceptionString = secondArg["exception"]!! as String
                    reason = secondArg["reason"] as String?
                    information = secondArg["information"]!! as String
                    fatal = secondArg["fatal"]!! as Boolean
                    val buildId = secondArg["buildId"]!! as String
                    val librariesList = secondArg["loadingUnits"]!! as List<*>
                    // An empty build id is skipped, and a non-empty one is stored under the key
                    // ending in .0.
                    if (buildId.length > 0) {
                        val core = CrashReporter.getInstance().core
                        // selector 7 stores the value as a custom key
                        core.workers.common.submit(DispatchTask(core, "com.crashlytics.flutter.build-id.0", buildId, 7))
                    }

                    // Loading units are numbered from 1 because i is increased before the key is
                    // built: with two units, the keys end in .1 and .2.
                    var i = 0
                    for (library in librariesList) {
                        val libraryId = library as String
                        i++
                        val crashlyticsLib = CrashReporter.getInstance()
                        val key = "com.crashlytics.flutter.build-id.$i"
                        val core = crashlyticsLib.core
                        core.workers.common.submit(DispatchTask(core, key, libraryId, 7))
                    }
                } catch (e: Exception) {
                    thirdArg.setException(e)
                    // The return stops the branch here, so the source is not completed a second
                    // time by the steps below.
                    return
                }
                val core = crashlytics.core
                try {
                    val error: FlutterError
                    // With reason "x", the reason key gets "thrown x" and the message becomes the
                    // exception text followed by ". Error thrown x.".
                    if (reason != null) {
                        val thrownReason = "thrown $reason"
                        core.workers.common.submit(KeyValueTask(core, "flutter_error_reason", thrownReason, 5))
                        error = FlutterError("$exceptionString. Error thrown $reason.")
                    } else {
                        error = FlutterError(exceptionString)
                    }
                    core.workers.common.submit(KeyValueTask(core, "flutter_error_exception", exceptionString, 5))
                    val elements = ArrayList<StackTraceElement>()
                    @Suppress("UNCHECKED_CAST")
                    val stackTraceElements = secondArg["stackTraceElements"]!! as List<Map<String, Any?>>
                    for (elementMap in stackTraceElements) {
                        val element = ErrorReportHandler.toStackTraceElement(elementMap)
                        if (element != null) {
                            elements.add(element)
                        }
                    }
                    error.stackTrace = elements.toTypedArray()
                    // Non-empty information is logged with the milliseconds elapsed since the
                    // core's start time.
                    if (!information.isEmpty()) {
                        val elapsed = System.currentTimeMillis() - core.startTime
                        core.workers.common.submit(LogEntryTask(core, elapsed, information))
                    }
                    // Fatal errors go straight to FatalReporter.record; non-fatal ones are queued
                    // as a report with no extra keys.
                    if (fatal) {
                        FatalReporter.record(error)
                    } else {
                        core.workers.common.submit(ErrorReportTask(core, error, Collections.emptyMap(), 5))
                    }
                    thirdArg.setResult(null)
                } catch (e: Exception) {
                    thirdArg.setException(e)
                }
            }
            else -> {
                // Deletes the document at the request path with no write condition, sent as a list
                // holding that single delete.
                @Suppress("NAME_SHADOWING") val firstArg = firstArg as Messages.AppRef
                @Suppress("NAME_SHADOWING") val secondArg = secondArg as Messages.DocumentRequest
                @Suppress("NAME_SHADOWING") val thirdArg = thirdArg as Messages.VoidResult
                try {
                    val database = InstanceRegistry.getFirestore(firstArg)
                    val `object`: com.google.firebase.firestore.c_2 = database.d(secondArg.path)
                    val mutation = DeleteOp(`object`.a, WriteCondition.NONE)
                    val mutations = Collections.singletonList(mutation)
                    val transactionResult = TaggedValue(mutations, 2)
                    @Suppress("UNCHECKED_CAST")
                    val task = `object`.b.a(transactionResult) as Task<Any?>
                    val resultTask = task.continueWith(Executions.DIRECT, Transforms.VOID_RESULT)
                    // Tasks.await blocks the running thread until the delete finishes, and the
                    // Play services library does not allow it on the main thread.
                    val result = Tasks.await(resultTask) as Void?
                    thirdArg.success(result)
                } catch (e: Exception) {
                    // Any failure, including one raised by await, goes to ResultErrors.fail
                    // instead of success.
                    ResultErrors.fail(thirdArg, e)
                }
            }
        }
    }
}

/*
 * Tests DispatchTask, which takes three values and an int kind and, when run, does the work that
 * kind selects. That work ranges from picking one of two runnables to loading a Firestore bundle
 * or recording a Flutter crash report. Each test builds the receivers for one kind and runs the
 * task on the test thread, or on a worker for kind 13. It then checks the receivers, a
 * TaskCompletionSource or a reply. bundle builds the length-prefixed stream that kind 8 reads, and
 * meta is the metadata element at its head.
 */
package app.dispatch2

import analytics.AnalyticsHandler
import android.graphics.Rect
import android.util.Pair
import android.view.View
import androidx.fragment.app.j0_2
import androidx.media3.exoplayer.rtsp.a_2
import androidx.media3.exoplayer.rtsp.b_2
import androidx.media3.exoplayer.rtsp.f_2
import app.producer.ProducerFetcher
import bridge.InstanceRegistry
import bridge.Messages
import bundles.BundleStreamReader
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.FirebaseFirestore
import common.TaggedValue
import concurrent.ResultHolder
import concurrent.ResultSource
import consumers.ValueListener
import crashreports.CrashReporter
import errors.ErrorReportHandler
import fetch.DataKey
import java.io.ByteArrayInputStream
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import jobs.CancelableHandle
import loading.LoadTask
import local.LocalStore
import messaging.CallChannel
import messaging.MethodInvocation
import model.DeleteOp
import model.WriteCondition.Companion.NONE
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import playback.PlaybackSource
import plugin.PluginHandler
import reporting.ReportingCore
import source.EventData
import source.SourceEvents
import source.SourceSpec
import state.HandleState
import sync.ListCodec
import sync.SyncEngine
import views.PlatformViewHandle

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    /**
     * Each element is written as its character count followed by its text, so {} becomes 2{}.
     */
    private fun bundle(vararg e: String) =
        BundleStreamReader(ByteArrayInputStream(e.joinToString("") { "${it.length}$it" }.toByteArray()))
    /**
     * Bundle b1 declares one document of 80 bytes, and both loads in loadsBundleOnce use this
     * header.
     */
    private val meta = """{"metadata":{"id":"b1","createTime":5,"totalDocuments":1,"totalBytes":80}}"""

    @Test fun toggleRunsOne() {
        val ran = ArrayList<Int>()
        // Kind 0 runs the second runnable when the state is off and the first when it is on, so
        // the order is 2 then 1.
        for (on in listOf(false, true)) DispatchTask(ToggleState(on), Runnable { ran.add(1) }, Runnable { ran.add(2) }, 0).run()
        assertEquals(listOf(2, 1), ran)
    }

    @Test fun swapsHandle() {
        val view = PlatformViewHandle()
        val old = CancelableHandle().also { view.currentHandle = it }
        val (h, s) = CancelableHandle() to HandleState()
        // Kind 1 cancels the view's current handle, stores the new state and records the pair as
        // attached.
        DispatchTask(view, h, s, 1).run()
        assertTrue(old.cancelled)
        assertSame(s, view.currentState)
        assertEquals(listOf(h to s), view.attached)
    }

    @Test fun registersCallback() {
        val (h, cb, ex) = Triple(ResultHolder(), object : ResultSource.Callback {}, Executor {})
        // Kind 2 registers the callback, paired with its executor, on the holder.
        DispatchTask(h, cb, ex, 2).run()
        assertEquals(listOf(cb to ex), h.callbacks.entries)
    }

    @Test fun boundsOnScreen() {
        val view = View(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 100, 200) }
        val r = Rect()
        // Kind 3 fills r with the view's bounds, which here match its 100x200 layout at the
        // origin.
        DispatchTask(j0_2(), view, r, 3).run()
        assertEquals(Rect(0, 0, 100, 200), r)
    }

    @Test fun forwardsToListeners() {
        val seen = ArrayList<Any?>()
        val id = SourceSpec.PeriodId()
        val err = Exception()
        val source = PlaybackSource { i, p, e -> seen.add(listOf(i, p, e)) }
        // Kind 4 passes the Pair's two values, then the error, to the source's lambda in that
        // order; kind 6 does the same with the target's 1 and id.
        DispatchTask(PlaybackSource.EventForwarder(source), Pair(3, id), err, 4).run()
        assertEquals(listOf(3, id, err), seen[0])
        val data = EventData()
        DispatchTask(SourceEvents.Target(1, id), SourceEvents { i, p, d -> seen.add(listOf(i, p, d)) }, data, 6).run()
        assertEquals(listOf(1, id, data), seen[1])
        // The forwarder hands accepted values to its listener; with no listener set it throws, as
        // noListenerThrows checks.
        ListenerForwarder<String>().apply { listener = ValueListener { seen.add(it) } }.accept("v")
        assertEquals("v", seen[2])
    }

    @Test fun noListenerThrows() {
        val e = assertThrows(NullPointerException::class.java) { ListenerForwarder<String>().accept("v") }
        assertEquals("Listener is not set.", e.message)
    }

    @Test fun producesForKey() {
        val key = object : DataKey {}
        // The fetcher hands the key to its function and returns that function's result.
        assertEquals(listOf(key), ProducerFetcher { listOf(it) }.produce(key))
    }

    @Test fun rtspResponse() {
        val client = f_2()
        val l = f_2.d_2(client)
        // Kind 5 runs twice, once with i and once with a null value. Only the pair from the
        // non-null run is stored, the listener's value becomes s and the client runs two steps.
        for (i in listOf("i", null)) DispatchTask(b_2(TaggedValue(l, 0)), "s", a_2("7$i", i), 5).run()
        assertEquals("s", l.c)
        assertEquals(mapOf("7i" to "i"), client.d.B.c)
        assertTrue(client.N)
        assertEquals(2, client.stepsRun)
    }

    @Test fun setsCustomKey() {
        val core = ReportingCore()
        // Kind 7 stores v under key k in the core's key-value map.
        DispatchTask(core, "k", "v", 7).run()
        assertEquals(mapOf("k" to "v"), core.keyValues.snapshot())
    }

    @Test fun loadsBundleOnce() {
        val store = LocalStore()
        val (task, again) = LoadTask() to LoadTask()
        // Progress states 2, 2 and 3 are reported, and document c/d lands in the local
        // persistence.
        DispatchTask(ListCodec(SyncEngine(store)), bundle(meta, """{"document":{"name":"c/d"}}"""), task, 8).run()
        assertEquals(listOf(2, 2, 3), task.updates.map { it.state })
        assertTrue("c/d" in store.persistence.documents)
        // Loading b1 again with no document elements still reports one document loaded and
        // succeeds.
        DispatchTask(ListCodec(SyncEngine(store)), bundle(meta), again, 8).run()
        assertEquals(listOf(1), again.updates.map { it.documentsLoaded })
        assertTrue(again.task.isSuccessful)
    }

    @Test fun badBundleFails() {
        val task = LoadTask()
        // A first element without metadata fails the task with code INVALID_ARGUMENT and the
        // message Bundle failed to load.
        DispatchTask(ListCodec(SyncEngine(LocalStore())), bundle("{}"), task, 8).run()
        val e = task.task.exception as com.google.firebase.firestore.f_2
        assertEquals("INVALID_ARGUMENT Bundle failed to load", "${e.a} ${e.message}")
    }

    @Test fun writesMutations() {
        val store = LocalStore().apply { persistence.documents["c/d"] = 1 }
        val seen = ArrayList<Map<String, Any?>>()
        val engine = SyncEngine(store).apply { callback = { seen.add(it) }; remoteStore.server["c/d"] = 1 }
        val tcs = TaskCompletionSource<Any?>()
        // Two deletes of the same document under NONE produce one change mapping c/d to null,
        // empty the server copy and complete the task.
        DispatchTask(ListCodec(engine), listOf(DeleteOp("c/d", NONE), DeleteOp("c/d", NONE)), tcs, 9).run()
        assertEquals(listOf(mapOf("c/d" to null)), seen)
        assertTrue(engine.remoteStore.server.isEmpty() && tcs.task.isSuccessful)
    }

    @Test fun runsPluginCall() {
        val out = ArrayList<Any?>()
        val reply = object : CallChannel.Reply {
            override fun success(result: Any?) { out.add(result) }
            override fun error(code: String, message: String?, details: Any?) { out.add(code) }
        }
        // The handler runs calls inline, and its function joins method and arguments, so the reply
        // is m1.
        val handler = PluginHandler(Executor { it.run() }) { it.method + it.arguments }
        DispatchTask(MethodInvocation("m", 1), reply, handler, 10).run()
        assertEquals(listOf("m1"), out)
    }

    @Test fun logsAnalytics() {
        val h = AnalyticsHandler(FirebaseAnalytics())
        val tcs = TaskCompletionSource<Any?>()
        DispatchTask(h, mapOf("a" to "b"), tcs, 11).run()
        assertEquals("b", h.analytics.a.logged[0]!!.getString("a"))
        assertTrue(tcs.task.isSuccessful)
        val bad = TaskCompletionSource<Any?>()
        // A map value of a type the handler does not accept fails the task with
        // IllegalArgumentException.
        DispatchTask(h, mapOf("a" to Any()), bad, 11).run()
        assertTrue(bad.task.exception is IllegalArgumentException)
    }

    @Test fun recordsFlutterError() {
        val core = CrashReporter.getInstance().core
        val tcs = TaskCompletionSource<Any?>()
        val frame = mapOf("method" to "m", "line" to 3)
        val args = mapOf("exception" to "E", "reason" to "r", "information" to "i", "fatal" to false, "buildId" to "b",
            "loadingUnits" to listOf("u1", "u2"), "stackTraceElements" to listOf(frame, mapOf()))
        // The message joins the exception and the reason, and the empty frame map is dropped. The
        // build id and loading units go to keys .0 to .2, and the information ends the last log
        // line.
        DispatchTask(ErrorReportHandler(), args, tcs, 12).run()
        // Waits on the reporter's common worker before the report is read.
        core.workers.common.submit {}.get()
        val r = core.reports.last()
        assertEquals("E. Error thrown r.", r.error.message)
        assertEquals(1, r.error.stackTrace.size)
        val keys = listOf(".0", ".1", ".2").map { "com.crashlytics.flutter.build-id$it" } + "flutter_error_reason"
        assertEquals(listOf("b", "u1", "u2", "thrown r"), keys.map { r.keys[it] })
        assertTrue(!r.fatal && core.log.last().endsWith(" i") && tcs.task.isSuccessful)
        val fatal = args + mapOf("fatal" to true)
        // Setting fatal to true marks the next report fatal.
        DispatchTask(ErrorReportHandler(), fatal, TaskCompletionSource<Any?>(), 12).run()
        assertTrue(core.reports.last().fatal)
    }

    @Test fun missingCrashKeysFail() {
        val tcs = TaskCompletionSource<Any?>()
        // Without the other keys the task fails with NullPointerException.
        DispatchTask(ErrorReportHandler(), mapOf("exception" to "E"), tcs, 12).run()
        assertTrue(tcs.task.exception is NullPointerException)
    }

    @Test fun deletesDocumentOffMainOnly() {
        // Registered under app so that AppRef("app") finds this instance.
        val db = FirebaseFirestore(RuntimeEnvironment.getApplication(), "db", "k").also { InstanceRegistry.instances["app"] = it }
        val engine = db.client.codec.syncEngine.apply { localStore.persistence.documents["c/d"] = 1; remoteStore.server["c/d"] = 1 }
        val out = ArrayList<Any?>()
        val result = object : Messages.VoidResult {
            override fun success(result: Void?) { out.add("ok") }
            override fun error(error: Throwable) { out.add(error) }
        }
        val task = DispatchTask(Messages.AppRef("app"), Messages.DocumentRequest("c/d"), result, 13)
        // On a worker thread, kind 13 deletes c/d locally and on the server and replies ok. Run
        // again on the test thread, which is the main looper's thread, it replies with an
        // IllegalStateException.
        Executors.newSingleThreadExecutor().submit(task).get(5, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals("ok", out[0])
        assertTrue(engine.localStore.persistence.documents.isEmpty() && engine.remoteStore.server.isEmpty())
        task.run()
        assertTrue(out[1] is IllegalStateException)
    }
}

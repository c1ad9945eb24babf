/*
 * Drives TaskDispatcher, built from a kind, a target and a payload, and checks the effect of run()
 * for each kind. got gathers every delivered value, and obs adds data or errors to it. Futures
 * come from FutureAdapter.getFuture with run as the resolver, so completion can be read through
 * get. A Query, RemoteStore, SyncEngine and ListenerRegistry fixture, rebuilt for each test, backs
 * the listener-removal tests at the end, which check what each layer drops as listeners leave.
 */
package app.dispatch3

import adapter.*
import adapter.FutureAdapter.Companion.getFuture
import android.graphics.*
import android.hardware.camera2.*
import android.media.*
import android.os.*
import android.view.*
import android.widget.*
import androidx.fragment.app.*
import appcheck.*
import audio.*
import buffer.*
import components.*
import compress.*
import core.*
import core.output.*
import crash.*
import drm.*
import encoder.*
import extract.*
import format.*
import inject.*
import impl.*
import impl.Message
import imaging.*
import org.json.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.*
import org.robolectric.shadow.api.Shadow
import parse.*
import playlist.*
import query.*
import render.*
import session.*
import source.*
import stream.*
import tasks.*
import util.*
import video.*
import java.io.*
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val got = mutableListOf<Any?>()
    /**
     * Data and errors both go into got, so tests can check their order side by side.
     */
    private val obs = object : ObservableSource.Observer<Any?> {
        override fun onNewData(value: Any?) { got += value }
        override fun onError(t: Throwable) { got += t }
    }
    private fun run(kind: Int, t: Any?, p: Any?) = TaskDispatcher(kind, t, p).run()

    @Test fun message() {
        run(0, Receiver { got += it.what }, Message(1))
        assertEquals(listOf(1), got)
    }

    @Test fun storeHasEntry() {
        val r = Registry(ctx.getSharedPreferences("r", 0))
        // Each call resolves a new future through kind 1 and blocks for its Boolean.
        val has = { getFuture<Boolean> { run(1, r, it) }.get() }
        assertFalse(has())
        r.currentEntry = "j"
        // A current entry alone is not enough; the store must also hold an Int under
        // Registry.keyOf of that entry.
        assertFalse(has())
        r.store.edit().putInt(Registry.keyOf("j"), 1).commit()
        assertTrue(has())
    }

    @Test fun listeners() {
        val s = Shadow.newInstanceOf("android.hardware.camera2.impl.CameraCaptureSessionImpl")
        run(2, SessionCallbacks.StateForwarder(object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(x: CameraCaptureSession) { got += x }
            override fun onConfigureFailed(x: CameraCaptureSession) {}
        }), s)
        assertSame(s, got.last())
        run(3, CameraAvailability.AvailabilityForwarder(object : CameraManager.AvailabilityCallback() {
            override fun onCameraUnavailable(id: String) { got += id }
        }), "c1")
        assertEquals("c1", got.last())
        // The consumer receives a result with code 3 for the surface.
        run(4, ResultConsumer<SurfaceResult> { got += it.resultCode }, Surface(SurfaceTexture(0)))
        assertEquals(3, got.last())
        val id = MediaSource.PeriodId("p", 0)
        // Only the PeriodId from the Pair reaches the lambda.
        run(13, SourceList { w, p -> got += p }.EventForwarder(), android.util.Pair(1, id))
        assertSame(id, got.last())
        val c = Sink.Config()
        val m = Looper.getMainLooper()
        val d = RendererEvents.Dispatcher(Handler(m)) { got += it }
        run(14, d, c)
        assertSame(c, got.last())
        // Cleared so that got.last() below can only come from kind 15.
        got.clear()
        run(15, AudioRenderer(d).SinkListener(), c)
        // Kind 15 posts through the dispatcher's main-looper Handler, so nothing arrives until the
        // looper idles.
        Shadows.shadowOf(m).idle()
        assertSame(c, got.last())
        run(19, VideoEvents.Dispatcher { got += it }, "v")
        assertEquals("v", got.last())
        // The entry's number 4 is what reaches the lambda.
        run(21, DrmEvents.ListenerEntry(4, id), DrmEvents { w, p -> got += w })
        assertEquals(4, got.last())
        // Only the width, 2, is recorded.
        run(23, VideoRendererEvents.Dispatcher { got += it.width }, VideoSize(2, 3))
        assertEquals(2, got.last())
    }

    private val callbacks = object : RequestTask.Callbacks {
        override fun getExecutor() = Executor { it.run() }
        override fun onFileSaved(results: OutputResults) { got += results }
        override fun onImage(image: androidx.camera.core.d_2) {}
    }

    /**
     * Request shared by the capture tests; each test sets its future and flags as needed.
     */
    private val task = RequestTask(callbacks)

    @Test fun captureResult() {
        // The capture future must be complete before the result arrives, as the next test shows.
        task.captureFuture.complete(null)
        run(5, CaptureListener(task, null), OutputResults(null))
        assertTrue(task.completed && got[0] is OutputResults)
    }

    @Test fun abortedOrEarlyCapture() {
        val l = CaptureListener(task, null)
        // Before the future completes, the result throws; once aborted is set, the same call is
        // ignored and completed stays false.
        assertThrows(IllegalStateException::class.java) { run(5, l, OutputResults(null)) }
        task.aborted = true
        run(5, l, OutputResults(null))
        assertFalse(task.completed)
    }

    @Test fun trackerDrops() {
        val t = TaskTracker().apply { incomplete += task }
        run(6, t, task)
        assertTrue(t.incomplete.isEmpty())
    }

    @Test fun constantSource() {
        // A completed value goes to onNewData, and an exceptional one goes to onError wrapped,
        // with the Error as cause.
        run(7, ConstantSource(ConstantSource.Value<Any?>().apply { complete(5) }), obs)
        run(7, ConstantSource(ConstantSource.Value<Any?>().apply { completeExceptionally(Error()) }), obs)
        assertEquals(5, got[0])
        assertTrue((got[1] as Throwable).cause is Error)
    }

    @Test fun observerAdapter() {
        val a = LiveSource.ObserverAdapter(obs)
        val e = Exception()
        run(8, a, LiveSource.Result(1, null))
        run(8, a, LiveSource.Result(null, e))
        // Once inactive, the adapter drops results, so 2 never reaches got.
        a.active.set(false)
        run(8, a, LiveSource.Result(2, null))
        assertEquals(listOf(1, e), got)
    }

    @Test fun acquireBuffer() {
        val q = ArrayList<Runnable>()
        // The executor only queues work, so the test drains q by hand to control when the buffer
        // arrives.
        val b = CodecEncoder("e", Executor { q += it }).BufferInput()
        val f = getFuture<InputBuffer> { run(10, b, it) }
        while (q.isNotEmpty()) q.removeAt(0).run()
        assertTrue(f.get() is InputBuffer && b.pending.isEmpty())
        val g = getFuture<InputBuffer> { run(10, b, it) }
        // With q not drained, the second request waits in pending; cancelling g cancels that
        // pending entry.
        assertTrue(b.pending.single().also { g.cancel(true) }.isCancelled)
        b.state = BufferProvider.State.INACTIVE
        val h = getFuture<InputBuffer> { run(10, b, it) }
        // An inactive provider fails the request, and the message is the cause of get's exception.
        assertEquals("BufferProvider is not active.", assertThrows(Exception::class.java) { h.get() }.cause!!.message)
    }

    @Test fun fragmentOperation() {
        val c = m0_2(FrameLayout(ctx))
        val op = m0_2.b_2(3, Fragment().apply { X = View(ctx) })
        c.b += op
        run(12, c, op)
        // Running the queued operation with code 3 leaves the fragment's view GONE.
        assertEquals(View.GONE, op.c.X!!.visibility)
    }

    /**
     * Implements both interfaces so one object can serve as seek map and seek table.
     */
    private class Seek(val d: Long) : SeekMap, SeekTable {
        override fun getDurationUs() = d
        override fun isSeekable() = true
    }

    @Test fun seekMap() {
        val p = ProgressivePeriod(PeriodListener { d, s, l -> got += d }, false, null)
        // This duration marks the period prepared, live and data type 7 without calling the
        // listener; only the later duration 9 is reported.
        run(16, p, Seek(-9223372036854775807L))
        assertTrue(p.prepared && p.isLive && p.dataType == 7)
        run(16, p, Seek(9))
        assertEquals(listOf(9L), got)
    }

    @Test fun seekTable() {
        val p = StreamPeriod(PeriodCallback { d, s, l -> got += s }, 10, 1)
        run(22, p, Seek(9))
        // The period replaces the table with SeekTable.Unseekable and reports true to the
        // callback.
        assertTrue(p.prepared && p.seekMap is SeekTable.Unseekable && p.dataType == 1)
        assertEquals(listOf(true), got)
    }

    @Test fun compress() {
        val f = File.createTempFile("img", null)
        // Red left half: EXIF 6 turns the image a quarter clockwise, so the red ends on top.
        Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).apply { Canvas(this).drawRect(0f, 0f, 50f, 80f, Paint().apply { color = Color.RED }) }
            .compress(Bitmap.CompressFormat.JPEG, 90, f.outputStream())
        val tags = mapOf("Artist" to "a", "Software" to "s", "GPSAltitude" to "5/1", "ExposureTime" to "0.5")
        ExifInterface(f.path).apply { setAttribute("Orientation", "6"); tags.forEach(::setAttribute); saveAttributes() }
        // Arguments for kind 18: image bytes, then sizing and flag values; index 6 is changed
        // below.
        val a = mutableListOf<Any>(f.readBytes(), 50, 40, 80, 0, true, 0, true, 1)
        run(18, CompressHandler(CompressHandler.Call(a)) { got += it }, ctx)
        val o = got[0] as ByteArray
        // The output is 50 by 62, and the pixel at (25, 5) must be strongly red.
        BitmapFactory.decodeByteArray(o, 0, o.size).run { assertEquals(listOf(50, 62, true), listOf(width, height, Color.red(getPixel(25, 5)) > 200)) }
        val exif = ExifInterface(o.inputStream())
        // All four EXIF tags survive compression unchanged.
        assertEquals(tags, tags.mapValues { exif.getAttribute(it.key) })
        a[6] = 9
        run(18, CompressHandler(CompressHandler.Call(a)) { got += it }, ctx)
        // A value of 9 at index 6 gives a null result.
        assertNull(got[1])
    }

    @Test fun drmSession() {
        // prepareCount and the looper are set first; the reference then holds the manager's only
        // session and is registered.
        val m = SessionManager().apply { prepareCount = 1; playbackLooper = Looper.myLooper() }
        val r = m.Reference(null)
        run(20, r, StreamFormat())
        assertTrue(r.session == m.sessions.single() && r in m.references)
    }

    @Test fun appCheckToken() {
        val t = TokenManager(TokenStorage(ctx, "k"))
        run(24, t, DefaultToken("t", 1, 2))
        val p = t.storage.preferences.get().all
        // A DefaultToken is stored as JSON whose token field holds the value, with type DEFAULT.
        assertEquals("t", JSONObject(p["com.google.firebase.appcheck.APP_CHECK_TOKEN"] as String)["token"])
        assertEquals("DEFAULT_APP_CHECK_TOKEN", p["com.google.firebase.appcheck.TOKEN_TYPE"])
        run(24, t, object : tokens.CheckToken() { override fun getTokenValue() = "raw" })
        val raw = t.storage.preferences.get().all
        // Any other token is stored as its raw value, with type UNKNOWN.
        assertEquals("raw", raw["com.google.firebase.appcheck.APP_CHECK_TOKEN"])
        assertEquals("UNKNOWN_APP_CHECK_TOKEN", raw["com.google.firebase.appcheck.TOKEN_TYPE"])
    }

    @Test fun lazySet() {
        val s = LazySet<Any?>()
        run(25, s, ValueProvider { 1 })
        // Providers added both before and after fill end up in values.
        s.fill()
        run(25, s, ValueProvider { 2 })
        assertEquals(setOf(1, 2), s.values)
    }

    @Test fun runnableFuture() {
        val ok = DelegatingFuture()
        val bad = DelegatingFuture()
        run(26, Runnable {}, DelegatingFuture.ResolverImpl(ok))
        run(26, Runnable { error("x") }, DelegatingFuture.ResolverImpl(bad))
        // A Runnable that returns settles the future with null; one that throws completes it
        // exceptionally.
        assertTrue(ok.get() == null && bad.isCompletedExceptionally)
    }

    @Test fun crashKey() {
        val c = CrashController()
        run(27, c, "k")
        // Kind 27 records false under the key.
        assertEquals(false, c.values["k"])
    }

    @Test fun onDemandWithOrWithoutSettings() {
        val c = CrashController()
        run(28, OnDemandRecorder(c), Error())
        // Without settingsProvider nothing is handled.
        assertTrue(c.handled.isEmpty())
        c.settingsProvider = 1
        val r = OnDemandRecorder(c).apply { (counters.recorded as AtomicInteger).set(2); (counters.dropped as AtomicInteger).set(1) }
        run(28, r, Error())
        // With settings present the error is handled once, and the internal keys hold the recorded
        // and then dropped counts, 2 and 1, as strings.
        assertTrue(c.handled.size == 1 && c.internalKeys.values.toList() == listOf("2", "1"))
    }

    private val q = Query()
    private val rs = RemoteStore().apply { targets += 2 }
    /**
     * Target 2 links q both ways: queryViews maps q to a view of 2, and queriesByTarget maps 2
     * back to q.
     */
    private val eng = SyncEngine(rs).apply { callback = 1; queryViews[q] = QueryView(2); queriesByTarget[2] = mutableListOf(q) }
    private val reg = ListenerRegistry(eng)
    private val e = ListenerRegistry.QueryEntry().also { reg.queries[q] = it }
    /**
     * l is built with true and the other listeners below with false; the removal results differ by
     * this flag.
     */
    private val l = QueryListener(q, true)

    @Test fun lastListener() {
        e.listeners += l
        run(99, ListCodec(reg), l)
        // Removing the only listener drops the query from the registry, the view from the engine
        // and target 2 from the remote store.
        assertTrue(reg.queries.isEmpty() && eng.queryViews.isEmpty() && rs.targets.isEmpty())
    }

    @Test fun lastRemoteFollower() {
        e.listeners += listOf(QueryListener(q, false), l)
        run(11, ListCodec(reg), l)
        // With a false listener still present, the remote target goes once l leaves, and one
        // listener remains.
        assertTrue(rs.targets.isEmpty() && e.listeners.size == 1)
    }

    @Test fun localListenersLeave() {
        val a = QueryListener(q, false)
        val b = QueryListener(q, false)
        e.listeners += listOf(a, b)
        run(99, ListCodec(reg), a)
        // With one false listener left, the query stays in both registry and engine.
        assertTrue(q in reg.queries && q in eng.queryViews)
        run(99, ListCodec(reg), b)
        // When the last false listener leaves, registry and engine drop q, but target 2 stays in
        // the remote store.
        assertTrue(reg.queries.isEmpty() && eng.queryViews.isEmpty() && 2 in rs.targets)
    }

    @Test fun queryNotFound() {
        e.listeners += listOf(QueryListener(q, false), l)
        eng.queryViews.clear()
        // Without the query view in the engine, removal fails with AssertionError.
        assertThrows(AssertionError::class.java) { run(17, ListCodec(reg), l) }
    }
}

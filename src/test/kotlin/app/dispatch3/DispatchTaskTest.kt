/*
 * Runs DispatchTask, built from a kind and two objects, and checks how each kind routes one object
 * into the other. Most kinds deliver the second object to a listener given first, though kinds 20,
 * 26 and 16 take the listener second. Every callback appends to got, and the inline executor
 * direct makes callbacks run before run() returns, except where work is posted to the main looper,
 * which the tests idle explicitly. Failure kinds are checked through the exception or log message
 * they produce.
 */
package app.dispatch3

import adapter.FutureAdapter
import android.graphics.*
import android.hardware.camera2.CameraCaptureSession
import android.media.*
import android.net.Uri
import android.os.Looper.getMainLooper
import android.util.Pair
import android.view.Surface
import androidx.camera.core.d_2
import app.dispatch2.StateSource
import audio.AudioInput
import batching.EventQueue
import camera.CaptureSessionCallbacks
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestore
import compress.CompressHandler
import core.*
import core.output.OutputResults
import encoder.*
import frames.Frame
import functional.Sink
import futures.SettableTask
import imaging.*
import loader.ManifestTracker
import media.StatusTracker
import model.FrameInfo
import model.TrackInfo
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import output.OutputEvents
import pipeline.*
import playback.*
import processing.ProcessingStage
import recording.*
import renderer.RendererEvents
import session.SessionHandler
import sessions.*
import source.SourceTree
import strictmode.PolicyViolation
import transfer.TransferQueue
import util.Blob
import java.io.*
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    /**
     * Shared sink for every listener and callback; because JUnit creates a new instance per test,
     * it is empty at the start of each test.
     */
    val got = mutableListOf<Any?>()
    val direct = Executor { it.run() }
    val cbs = object : RequestTask.Callbacks {
        override fun getExecutor() = direct
        override fun onFileSaved(results: OutputResults) { got.add(results) }
        override fun onImage(image: d_2) { got.add(image) }
    }
    val enc = object : EncoderCallback {
        override fun onEncodeError(error: EncodeError) { got.add(error) }
        override fun onOutputConfigUpdate(config: Any?) { got.add(config) }
    }
    /**
     * A 40 by 20 JPEG, built lazily so only the tests that use it pay for encoding.
     */
    val jpeg by lazy {
        ByteArrayOutputStream().also { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    fun go(kind: Int, a: Any?, b: Any?) = DispatchTask(kind, a, b).run()

    @Test fun forwardsToListeners() {
        val x = listOf(Blob(jpeg), Request.Event(), StateRelay.Value(), RecordEvent(), Surface(SurfaceTexture(1)),
            EncodeError("e", null), SourceTree.Key(), FrameInfo(), Exception("f"), Frame(), Stats(), "v", "p")
        // The lambda for kind 1 ignores its input and adds 1, which is why the expected list puts
        // 1 right after x[0].
        go(0, Stage { got.add(it) }, x[0]); go(1, Scheduler.Job { got.add(1) }, null)
        go(3, Request.Listener { got.add(it) }, x[1]); go(5, StateRelay { got.add(it) }, x[2])
        go(7, Recorder.Session { got.add(it) }, x[3]); go(8, SurfaceSlot { got.add(it) }, x[4])
        // For kind 17 only the second member of the Pair reaches the callback.
        go(14, enc, x[5]); go(17, PlaybackQueue { _, k -> got.add(k) }.EventForwarder(), Pair(0, x[6]))
        go(23, RendererEvents.Dispatcher { got.add(it) }, x[7]); go(25, TransferQueue.Callbacks { got.add(it) }, x[8])
        go(27, OutputEvents.Notifier { got.add(it) }, x[9]); go(18, SessionHandler.Relay { got.add(it) }, x[10])
        // Kinds 20 and 26 take the payload first and the sink second, and each sink receives only
        // the value part, v and p.
        go(20, EventSink.Entry(3, "v"), EventSink { _, v -> got.add(v) }); go(26, EventQueue.Event(4, "p"), EventQueue { _, p -> got.add(p) })
        // The call order above must follow x, since the whole list is compared in order.
        assertEquals(listOf(x[0], 1) + x.drop(1), got)
        // The framework session class cannot be constructed directly, so Robolectric's Shadow
        // creates an instance; kind 2 relays it to onReady.
        val session = Shadow.newInstanceOf("android.hardware.camera2.impl.CameraCaptureSessionImpl") as CameraCaptureSession
        go(2, CaptureSessionCallbacks.Forwarder(object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(s: CameraCaptureSession) {}
            override fun onConfigureFailed(s: CameraCaptureSession) {}
            override fun onReady(s: CameraCaptureSession) { got.add(s) }
        }), session)
        assertSame(session, got.last())
        val src = object : StateSource {}
        // Kind 6 hands the sink an update whose source is the object given first.
        go(6, src, AtomicReference(Sink<StateUpdate> { got.add(it.source) }))
        assertSame(src, got.last())
        // The listener receives 7, the value the tracker was built with.
        go(16, StatusTracker(7), StatusTracker.Listener { got.add(it) })
        assertEquals(7, got.last())
    }

    @Test fun kind4Results() {
        val f = File.createTempFile("img", ".jpg")
        for (out in listOf(null, f)) {
            // The capture future is completed before processing; a null output takes the in-memory
            // path and a file output takes the save path.
            val req = CaptureListener(RequestTask(cbs), out).apply { request.captureFuture.complete(null) }
            go(4, ProcessingStage(), ProcessingStage.Packet(req, jpeg))
        }
        // Results are posted to the main looper, so it is idled before they are checked.
        shadowOf(getMainLooper()).idle()
        assertEquals(40, (got[0] as d_2).width)
        assertEquals(Uri.fromFile(f), (got[1] as OutputResults).savedUri)
        // The saved file has exactly the JPEG's length.
        assertEquals(jpeg.size.toLong(), f.length())
    }

    @Test fun kind4Failures() {
        val oom = object : ProcessingStage() { override fun processInMemory(packet: Packet): d_2 = throw OutOfMemoryError() }
        // Three failures: a directory used as the output file, three bytes that do not decode, and
        // a stage whose processing throws OutOfMemoryError.
        val msgs = listOf(ProcessingStage() to File("/"), ProcessingStage() to null, oom to null).map { (stage, out) ->
            val req = CaptureListener(RequestTask(cbs), out)
            go(4, stage, ProcessingStage.Packet(req, ByteArray(3)))
            shadowOf(getMainLooper()).idle()
            // Each failure completes the capture future exceptionally; join wraps it in
            // CompletionException, whose cause carries the message.
            assertThrows(CompletionException::class.java) { req.request.captureFuture.join() }.cause!!.message
        }
        assertEquals(listOf("Failed to write to file", "Processing failed.", "Processing failed due to low memory."), msgs)
    }

    @Test fun kind9Provider() {
        val a = AudioInput(direct)
        val p = CodecEncoder("t", direct).BufferInput()
        go(9, a, p)
        assertSame(p, a.bufferProvider)
        // In state 4 a null provider leaves the current one in place.
        a.setState(4); go(9, a, null)
        assertSame(p, a.bufferProvider)
        a.setState(3)
        // In state 3 the call fails with an AssertionError.
        assertEquals("AudioSource is released", assertThrows(AssertionError::class.java) { go(9, a, p) }.message)
    }

    @Test fun kind10Release() {
        val ok = AudioInput(direct)
        val bad = object : AudioInput(direct) { override fun cleanup() = throw IllegalStateException("busy") }
        val fs = listOf(ok, bad).map { a ->
            lateinit var c: FutureAdapter.Completer<Void>
            // Each release gets its own completer, so the two outcomes stay separate.
            FutureAdapter.getFuture<Void> { c = it; "t" }.also { go(10, a, c) }
        }
        assertTrue(fs[0].isDone && ok.audioRecord.released && ok.audioStream.released && ok.cleanedUp && ok.state == 3)
        // A cleanup failure reaches the future as the cause of the ExecutionException thrown by
        // get.
        assertEquals("busy", assertThrows(ExecutionException::class.java) { fs[1].get() }.cause!!.message)
    }

    @Test fun kinds11And12() {
        val e = CodecEncoder("t", direct)
        lateinit var c: FutureAdapter.Completer<Void>
        FutureAdapter.getFuture<Void> { c = it; "t" }
        // Kind 11 removes the completer from pendingReleases; kind 12 below does the same for a
        // watcher.
        e.pendingReleases.add(c); go(11, e, c)
        assertTrue(e.pendingReleases.isEmpty())
        val r = e.ListenerRegistry()
        val w = StateObservable.Watcher {}
        r.listeners.add(w); go(12, r, w)
        assertTrue(r.listeners.isEmpty())
    }

    @Test fun kind13FormatChange() {
        val e = CodecEncoder("enc", direct).apply { callback = enc; callbackExecutor = direct }
        go(13, e.CodecCallback(), MediaFormat())
        // Nothing is emitted while the encoder is in its default state.
        assertTrue(got.isEmpty())
        e.state = 2; go(13, e.CodecCallback(), MediaFormat())
        // In state 2 the new format reaches the callback as one config object.
        assertEquals(7, (got.single() as y.f0_2).b)
        e.callbackExecutor = Executor { throw RejectedExecutionException() }
        // A reset callback and a rejecting executor each log a message under the encoder's name
        // instead of throwing, in that order.
        go(13, e.CodecCallback().apply { reset = true }, MediaFormat())
        go(13, e.CodecCallback(), MediaFormat())
        assertEquals(listOf("Receives onOutputFormatChanged after codec is reset.", "Unable to post to the supplied executor."),
            ShadowLog.getLogsForTag("enc").map { it.msg })
        e.state = 0
        // State 0 is not handled and throws.
        assertEquals("Unknown state: null", assertThrows(IllegalStateException::class.java) { go(13, e.CodecCallback(), MediaFormat()) }.message)
    }

    @Test fun kinds15And22Throw() {
        val v = object : PolicyViolation("m") {}
        // Kind 15 rethrows the very violation object it was given.
        assertSame(v, assertThrows(PolicyViolation::class.java) { go(15, "frag", v) })
        // A null payload for kind 22 ends in NullPointerException.
        assertThrows(NullPointerException::class.java) { go(22, "x", null) }
    }

    @Test fun kind19Acquire() {
        // activeCount is set first; the reference then gets a session and is the manager's only
        // entry.
        val m = SessionManager(getMainLooper()).apply { activeCount = 1 }
        val r = m.Reference("owner")
        go(19, r, TrackInfo())
        assertSame(r, m.references.single())
        assertNotNull(r.session)
    }

    @Test fun kind21LoadsUri() {
        val e = ManifestTracker.Entry()
        val u = Uri.parse("content://m/1").also { go(21, e, it) }
        // Loading clears loadPending and records the URI.
        assertFalse(e.loadPending)
        assertEquals(listOf(u), e.loaded)
    }

    @Test fun kind24Compress() {
        val f = File.createTempFile("cmp", ".jpg").apply { writeBytes(jpeg) }
        ExifInterface(f.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        val ctx = RuntimeEnvironment.getApplication()
        // Argument list for the compress call; the source is 40 by 20 with EXIF orientation 6, and
        // the expected output is 10 by 20.
        val args = mutableListOf<Any>(f.path, 10, 20, 90, 0, true, 0, true, 0, 0)
        go(24, CompressHandler(CompressHandler.Call(args)) { got.add(it) }, ctx)
        val b = got.single() as ByteArray
        val out = BitmapFactory.decodeByteArray(b, 0, b.size)
        assertEquals(10 to 20, out.width to out.height)
        // Setting index 6 to 99 gives a null result, and so does a missing file with index 6 set
        // back to 0; the list is changed in place between calls.
        args[6] = 99
        go(24, CompressHandler(CompressHandler.Call(args)) { got.add(it) }, ctx)
        args[0] = File(f.parent, "no/none.jpg").path; args[6] = 0
        go(24, CompressHandler(CompressHandler.Call(args)) { got.add(it) }, ctx)
        assertEquals(listOf(null, null), got.drop(1))
    }

    @Test fun kind28SettlesTask() {
        // The Callable's value settles the task; a throw completes it exceptionally.
        val t = SettableTask().also { go(28, Callable { 5 }, it.HandleImpl()) }
        assertEquals(5, t.get())
        val u = SettableTask().also { go(28, Callable { throw IllegalStateException("x") }, it.HandleImpl()) }
        assertTrue(u.isCompletedExceptionally)
    }

    @Test fun elseClearsPersistence() {
        val ctx = RuntimeEnvironment.getApplication()
        // Creates firestore.k.db beforehand so its removal can be seen.
        ctx.openOrCreateDatabase("firestore.k.db", 0, null).close()
        val src = TaskCompletionSource<Void?>()
        go(29, FirebaseFirestore(ctx, "db", "k"), src)
        // Kind 29 deletes that file and completes the task source successfully.
        assertTrue(src.task.isSuccessful && !ctx.getDatabasePath("firestore.k.db").exists())
    }
}

/*
 * Exercises DispatchRunnable, which takes an int kind, a receiver and an argument and, when run,
 * does the work chosen by kind. Each test builds targets for a few kinds, runs one kind and checks
 * the effect. Callbacks append to got, and go returns the latest entry, so a test reads what a
 * callback received. direct runs executor hops inline on the test thread, and the main looper is
 * idled where work is posted to it. The first test also covers SerialExecutor, which wraps each
 * queued task in a kind-0 DispatchRunnable.
 */
package app.dispatch

import adapter.FutureAdapter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.ExifInterface
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.lang.ref.WeakReference
import java.time.Duration
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    /**
     * Every callback under test appends here, and assertions read it in order.
     */
    private val got = mutableListOf<Any?>()
    /**
     * Runs each task inline, so work handed to an executor finishes before go returns.
     */
    private val direct = Executor { it.run() }
    /**
     * Runs synchronously and returns the last entry of got, which may come from an earlier run if
     * this one recorded nothing, or null when got is empty.
     */
    private fun go(kind: Int, r: Any?, a: Any?): Any? { DispatchRunnable(kind, r, a).run(); return got.lastOrNull() }

    @Test fun run0_serialExecutorStartsNextEvenAfterThrow() {
        val pending = ArrayDeque<Runnable>()
        val ex = SerialExecutor { pending.add(it) }
        ex.execute { got += 1; error("boom") }
        ex.execute { got += 2 }
        // Only the first task reached the underlying executor, because scheduleNext runs only
        // while nothing is active and the second waits in the queue.
        assertEquals(1, pending.size)
        assertThrows(IllegalStateException::class.java) { pending.removeFirst().run() }
        // Running the throwing first task still handed the second to the executor, so the kind-0
        // wrapper moves on to the next task after an exception.
        pending.removeFirst().run()
        assertEquals(listOf<Any?>(1, 2), got)
    }

    @Test fun run1_run2_completer() {
        var c: FutureAdapter.Completer<Any?>? = null
        val f = FutureAdapter.getFuture<Any?> { c = it; null }
        // Kind 1 completes c so that f yields v, and kind 2 stores the same completer on its
        // receiver.
        go(1, y.n_2("v"), c)
        assertEquals("v", f.get(5, java.util.concurrent.TimeUnit.SECONDS))
        val owner = e0.c_2()
        go(2, owner, c)
        assertSame(c, owner.completer)
    }

    @Test fun run3_inMemoryCaptureResult() {
        val cb = object : imaging.RequestTask.Callbacks {
            override fun getExecutor() = direct
            override fun onFileSaved(results: core.output.OutputResults) {}
            override fun onImage(image: androidx.camera.core.d_2) { got += image }
        }
        val req = imaging.RequestTask(cb)
        val image = androidx.camera.core.d_2(4, 3)
        val listener = imaging.CaptureListener(req, null)
        // Kind 3 throws IllegalStateException until captureFuture completes. After that, an
        // aborted request gets no callback, and a live one receives the image and is marked
        // completed.
        assertThrows(IllegalStateException::class.java) { go(3, listener, image) }
        req.captureFuture.complete(1)
        req.aborted = true
        // got is still empty here, so go returns null.
        assertNull(go(3, listener, image))
        req.aborted = false
        assertSame(image, go(3, listener, image))
        assertTrue(req.completed)
    }

    @Test fun run4_run5_surfaceProcessor() {
        val p = t0.l_2(t0.GlRenderer(), direct, Handler(Looper.getMainLooper()))
        val req = f0.o1_2(Size(64, 48))
        // Kind 4 with a 64x48 request must give the request a surface and set the state the next
        // two asserts check.
        go(4, p, req)
        assertEquals(1, p.A)
        assertTrue(req.surface != null && p.a.current && req.listener!!.c === req.surface)
        // Calls SurfaceTexture's private postEventFromNative on the listener's texture so a
        // frame-available event is posted; after the looper idles, one frame has been counted.
        SurfaceTexture::class.java.getDeclaredMethod("postEventFromNative", WeakReference::class.java)
            .apply { isAccessible = true }.invoke(null, WeakReference(req.listener!!.b))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, p.frames)
        val entry = t0.l_2.b_2()
        // Kind 5 must leave entry in the collection the assert checks.
        go(5, p, entry)
        assertTrue(entry in p.C)
    }

    @Test fun run6_to_run9_audioAndEncoder() {
        val source = audio.AudioInput(direct).apply { value = "v" }
        val recorder = x0.g0_2()
        // Kind 6 copies the source's value v onto the recorder.
        go(6, source, x0.`g0_2$c`(recorder))
        assertEquals("v", recorder.b0)
        val enc = encoder.CodecEncoder("enc", direct)
        val data = encoder.EncodedData(null).also { enc.encodedData += it }
        // Kind 7 removes the given data from the encoder's list.
        go(7, enc, data)
        assertTrue(enc.encodedData.isEmpty())
        val pend = FutureAdapter.getFuture<encoder.InputBuffer> { null }
        // Kind 8 cancels a future that has not finished. If the future holds a buffer, the buffer
        // is cancelled. If the future failed, a message starting with Unable to cancel the input
        // buffer is logged under the tag enc.
        go(8, enc.BufferInput(), pend)
        assertTrue(pend.isCancelled)
        val buf = encoder.InputBuffer(java.nio.ByteBuffer.allocate(1))
        go(8, enc.BufferInput(), FutureAdapter.getFuture<encoder.InputBuffer> { it.set(buf) })
        assertTrue(buf.cancelled)
        go(8, enc.BufferInput(), FutureAdapter.getFuture<encoder.InputBuffer> { it.setException(Exception("x")) })
        assertTrue(ShadowLog.getLogsForTag("enc").any { it.msg.startsWith("Unable to cancel the input buffer") })
        val format = MediaFormat()
        // Kind 9 passes onOutputConfigUpdate an object that holds the same MediaFormat instance.
        val cfg = go(9, object : encoder.EncoderCallback {
            override fun onEncodeError(error: encoder.EncodeError) {}
            override fun onOutputConfigUpdate(config: Any?) { got += config }
        }, format) as y.f0_2
        assertSame(format, cfg.a)
    }

    @Test fun forwardingKinds() {
        val surface = Surface(SurfaceTexture(1))
        // Each kind below passes the argument to a callback held by the receiver, so go returns
        // the forwarded value; kinds 12 and 27 record into the receiver instead.
        assertSame(surface, go(10, e1.k.c_2.a_2 { got += it }, surface))
        assertSame(Typeface.DEFAULT, go(11, s1.d_2.d_3 { got += it }, Typeface.DEFAULT))
        val op = androidx.fragment.app.m0_2.c_2(1, androidx.fragment.app.Fragment())
        assertEquals(listOf(op), androidx.fragment.app.d_2().also { go(12, it, op) }.applied)
        val counters = l3.f_2()
        val audioL = object : n3.h_2 {
            override fun z(counters: l3.f_2) { got += counters }
            override fun y(config: n3.i_2.a_2) { got += config }
        }
        assertSame(counters, go(14, n3.h_2.a_2(null, audioL), counters))
        assertEquals("u", go(16, r3.o_2(r3.m_2.a_2(r3.m_2 { got += it })), r3.k("u")))
        assertEquals("b", go(18, h4.c_2.g_2(), h4.r_2 { got += "b" }))
        val e = Exception("e")
        val video = object : h4.q_2 {
            override fun i(error: Exception) { got += error }
            override fun a(name: String) { got += name }
        }
        assertSame(e, go(19, h4.q_2.a_2(video), e))
        assertEquals("n", go(20, h4.q_2.a_2(video), "n"))
        assertEquals(5, go(22, u7.b_2 { got += it }, 5))
        assertSame(e, go(25, x8.j_2.a_2 { got += it }, e))
        // Kind 26 calls the two-argument callback with the receiver's values 1 and 2.
        assertEquals(listOf(1, 2), go(26, z8.f_2.a_2(1, 2), z8.f_2 { a, b -> got.add(listOf(a, b)) }))
        val rtsp = com.google.android.exoplayer2.source.rtsp.d_2.b_2()
        go(27, rtsp, listOf("OPTIONS"))
        assertEquals(listOf(listOf("OPTIONS")), rtsp.messages)
        assertEquals("m", go(28, va.n_2.a_2 { got += it }, "m"))
    }

    @Test fun run13_run24_playerMessages() {
        val a = l3.u0_2({ t, p -> got += t; got += p }, 3, "p")
        // Kinds 13 and 24 deliver a message's type and payload to its target and mark it
        // processed. A target's exception is rethrown as the cause of a RuntimeException and
        // logged under ExoPlayerImplInternal, twice in all.
        go(13, l3.g0_2(), a)
        assertEquals(listOf<Any?>(3, "p"), got)
        assertTrue(a.processed)
        val bad = l3.u0_2({ _, _ -> throw l3.l_2("x") }, 1, null)
        val ex = assertThrows(RuntimeException::class.java) { go(13, l3.g0_2(), bad) }
        // processed is set even when delivery throws.
        assertTrue(ex.cause is l3.l_2 && bad.processed)
        val b = v8.u0_2({ t, _ -> got += t }, 7, null)
        assertEquals(7, go(24, v8.a0_2(), b))
        val badB = v8.u0_2({ _, _ -> throw v8.m_2("y") }, 1, null)
        assertTrue(assertThrows(RuntimeException::class.java) { go(24, v8.a0_2(), badB) }.cause is v8.m_2)
        assertEquals(2, ShadowLog.getLogsForTag("ExoPlayerImplInternal").size)
    }

    @Test fun run15_repostsSinkConfigOnHandler() {
        val l = object : n3.h_2 {
            override fun z(counters: l3.f_2) {}
            override fun y(config: n3.i_2.a_2) { got += config }
        }
        val info = n3.i_2.a_2()
        // With a null handler the config never reaches the listener. With a main-looper handler it
        // is posted, so got stays empty until the looper idles.
        go(15, n3.t_2.b_2(n3.t_2(n3.h_2.a_2(null, l))), info)
        go(15, n3.t_2.b_2(n3.t_2(n3.h_2.a_2(Handler(Looper.getMainLooper()), l))), info)
        assertTrue(got.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>(info), got)
    }

    @Test fun run17_throwsByDesign() {
        // Kind 17 with a String receiver and a null argument throws NullPointerException.
        assertThrows(NullPointerException::class.java) { go(17, "r", null) }
    }

    @Test fun run21_postsProfileWorkLater() {
        val ctx = RuntimeEnvironment.getApplication()
        val marker = File(ctx.filesDir, "profileinstaller_marker")
        go(21, androidx.profileinstaller.ProfileInstallerInitializer(), ctx)
        // Kind 21 posts delayed work that writes the marker file. It has not run after 4999 ms of
        // looper time and has run after 5999 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999))
        assertFalse(marker.exists())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(marker.exists())
    }

    @Test fun run23_compressFileToFile() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val src = File(dir, "s.jpg")
        src.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The 40x20 source gets EXIF orientation 6, and the call passes 10 and 20; the output
        // decodes as 10 wide and 20 high.
        ExifInterface(src.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        fun call(format: Int, target: String) = go(23, compress.CompressHandler(compress.CompressHandler.Call(
            listOf(src.path, 10, 20, 90, target, 0, true, format, true, 0, 0))) { got += it }, RuntimeEnvironment.getApplication())
        val out = File(dir, "o.jpg").path
        assertEquals(out, call(0, out))
        val bmp = BitmapFactory.decodeFile(out)
        assertEquals(listOf(10, 20), listOf(bmp.width, bmp.height))
        // Format code 99 yields null, as does a target whose parent directory does not exist.
        assertNull(call(99, out))
        assertNull(call(0, File(dir, "no/o.jpg").path))
    }

    @Test fun run29_provideOnce() {
        val p = be.s_2 { got += it }
        val v = object : mf.b_2 { override fun get(): Any? = 1 }
        // Kind 29 keeps the value on the receiver and forwards it, and a second provide through
        // kind -1 throws with the asserted message.
        assertSame(v, go(29, p, v))
        assertSame(v, p.b)
        val ex = assertThrows(IllegalStateException::class.java) { go(-1, p, v) }
        assertEquals("provide() can be called only once.", ex.message)
    }
}

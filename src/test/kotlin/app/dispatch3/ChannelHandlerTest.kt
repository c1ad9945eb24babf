/*
 * Exercises ChannelHandler, which is built from a target object and an integer kind and has many
 * entry points whose behaviour depends on both. Each test wraps a stub or Robolectric-backed
 * Android object, calls one entry point and checks a returned value or a side effect on the stub.
 * Calls that answer through a reply callback go through the private helper g, which pumps the main
 * looper until a reply arrives. The getFuture tests instead pass the handler itself to
 * FutureAdapter.getFuture and inspect the future it returns.
 */
package app.dispatch3

import adapter.FutureAdapter.Companion.getFuture
import android.hardware.camera2.CameraCharacteristics
import android.net.http.SslCertificate
import android.os.Looper
import android.view.ViewConfiguration
import android.webkit.*
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.*
import com.google.firebase.storage.*
import java.io.File
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import zh.InstanceManager

@RunWith(RobolectricTestRunner::class)
class ChannelHandlerTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test-class instance for each test method, so this InstanceManager starts
     * fresh in every test; results of m.b calls are used as call arguments.
     */
    private val m = InstanceManager()

    /**
     * Sends args as an ArrayList to g with a reply callback that stores the reply, then waits for
     * it. Returns null when no reply came in time or the reply itself was null, and throws
     * ClassCastException if the reply is not a List.
     */
    private fun g(kind: Int, target: Any?, vararg args: Any?): List<*>? {
        var r: Any? = null
        ChannelHandler(target, kind).g(arrayListOf(*args), vh.a_2 { r = it })
        // Up to 401 passes of idling the main looper and sleeping 5 ms, about two seconds in all;
        // once r is set the remaining passes do nothing.
        for (i in 0..400) if (r == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        return r as List<*>?
    }

    @Test fun a() {
        var n = 0
        val t = zh.b0_2.h1_2.a_2 { assertNull(it); n++ }
        // One counter serves all three kinds, so the expected count of 1 means exactly one of
        // kinds 0, 10 and 27 reaches the callback, and it passes null.
        for (k in intArrayOf(0, 10, 27)) ChannelHandler(t, k).a(1)
        assertEquals(1, n)
    }

    /**
     * The expected bytes fix both key names and their order, eventType before sessionId.
     */
    @Test fun apply() = assertEquals("""{"eventType":"SESSION_START","sessionId":"s"}""",
        String(ChannelHandler(null, 0).apply(xf.b0_2(xf.b0_2.Type.SESSION_START, "s")) as ByteArray))

    @Test fun b() {
        val e = zh.p_2.a_2()
        var got: Any? = null
        ChannelHandler(kh.b_2.b_3 { got = it }, 0).b(e)
        // assertSame demands the very instance, so the handler must pass the value on without
        // copying or wrapping it.
        assertSame(e, got)
    }

    @Test fun c() {
        // The override answers true for every format, so the results below depend only on each
        // MIME string: the two eac3 variants give 1 and plain ac3 gives 0.
        val codec = object : u3.l_2("audio/eac3") { override fun c(format: e3.l_2, checkProfile: Boolean) = true }
        assertEquals(listOf(1, 1, 0), listOf("audio/eac3", "audio/eac3-joc", "audio/ac3").map { ChannelHandler(e3.l_2(it), 0).c(codec) })
    }

    @Test fun d() {
        val t = x_2()
        val s = x_2.a_2()
        // Registering t first lets the single assertion below show that d both delivers s to the
        // listener and removes t from the shared list.
        y_2.c.tasks.add(t)
        var got: Any? = null
        ChannelHandler(t, 0).d(OnSuccessListener<Any?> { got = it }, s)
        assertTrue(got === s && t !in y_2.c.tasks)
    }

    /**
     * The result keeps the order of the int array, 4 then 3, read back from each element's e
     * field.
     */
    @Test fun e() = assertEquals(listOf(4, 3),
        ChannelHandler(e4.h_2.d_2(), 0).e(1, e3.a0_2(2), intArrayOf(4, 3)).map { (it as e4.h_2.b_2).e })

    @Test fun get() {
        val v = ViewConfiguration.get(ctx)
        assertEquals(v.scaledMinimumFlingVelocity, ChannelHandler(v, 0).get())
    }

    @Test fun h() {
        val o = u2_2()
        val s = s2_2()
        ChannelHandler(o, 0).h(s)
        assertSame(s, o.a)
    }

    @Test fun fTorch() {
        val t = CameraControl.Torch()
        // The handler acts as the resolver for getFuture; for a torch request the future is
        // already done on return and the torch is on.
        assertTrue(getFuture(ChannelHandler(CameraControl.TorchRequest(CameraControl(t)), 0)).isDone && t.on)
    }

    @Test fun fSession() {
        val s = CaptureSession()
        // The first call only records a completer on the session; a second call on the same
        // session fails, and get wraps that IllegalStateException as the cause of its exception.
        getFuture(ChannelHandler(s, 1))
        assertNotNull(s.releaseCompleter)
        val e = runCatching { getFuture(ChannelHandler(s, 1)).get() }.exceptionOrNull()
        assertTrue(e!!.cause is IllegalStateException)
    }

    @Test fun fOutput() {
        val o = x0.a1_2()
        val f = getFuture(ChannelHandler(o, 3))
        // The future stays pending until the completer held in o.k is set, and the value 7 passes
        // through unchanged.
        o.k!!.set(7)
        assertEquals(7, f.get())
    }

    @Test fun fAudio() {
        val a = audio.AudioInput { it.run() }
        // The inline executor makes the release run before getFuture returns, so isDone and
        // released can be checked immediately.
        assertTrue(getFuture(ChannelHandler(a, 4)).isDone && a.audioRecord.released)
    }

    @Test fun fBuffer() {
        val r = AtomicReference<Any?>()
        getFuture(ChannelHandler(r, 2))
        assertNotNull(r.get())
    }

    @Test fun g1() {
        val cc = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(cc).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, 3)
        // The Int level 3 comes back as the Long 3L in the reply list.
        assertEquals(listOf(3L), g(1, zh.f_2(m), m.b(e0.d_2(e0.d_2.Impl(e0.d_2.Compat(cc))))))
    }

    /**
     * 9L was never returned by m; the failure comes back as a reply whose first element is the
     * exception's simple class name, not as a throw.
     */
    @Test fun gError() = assertEquals("NullPointerException", g(1, zh.f_2(m), 9L)!![0])

    @Test fun g2() {
        lateinit var c: adapter.FutureAdapter.Completer<Any?>
        // The resolver keeps its completer in c, so the test decides when this Control's future
        // completes.
        val id = m.b(zh.m_2.Control { getFuture { c = it; "t" } })
        var r: Any? = null
        ChannelHandler(zh.m_2(zh.Holder(ctx), m), 2).g(arrayListOf(id), vh.a_2 { r = it })
        shadowOf(Looper.getMainLooper()).idle()
        // No reply arrives while the future is still open.
        assertNull(r)
        c.set(5)
        shadowOf(Looper.getMainLooper()).idle()
        // After c.set(5) and another idle pass, the reply carries 5.
        assertEquals(listOf(5), r)
    }

    @Test fun g3() {
        val cam = f0.q_2(0)
        val ms = vh.Messenger()
        var sent: Any? = null
        // A stub channel handler that records the outgoing message and answers null, so the send
        // on that channel completes.
        ms.handlers["dev.flutter.pigeon.LiveDataFlutterApi.create"] = vh.b_2.c_2 { msg, r -> sent = msg; r.a(null) }
        val reply = g(3, zh.o_2(m, zh.FlutterApi(m, zh.Holder(ms))), m.b(cam))
        assertEquals(listOf(m.e(cam.f())), reply)
        // The value replied to the caller is the same one sent as the first element of the channel
        // message.
        assertEquals(reply!![0], (sent as List<*>)[0])
    }

    @Test fun g4() {
        val t = zh.t_2()
        g(4, t, 7L, mapOf("a" to 1))
        // The map is stored under the id 7L passed as the first argument.
        assertEquals(1, t.options[7L]!!["a"])
    }

    @Test fun g5() {
        val y = zh.y_2()
        g(5, y, 7L, 2, null)
        // Input 2 with a null third argument becomes the pair 3, 0 stored under id 7L.
        assertArrayEquals(intArrayOf(3, 0), y.modes[7L])
    }

    @Test fun g6() {
        val u = f0.i0_2()
        u.camera = f0.q_2(270)
        g(6, zh.x0_2(m), m.b(u), 1)
        // With the camera built from 270 and argument 1, the handler stores 180 in u.n.b.
        assertEquals(180, u.n.b)
    }

    @Test fun g7() {
        val i = androidx.camera.core.d_2(1, 1)
        g(7, zh.b1_2(m), m.b(i))
        assertTrue(i.closed)
    }

    @Test fun g8() {
        val t = zh.b0_2.j0_2().apply { a = 2 }
        // The reply picks the map entry whose key equals t.a, here 2L.
        assertEquals(listOf("x"), g(8, zh.f1_2(m), m.b(mapOf(2L to "x")), t))
    }

    @Test fun g9() = assertEquals(listOf("v"), g(9, zh.k1_2(m), m.b("v")))

    @Test fun g11() {
        val q = zh.q1_2()
        g(11, q, 1L, listOf(5), 2L)
        // Key 1L maps to a pair of the last argument and the list.
        assertEquals(2L to listOf(5), q.values[1L])
    }

    @Test fun g12() {
        var c = false
        g(12, zh.t1_2(m), m.b(AutoCloseable { c = true }))
        assertTrue(c)
    }

    @Test fun g14() {
        val u = x0.s0_2()
        g(14, zh.a2_2(m), m.b(u), 3)
        assertEquals(3, u.applied)
    }

    @Test fun g15() {
        val mf = zd.v_2()
        bi.r_2.users["app"] = mf
        // bi.r_2.users must hold the app name before the call; a successful run replies with a
        // single null and records the phone string.
        assertEquals(listOf(null), g(15, object : bi.u_2.l_2 {}, bi.u_2.a_2("app"), bi.u_2.w_2("v", "1"), "phone"))
        assertEquals("phone", mf.enrolled[0].second)
    }

    /**
     * An app name missing from bi.r_2.users gives an error reply naming a_2 instead of a throw.
     */
    @Test fun g15NoApp() = assertEquals("a_2", g(15, object : bi.u_2.l_2 {}, bi.u_2.a_2("x"), null, null)!![0])

    @Test fun g16() {
        val c = ci.a_2()
        c.apps.add("[DEFAULT]")
        // The reply wraps the list of app names in a one-element list.
        assertEquals(listOf(listOf("[DEFAULT]")), g(16, c))
    }

    @Test fun g18() = assertEquals(listOf(ctx.cacheDir.path), g(18, ri.b_2(ctx)))

    @Test fun g19() {
        val p = ctx.getSharedPreferences("p", 0)
        assertEquals(listOf(true), g(19, si.a_2(p), "k", listOf("a")))
        // Only the suffix is checked; whatever comes before the JSON list in the stored string is
        // left open.
        assertTrue(p.getString("k", "")!!.endsWith("[\"a\"]"))
    }

    @Test fun g20() {
        // With no activity registered for the VIEW intent the answer is false; once Robolectric's
        // shadow package manager resolves that intent, the same URL gives true.
        assertEquals(listOf(false), g(20, ti.b_2(ctx), "https://a.b"))
        val info = android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "b"; name = "b.A"; applicationInfo = android.content.pm.ApplicationInfo() } }
        shadowOf(ctx.packageManager).addResolveInfoForIntent(android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse("https://a.b")), info)
        assertEquals(listOf(true), g(20, ti.b_2(ctx), "https://a.b"))
    }

    @Test fun g22() {
        val x = xi.c_2()
        x.b[1] = "w"
        g(22, x)
        assertTrue(x.b.isEmpty())
    }

    @Test fun g23() {
        var h = false
        // With a null target, kind 23 fires the callback's only method, onCustomViewHidden.
        g(23, null, WebChromeClient.CustomViewCallback { h = true })
        assertTrue(h)
    }

    /**
     * The asset name gains the flutter_assets/ prefix.
     */
    @Test fun g24() = assertEquals(listOf("flutter_assets/i.png"), g(24, null, xi.a0_2(), "i.png"))

    @Test fun g25and26() {
        val c = SslCertificate("CN=a", "CN=b", Date(), Date())
        // The SslCertificate constructor takes issued-to and then issued-by, so cName b shows that
        // kind 25 returns the issuer's name.
        assertEquals("b", (g(25, null, c)!![0] as SslCertificate.DName).cName)
        // Kind 26 turns a DName into its dName string.
        assertEquals(listOf(c.issuedBy.dName), g(26, null, c.issuedBy))
    }

    @Test fun g27() {
        var c = false
        // Only cancel is overridden; the test checks that kind 27 calls it.
        g(27, null, object : SslErrorHandler() { override fun cancel() { c = true } })
        assertTrue(c)
    }

    @Test fun gClient() {
        val c = xi.k2_2.b_2()
        g(0, null, c, true)
        assertTrue(c.e)
    }

    @Test fun invoke() {
        val got = ArrayList<Any?>()
        val l = object : e3.w_2.b_2 {
            override fun m0(attributes: e3.b_2) { got.add(attributes) }
            override fun N(info: Any?) { got.add(info) }
            override fun P(parameters: e3.q_2) { got.add(parameters) }
            override fun W(value: Any?) { got.add(value) }
            override fun x(cues: g3.b_2) { got.add(cues) }
        }
        val v = object : v8.t0_2.b_2 {
            override fun N(info: Any?) { got.add(info) }
            override fun j0(value: v8.l_2) { got.add(value) }
        }
        val a = e3.b_2()
        // Kinds 8 to 12 each reach a different listener method, and got.last() shows which
        // argument arrived.
        ChannelHandler(a, 8).invoke(l); assertSame(a, got.last())
        ChannelHandler(l3.t0_2(4), 9).invoke(l); assertEquals(4, got.last())
        val p = e3.q_2(2f)
        ChannelHandler(p, 10).invoke(l); assertSame(p, got.last())
        ChannelHandler(l3.c0_2(5), 11).invoke(l); assertEquals(5, got.last())
        val c = g3.b_2(listOf("hi"))
        ChannelHandler(c, 12).invoke(l); assertSame(c, got.last())
        // Kind 14 with a null target adds nothing, so the size stays at the five earlier entries.
        ChannelHandler(null, 14).invoke(l); assertEquals(5, got.size)
        // The second listener type handles kinds 19 and 0, so a kind number maps to different
        // methods depending on the listener and entry point.
        ChannelHandler(v8.r0_2(6), 19).invoke(v); assertEquals(6, got.last())
        val w = v8.l_2()
        ChannelHandler(w, 0).invoke(v); assertSame(w, got.last())
    }

    @Test fun k() {
        val d = de.a_2()
        d.c.add(ge.a_2("crumb"))
        // The provider hands out a transport only for the name clx, and the breadcrumb queued in
        // d.c ends up in d.b.
        ChannelHandler(d, 0).k(mf.b_2 { sd.a_2 { o, _ -> if (o == "clx") sd.b_2(o) else null } })
        assertEquals("crumb", d.b!!.a[0].a)
    }

    @Test fun kFallback() {
        val d = de.a_2()
        // When only crash is available the handler still sets d.a.
        ChannelHandler(d, 0).k(mf.b_2 { sd.a_2 { o, _ -> if (o == "crash") sd.b_2(o) else null } })
        assertNotNull(d.a)
    }

    @Test fun kRefused() {
        val d = de.a_2()
        // When every name is refused, d.a stays null.
        ChannelHandler(d, 0).k(mf.b_2 { sd.a_2 { _, _ -> null } })
        assertNull(d.a)
    }

    @Test fun thenSent() {
        val f = File.createTempFile("rep", null)
        // A successful result returns true and deletes the report file.
        assertEquals(true, ChannelHandler(null, 23).then(Tasks.forResult(he.w_2("s", f))))
        assertFalse(f.exists())
    }

    /**
     * A failed task gives false.
     */
    @Test fun thenNotSent() = assertEquals(false, ChannelHandler(null, 23).then(Tasks.forException(Exception())))

    @Test fun thenChain() {
        val t = Tasks.forResult<Any?>(1)
        // Kind 24 returns the very task produced by the Callable, ignoring the input task's value.
        assertSame(t, ChannelHandler(Callable { t }, 24).then(Tasks.forResult(null)))
    }

    @Test fun thenSnapshot() {
        val doc = cf.s0_2("d", 1)
        val s = ChannelHandler(i_2("a/b", FirebaseFirestore(ctx, "db", "k")), 25).then(Tasks.forResult(doc))
        // Kind 25 wraps the snapshot in k and keeps the same document in its b field.
        assertSame(doc, (s as k).b)
    }

    @Test fun thenRead() {
        val p = if_.j_2.Provider()
        val r = hg.i_2(longArrayOf(2, 5000), listOf("x", "y"))
        val docs = ChannelHandler(if_.j_2(if_.j_2.Credentials(p, p)), 0).then(Tasks.forResult(r)) as List<*>
        // Both documents read in one response get the same value, 2000005, derived from the pair 2
        // and 5000.
        assertEquals(listOf(2000005L, 2000005L), docs.map { (it as cf.s0_2).b })
    }

    @Test fun thenUnauthenticated() {
        val (b, c) = List(2) { if_.j_2.Provider() }
        for (code in listOf(f_2.a_2.UNKNOWN, f_2.a_2.UNAUTHENTICATED)) {
            val e = f_2("no", code, null)
            assertThrows(f_2::class.java) { ChannelHandler(if_.j_2(if_.j_2.Credentials(b, c)), 0).then(Tasks.forException(e)) }
            // The error is rethrown for both codes, but only UNAUTHENTICATED sets forceRefresh on
            // both providers; UNKNOWN, checked first, leaves them not both set.
            assertEquals(code == f_2.a_2.UNAUTHENTICATED, b.forceRefresh && c.forceRefresh)
        }
    }
}

/*
 * Runs one small task chosen by an integer code. The task works on a receiver and an argument that
 * are both untyped, so each helper casts the two values to the types it needs before it does
 * anything. The tasks are varied: running a queued task, forwarding a value to a callback,
 * updating a collection, settling or cancelling a future, posting work to a handler or executor,
 * and compressing an image file to a target path. Each code must be paired with a receiver and an
 * argument of the types its helper casts to, or a ClassCastException is thrown before any work is
 * done.
 */
package app.dispatch

import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.MediaFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Surface

import androidx.fragment.app.m0_2
import androidx.profileinstaller.ProfileInstallerInitializer

import encoder.InputBuffer
import encoder.EncodedData

import f0.o1_2
import f0.x0_2

import imaging.CaptureListener
import imaging.RequestTask

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Random
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

import l3.g0_2
import l3.u0_2

import x0.`g0_2$c`

/**
 * Runs one of several small tasks, selected by [kind], on [receiver] with [argument].
 */
class DispatchRunnable(
    val kind: Int,
    val receiver: Any?,
    val argument: Any?,
) : Runnable {
    override fun run() {
        // Codes 0 to 28 each select the helper with that number; every other value, including
        // negative ones and values above 29, falls through to run29.
        when (kind) {
            0 -> run0(receiver, argument)
            1 -> run1(receiver, argument)
            2 -> run2(receiver, argument)
            3 -> run3(receiver, argument)
            4 -> run4(receiver, argument)
            5 -> run5(receiver, argument)
            6 -> run6(receiver, argument)
            7 -> run7(receiver, argument)
            8 -> run8(receiver, argument)
            9 -> run9(receiver, argument)
            10 -> run10(receiver, argument)
            11 -> run11(receiver, argument)
            12 -> run12(receiver, argument)
            13 -> run13(receiver, argument)
            14 -> run14(receiver, argument)
            15 -> run15(receiver, argument)
            16 -> run16(receiver, argument)
            17 -> run17(receiver, argument)
            18 -> run18(receiver, argument)
            19 -> run19(receiver, argument)
            20 -> run20(receiver, argument)
            21 -> run21(receiver, argument)
            22 -> run22(receiver, argument)
            23 -> run23(receiver, argument)
            24 -> run24(receiver, argument)
            25 -> run25(receiver, argument)
            26 -> run26(receiver, argument)
            27 -> run27(receiver, argument)
            28 -> run28(receiver, argument)
            else -> run29(receiver, argument)
        }
    }

    /**
     * Each helper reads only its two parameters, and the class keeps no state between calls.
     * Because the helpers are static, other code can call them directly without building a
     * DispatchRunnable.
     */
    companion object {
        @JvmStatic
        fun run0(receiver: Any?, argument: Any?) {
            val executor = receiver as SerialExecutor
            val task = argument as Runnable
            try {
                task.run()
            } finally {
                // Runs in finally so that executor.scheduleNext() is called even when the task
                // throws; the exception still propagates afterwards.
                executor.scheduleNext()
            }
        }

        @JvmStatic
        fun run1(receiver: Any?, argument: Any?) {
            val target = receiver as y.n_2
            val completer = argument as adapter.FutureAdapter.Completer<Any?>
            // The value is read from target before the future is built. That future is then
            // propagated into completer through the direct executor, so the completer is settled
            // on whichever thread completes the source future.
            val value = target.y()
            chain.FutureChains.propagate(true, adapter.FutureAdapter.getFuture(y.i_2(target, value)), completer, support.Utils.directExecutor())
        }

        @JvmStatic
        fun run2(receiver: Any?, argument: Any?) {
            (receiver as e0.c_2).c(argument as adapter.FutureAdapter.Completer<Any?>)
        }

        @JvmStatic
        fun run3(receiver: Any?, argument: Any?) {
            val callback = receiver as CaptureListener
            val result = argument as androidx.camera.core.d_2
            val request = callback.request as RequestTask
            // This must be called on the main thread; the check fails on any other thread before
            // the request is looked at.
            threads.Threads.checkMainThread()
            // Nothing is done once request.aborted is set.
            if (!request.aborted) {
                // The call order is enforced here: if captureFuture has not finished yet,
                // checkState throws an IllegalStateException that carries this message.
                checks.Preconditions.checkState("onImageCaptured() must be called before onFinalResult()", request.captureFuture.isDone())
                // The request is marked complete before the result is handed on, and the callback
                // then runs on the pipeline's executor rather than on this thread.
                request.markComplete()
                val pipeline = request.callbacks
                pipeline.getExecutor().execute(app.dispatch3.CallbackDispatcher(5, pipeline, result))
            }
        }

        @JvmStatic
        fun run4(receiver: Any?, argument: Any?) {
            val processor = receiver as t0.l_2
            val surfaceRequest = argument as o1_2
            processor.A++
            val renderer = processor.a
            renderer.d(true)
            renderer.c()
            val textureId = renderer.i
            val texture = SurfaceTexture(textureId)
            // The buffer size is copied from the request's size before the Surface is wrapped
            // around the texture, so that frames are produced at the requested width and height.
            texture.setDefaultBufferSize(surfaceRequest.b.getWidth(), surfaceRequest.b.getHeight())
            val surface = Surface(texture)
            surfaceRequest.b(surface, processor.c, t0.j_2(processor, texture, surface))
            texture.setOnFrameAvailableListener(processor, processor.d)
        }

        @JvmStatic
        fun run5(receiver: Any?, argument: Any?) {
            val processor = receiver as t0.l_2
            val entry = argument as t0.l_2.b_2
            val entries = processor.C
            entries.add(entry)
        }

        @JvmStatic
        fun run6(receiver: Any?, argument: Any?) {
            val source = receiver as audio.AudioInput
            val callback = argument as audio.AudioInput.Callback
            val value = source.value
            // The callback must be exactly the g0_2$c type; any other AudioInput.Callback
            // implementation fails this cast.
            val target = (callback as `g0_2$c`).`val$b`
            target.b0 = value
        }

        @JvmStatic
        fun run7(receiver: Any?, argument: Any?) {
            val encoder = receiver as encoder.CodecEncoder
            val item = argument as EncodedData
            val items = encoder.encodedData
            items.remove(item)
        }

        @JvmStatic
        fun run8(receiver: Any?, argument: Any?) {
            val callback = receiver as encoder.CodecEncoder.BufferInput
            val future: Future<*> = argument as future.ListenableResult<*>
            // Under the Future contract, cancel returns false when the task has already finished,
            // and only then does the code go on to release the buffer the future produced.
            val cancelled = future.cancel(true)
            if (!cancelled) {
                // A future that could not be cancelled is expected to be done already; the null
                // message means the exception carries no text.
                checks.Preconditions.checkState(null, future.isDone())
                var error: Throwable? = null
                try {
                    val buffer = future.get() as InputBuffer
                    buffer.cancel()
                    // The buffer was released, so the method returns without logging anything.
                    return
                } catch (th: ExecutionException) {
                    error = th
                } catch (th: InterruptedException) {
                    error = th
                } catch (th: CancellationException) {
                    error = th
                }
                // Each catch assigns error, so the log always names the exception that stopped
                // get().
                x0_2.e(callback.owner.tag, "Unable to cancel the input buffer: " + error)
            }
        }

        @JvmStatic
        fun run9(receiver: Any?, argument: Any?) {
            val listener = receiver as encoder.EncoderCallback
            val format = argument as MediaFormat
            val task = y.f0_2(format, 7)
            listener.onOutputConfigUpdate(task)
        }

        @JvmStatic
        fun run10(receiver: Any?, argument: Any?) {
            val callback = receiver as e1.k.c_2.a_2
            val surface = argument as Surface
            callback.a(surface)
        }

        @JvmStatic
        fun run11(receiver: Any?, argument: Any?) {
            val callback = receiver as s1.d_2.d_3
            val typeface = argument as Typeface
            callback.c(typeface)
        }

        @JvmStatic
        fun run12(receiver: Any?, argument: Any?) {
            val controller = receiver as androidx.fragment.app.d_2
            val operation = argument as m0_2.c_2
            controller.a(operation)
        }

        @JvmStatic
        fun run13(receiver: Any?, argument: Any?) {
            val player = receiver as g0_2
            val message = argument as u0_2
            try {
                synchronized(message) {}
                try {
                    message.a.q(message.d, message.e)
                } finally {
                    // Because b(true) sits in the finally block, it runs whether the delivery call
                    // returns normally or throws.
                    message.b(true)
                }
            } catch (e: l3.l_2) {
                h3.l_2.d("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                // Only l3.l_2 is logged and rethrown wrapped in a RuntimeException; any other
                // exception escapes unlogged.
                throw RuntimeException(e)
            }
        }

        @JvmStatic
        fun run14(receiver: Any?, argument: Any?) {
            val dispatcher = receiver as n3.h_2.a_2
            val counters = argument as l3.f_2
            dispatcher.b.z(counters)
        }

        @JvmStatic
        fun run15(receiver: Any?, argument: Any?) {
            val sink = receiver as n3.i_2.d_2
            val info = argument as n3.i_2.a_2
            val dispatcher = (sink as n3.t_2.b_2).`this$0`.Y0
            // The post happens only while dispatcher.a is non-null; otherwise info is dropped and
            // nothing happens.
            dispatcher.a?.post(y.m_2(14, dispatcher, info))
        }

        @JvmStatic
        fun run16(receiver: Any?, argument: Any?) {
            val tracker = receiver as r3.o_2
            val playlist = argument as r3.k
            val url = playlist.m
            val callback = tracker.c as r3.m_2.a_2
            callback.`this$0`.b.h(url)
        }

        @JvmStatic
        fun run17(receiver: Any?, argument: Any?) {
            a9.k.v(receiver)
            throw NullPointerException()
        }

        @JvmStatic
        fun run18(receiver: Any?, argument: Any?) {
            val owner = receiver as h4.c_2.g_2
            val listener = argument as h4.r_2
            listener.b()
        }

        @JvmStatic
        fun run19(receiver: Any?, argument: Any?) {
            val dispatcher = receiver as h4.q_2.a_2
            val error = argument as java.lang.Exception
            dispatcher.b.i(error)
        }

        @JvmStatic
        fun run20(receiver: Any?, argument: Any?) {
            val dispatcher = receiver as h4.q_2.a_2
            val name = argument as String
            dispatcher.b.a(name)
        }

        @JvmStatic
        fun run21(receiver: Any?, argument: Any?) {
            val initializer = receiver as ProfileInstallerInitializer
            val context = argument as Context
            // Both branches post to the main looper. API level 28 and above uses the factory in
            // b_2, and older levels use a plain Handler.
            val handler: Handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ProfileInstallerInitializer.b_2.a(Looper.getMainLooper())
            } else {
                Handler(Looper.getMainLooper())
            }
            // nextInt(1000) returns 0 to 999, so the delay falls between 5000 and 5999 ms; for
            // example, a draw of 250 gives 5250 ms.
            val delay = Random().nextInt(1000)
            handler.postDelayed(e.o_2(context, 15), (5000 + delay).toLong())
        }

        @JvmStatic
        fun run22(receiver: Any?, argument: Any?) {
            (receiver as u7.b_2).b.success(argument)
        }

        @JvmStatic
        fun run23(receiver: Any?, argument: Any?) {
            val task = receiver as compress.CompressHandler
            val context = argument as Context
            // The argument list must hold eleven values in this order (source, width, height,
            // quality, target, extra rotation, read-rotation flag, format key, keep-ratio flag,
            // target width, target height). These casts run outside the try block further down, so
            // a short or mistyped list throws out of run instead of replying.
            val args = task.call.arguments as List<*>
            val sourcePath = args[0] as String
            val width = args[1] as Int
            val height = args[2] as Int
            val quality = args[3] as Int
            val targetPath = args[4] as String
            val extraRotation = args[5] as Int
            val readRotation = args[6] as Boolean
            val rotation = if (readRotation) {
                try {
                    // The rotation is read only when the flag is set, and any failure while
                    // reading it counts as 0 degrees.
                    exif.ExifReader(File(sourcePath).absolutePath).getRotationDegrees()
                } catch (e: Exception) {
                    0
                }
            } else {
                0
            }
            val formatKey = args[7] as Int
            val keepRatio = args[8] as Boolean
            val targetWidth = args[9] as Int
            val targetHeight = args[10] as Int
            val handler = formats.FormatRegistry.handlers.get(formatKey)
            // An unknown format key replies null and returns before the target file is created or
            // touched.
            if (handler == null) {
                support.Utils.logMessage("No support format.")
                task.reply(null)
                return
            }
            // A quarter turn swaps the width and the height
            var outWidth = if (rotation != 90 && rotation != 270) width else height
            // Example: a rotation of 90 with width 800 and height 600 gives outWidth 600 and
            // outHeight 800. The rotation is not reduced modulo 360, so 270 plus an extraRotation
            // of 180 is passed on as 450.
            var outHeight = if (rotation != 90 && rotation != 270) height else width
            var outRotation = extraRotation + rotation
            var stream: OutputStream? = null
            try {
                // FileOutputStream creates the target file or truncates an existing one; if it
                // cannot be opened, control goes to the catch block.
                stream = FileOutputStream(File(targetPath))
                handler.compress(context, sourcePath, stream, outWidth, outHeight, quality, outRotation, keepRatio, targetWidth, targetHeight)
                // The target path is replied only after compress returns without throwing.
                task.reply(targetPath)
            } catch (e: Exception) {
                if (settings.CompressSettings.logEnabled) { e.printStackTrace() }
                // Any failure, including one opening the target, reports null; the stack trace is
                // printed only when CompressSettings.logEnabled is set.
                task.reply(null)
            } finally {
                // The stream is null when opening failed, so close is called only on a stream that
                // was actually opened, whether compress succeeded or not.
                if (stream != null) { stream.close() }
            }
        }

        @JvmStatic
        fun run24(receiver: Any?, argument: Any?) {
            val player = receiver as v8.a0_2
            val message = argument as v8.u0_2
            try {
                synchronized(message) {}
                try {
                    message.a.q(message.d, message.e)
                } finally {
                    message.b(true)
                }
            } catch (e: v8.m_2) {
                // This follows run13, with the v8 message and exception types.
                bh.e_2.A("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                throw RuntimeException(e)
            }
        }

        @JvmStatic
        fun run25(receiver: Any?, argument: Any?) {
            val dispatcher = receiver as x8.j_2.a_2
            val error = argument as Exception
            dispatcher.b.h(error)
        }

        @JvmStatic
        fun run26(receiver: Any?, argument: Any?) {
            val event = receiver as z8.f_2.a_2
            val target = argument as z8.f_2
            target.f0(event.a, event.b)
        }

        @JvmStatic
        fun run27(receiver: Any?, argument: Any?) {
            com.google.android.exoplayer2.source.rtsp.d_2.b_2.a(
                receiver as com.google.android.exoplayer2.source.rtsp.d_2.b_2,
                argument as List<*>,
            )
        }

        @JvmStatic
        fun run28(receiver: Any?, argument: Any?) {
            val dispatcher = receiver as va.n_2.a_2
            val name = argument as String
            dispatcher.b.a(name)
        }

        @JvmStatic
        fun run29(receiver: Any?, argument: Any?) {
            val provider = receiver as be.s_2
            val value = argument as mf.b_2
            // The first call finds b still holding the shared be.s_2.d value by reference; once
            // that call stores value in b, any later call throws here.
            if (provider.b !== be.s_2.d) {
                throw IllegalStateException("provide() can be called only once.")
            }
            val handler: mf.a_2.a_3
            // Taking the handler, clearing a and storing value all happen under the provider's
            // lock. The !! throws if a is already null.
            synchronized(provider) {
                handler = provider.a!!
                provider.a = null
                provider.b = value
            }
            // The handler is called after the lock is released, so its code does not run while the
            // provider's monitor is held.
            handler.k(value)
        }
    }
}

// Stand-in for Flutter's renderer: c() creates a surface producer under the next texture id.
package io.flutter.embedding.engine.renderer

import io.flutter.view.TextureRegistry
import java.util.concurrent.atomic.AtomicLong

class FlutterRenderer : TextureRegistry {
    private val nextTextureId = AtomicLong()

    fun c(): TextureRegistry.SurfaceProducer {
        val id = nextTextureId.getAndIncrement()
        return object : TextureRegistry.SurfaceProducer {
            override fun id() = id
        }
    }
}

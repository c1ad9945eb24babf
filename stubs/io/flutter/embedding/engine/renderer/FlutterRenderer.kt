// Stand-in for Flutter's renderer: c() creates a surface producer under the next texture id and keeps it registered.
package io.flutter.embedding.engine.renderer

import io.flutter.view.TextureRegistry
import java.util.concurrent.atomic.AtomicLong

class FlutterRenderer : TextureRegistry {
    private val nextTextureId = AtomicLong()
    val producers = LinkedHashMap<Long, TextureRegistry.SurfaceProducer>()

    fun c(): TextureRegistry.SurfaceProducer {
        val id = nextTextureId.getAndIncrement()
        val producer = object : TextureRegistry.SurfaceProducer {
            override fun id() = id
        }
        producers[id] = producer
        return producer
    }
}

// Stand-in for Flutter's texture registry and its surface producers.
package io.flutter.view

interface TextureRegistry {
    interface SurfaceProducer {
        fun id(): Long
    }
}

// Stand-in for the camera library's preview use case: it holds the surface provider it is given.
package usecase

class PreviewUseCase {
    interface SurfaceProvider

    var provider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider) {
        this.provider = provider
    }
}

// Stand-in for the camera plugin's Pigeon API, its host implementations and their shared instance manager.
package camera

import io.flutter.view.TextureRegistry
import usecase.PreviewUseCase
import java.io.Closeable

class CameraApi {
    fun interface Result<T> {
        fun success(result: T)
    }

    class ErrorData {
        var code: String? = null
        var description: String? = null
    }

    interface PreviewApi
    interface CameraProviderApi
    interface CaptureApi
    interface ResourceApi
    interface DeviceApi

    companion object {
        fun wrapError(e: Throwable): ArrayList<Any?> = o2.b_2.F0(e)
    }
}

class CameraPigeonSetup {
    interface PigeonSetupHandler
}

class InstanceManager {
    /**
     * Each instance is held strongly here, so none is dropped on garbage collection, unlike the
     * camera plugin's InstanceManager, which keeps weak references.
     */
    private val instances = HashMap<Long, Any>()
    private var nextId = 0L

    fun addInstance(instance: Any): Long = nextId++.also { instances[it] = instance }

    fun getInstance(identifier: Long?): Any? = instances[identifier]
}

class PreviewApiImpl(val instanceManager: InstanceManager, val textureRegistry: TextureRegistry) : CameraApi.PreviewApi {
    lateinit var surfaceProducer: TextureRegistry.SurfaceProducer
}

class PreviewSurfaceProvider(val impl: PreviewApiImpl, val producer: TextureRegistry.SurfaceProducer) :
    PreviewUseCase.SurfaceProvider

class CameraProviderApiImpl(val instanceManager: InstanceManager) : CameraApi.CameraProviderApi {
    fun bindUseCases(identifier: Long?, selectorId: Long?, useCaseIds: List<Long>?): Long {
        val bound = instanceManager.getInstance(identifier) as MutableList<Any>
        val selector = checkNotNull(instanceManager.getInstance(selectorId)) { "No camera selector $selectorId" }
        val useCases = useCaseIds.orEmpty().map { checkNotNull(instanceManager.getInstance(it)) { "No use case $it" } }
        bound.addAll(useCases)
        return instanceManager.addInstance(listOf(selector) + useCases)
    }
}

class CaptureApiImpl(val instanceManager: InstanceManager) : CameraApi.CaptureApi

class ResourceApiImpl(val instanceManager: InstanceManager) : CameraApi.ResourceApi {
    fun getResource(identifier: Long?): Closeable = instanceManager.getInstance(identifier) as Closeable
}

class DeviceApiImpl : CameraApi.DeviceApi

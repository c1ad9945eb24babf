// Stand-in for the camera library's buffer-provider contract and its activity state.
package buffer

interface BufferProvider {
    enum class State { ACTIVE, INACTIVE }
}

// Stand-in for the camera library's tracker of capture requests not yet complete.
package imaging

class TaskTracker {
    val incomplete: MutableSet<RequestTask> = LinkedHashSet()
}

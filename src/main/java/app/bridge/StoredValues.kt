package app.bridge

/** A stored-values holder; PigeonCallHandler only checks objects against it and its Entry. */
class StoredValues {
    class Entry
}

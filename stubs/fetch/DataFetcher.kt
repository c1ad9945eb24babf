// Stand-in for a data-fetch library: a fetcher produces a value for a key.
package fetch

interface DataKey

interface DataFetcher<T> {
    fun produce(key: DataKey): T
}

/*
 * Adapts a produce function to DataFetcher, so each fetch calls that function with the requested
 * key.
 */
package app.producer

import fetch.DataFetcher
import fetch.DataKey
import functions.ProduceFunction

class ProducerFetcher<T>(produceNewData: ProduceFunction<in DataKey, out T>) : DataFetcher<T> {

    @Suppress("UNCHECKED_CAST")
    @JvmField
    val producer = produceNewData as ProduceFunction<DataKey, T>

    override fun produce(key: DataKey) = producer.invoke(key)
}

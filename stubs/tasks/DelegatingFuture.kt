// Stand-in for the task library's future completed through a resolver handle.
package tasks

import java.util.concurrent.CompletableFuture

class DelegatingFuture : CompletableFuture<Any?>() {
    interface Resolver

    class ResolverImpl(val owner: DelegatingFuture) : Resolver
}

/*
 * Creates a new CacheDataSource.Factory on each call from the given cache and HTTP upstream
 * factory, with c set to true. It is exposed as a Function2 so it can be passed wherever a
 * two-argument factory function is expected.
 */
package app.ads

import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

internal object CacheDataSourceFactoryFunction : Function2<Cache, HttpDataSource.Factory, CacheDataSource.Factory> {
    override fun invoke(
        cache: Cache,
        upstreamFactory: HttpDataSource.Factory
    ): CacheDataSource.Factory {
        val factory = CacheDataSource.Factory()
        factory.a = cache
        factory.d = upstreamFactory
        factory.c = true
        return factory
    }
}

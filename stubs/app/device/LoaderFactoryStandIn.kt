// Compile-only stand-in for Glide's InternalCacheDiskCacheFactory cache-dir getter, which DeviceInfoProvider's dead
// getDiskCache reads off its source as `loaderFactory.appContext`.
package app.device

internal class LoaderFactoryStandIn(val appContext: android.content.Context)

internal val app.network.ApiClient.loaderFactory: LoaderFactoryStandIn
    get() = throw UnsupportedOperationException()

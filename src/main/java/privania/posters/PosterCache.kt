/*
 * Keeps poster images on disk for a WebView and hands them back as WebResourceResponse objects.
 * toProxyUrl rewrites an image URL into a fixed in-app host that carries the original in a src
 * parameter. getCachedResponse maps either form back to the original URL, whose SHA-256 hash names
 * the cache file, and downloads the file on demand for proxy requests. download tries OkHttp, then
 * Glide off the main thread, then HttpURLConnection, each writing a temporary .part file that is
 * renamed into place. cacheImage adds new sizes to totalBytes and calls trimToSize, which deletes
 * the oldest-modified files until the directory fits maxBytes.
 */
package privania.posters

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceResponse
import com.bumptech.glide.b_2
import com.bumptech.glide.i_2
import com.bumptech.glide.k_2
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.util.Executors
import com.bumptech.glide.util.Preconditions
import com.garleria.tv.MainActivity
import k2.e_2
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

class PosterCache(
    activity: MainActivity,
    val executor: ExecutorService,
    val maxBytes: Long,
    val threadCount: Int,
    val maxFileBytes: Int,
) {
    val context: Context = activity.applicationContext
    /**
     * All entries live flat in this one directory, each named by fileForUrl.
     */
    val cacheDir = File(context.cacheDir, "privania_posters").apply { mkdirs() }
    val hits = AtomicLong(0)
    val misses = AtomicLong(0)
    /**
     * Seeded from the files already on disk, so the byte budget carries over between instances;
     * names ending in .part are left out, matching trimToSize's filter.
     */
    @JvmField val totalBytes = AtomicLong(cacheDir.listFiles()?.filter { it.isFile && !it.name.endsWith(".part") }?.sumOf { it.length() } ?: 0L)
    /**
     * Thirty minutes. A cache hit rewrites the file's modification time at most this often, which
     * keeps trimToSize's oldest-first order close to least-recently-used without a disk write on
     * every hit.
     */
    val touchIntervalMillis = 30 * 60 * 1000L
    /**
     * Together with proxyPath this identifies a proxy URL: getCachedResponse requires the https
     * scheme, this host (case-insensitive) and exactly this path.
     */
    val proxyHost = "appassets.androidplatform.net"
    val proxyPath = "/privania-poster"
    // HTTP client for poster downloads: 10 s connect, 18 s read, 30 s per call.
    val httpClient: OkHttpClient = run {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(10L, TimeUnit.SECONDS)
        builder.readTimeout(18L, TimeUnit.SECONDS)
        builder.callTimeout(30L, TimeUnit.SECONDS)
        builder.retryOnConnectionFailure(true)
        builder.followRedirects(true)
        builder.followSslRedirects(true)
        builder.build()
    }

    fun isImageUrl(url: String): Boolean {
        val parsed = runCatching { Uri.parse(url) }.getOrNull() ?: return false
        if (parsed.scheme != "http" && parsed.scheme != "https") return false
        val path = (parsed.path ?: "").lowercase()
        return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") ||
            path.endsWith(".webp") || path.endsWith(".gif") || path.endsWith(".avif") ||
            path.contains("poster") || path.contains("cover") || path.contains("image") ||
            path.contains("logo") || path.contains("thumb") || path.contains("artwork") ||
            parsed.getQueryParameter("w") != null || parsed.getQueryParameter("width") != null ||
            parsed.getQueryParameter("image") != null || parsed.getQueryParameter("poster") != null
    }

    /** URL the WebView gets instead of the raw poster: served back from our disk cache. */
    fun toProxyUrl(sourceUrl: String): String {
        // Non-image URLs come back unchanged, so only URLs that getCachedResponse will later
        // accept get rewritten.
        if (!isImageUrl(sourceUrl)) return sourceUrl
        return Uri.Builder()
            .scheme("https")
            .authority(proxyHost)
            .path(proxyPath)
            .appendQueryParameter("src", sourceUrl)
            .build()
            .toString()
    }

    // Serves a poster from the disk cache, either for a proxy URL or for a
    // plain image URL. Returns null when the poster is not cached.
    fun getCachedResponse(url: String): WebResourceResponse? {
        val uri = runCatching { Uri.parse(url) }.getOrNull()
        // A src value is used only when it passes isImageUrl itself; otherwise sourceUrl stays
        // null and the whole URL is tested below. A proxy URL whose src fails still passes that
        // test because its path contains "poster", so it is looked up under the hash of the proxy
        // URL itself.
        val sourceUrl = if (uri != null &&
            uri.scheme.equals("https", ignoreCase = true) &&
            uri.host.equals(proxyHost, ignoreCase = true) &&
            uri.path == proxyPath
        ) {
            uri.getQueryParameter("src")?.trim()?.takeIf { isImageUrl(it) }
        } else {
            null
        }
        val imageUrl = when {
            !sourceUrl.isNullOrBlank() -> sourceUrl
            isImageUrl(url) -> url
            else -> return null
        }
        // A proxy URL and the plain URL it wraps hash the same source string, so they share one
        // cache file.
        val file = fileForUrl(imageUrl)
        if (file.isFile && file.length() > 0L) {
            hits.incrementAndGet()
            val now = System.currentTimeMillis()
            if (now - file.lastModified() >= touchIntervalMillis) {
                runCatching { file.setLastModified(now) }
            }
            // The MIME type comes from the file's bytes first and from the URL only as a fallback.
            return openCachedResponse(file, detectMimeType(file, imageUrl))
        }
        // Only plain image URLs are counted as misses.
        if (sourceUrl.isNullOrBlank()) misses.incrementAndGet()
        // A proxy URL has no origin the WebView could load instead, so an uncached poster is
        // downloaded now (this runs on the WebView's request thread, not the main one).
        if (!sourceUrl.isNullOrBlank() && cacheImage(imageUrl)) return openCachedResponse(file, detectMimeType(file, imageUrl))
        // Returning null lets the WebView fetch a plain image URL from its origin.
        return null
    }

    /** The WebView client's name for getCachedResponse. */
    fun interceptRequest(url: String): WebResourceResponse? = getCachedResponse(url)

    /**
     * Tries three transports in order and stops at the first success. Each writes under its own
     * temporary name, so a failed attempt does not leave a partial body at the final path.
     */
    fun download(file: File, url: String): Boolean {
        val tempFile = File(file.parentFile, "${file.name}.okhttp.part")
        val success = try {
            downloadWithHttpClient(tempFile, file, url)
        } catch (error: Throwable) {
            false
        }
        if (success) return true
        // Cleaned up here because downloadWithHttpClient can return false or throw while its
        // temporary file still exists.
        deleteQuietly(tempFile)
        // downloadWithGlide blocks up to 15 s on its future, so only consult
        // it off the main thread.
        if (Looper.myLooper() != Looper.getMainLooper() && downloadWithGlide(file, url)) {
            return true
        }
        return downloadWithUrlConnection(file, url)
    }

    /**
     * Network errors propagate to download's catch. An unknown Content-Length is reported as -1
     * and passes the check; the running total then enforces the cap. Example with maxFileBytes of
     * 1,000,000: a 2 MB body without a length stops at the read that pushes the total past
     * 1,000,000.
     */
    private fun downloadWithHttpClient(tempFile: File, file: File, url: String): Boolean {
        val request = Request.Builder().apply {
            url(url)
            header("User-Agent", "PrivaNia-Android-PosterCache/18.1.58")
            header("Accept", "image/webp,image/apng,image/*,*/*;q=0.8")
        }.build()
        val response = httpClient.newCall(request).execute()
        try {
            if (response.code !in 200..299) return false
            val body = response.body ?: return false
            if (body.contentLength() > maxFileBytes) return false
            tempFile.parentFile?.mkdirs()
            // Returning false inside the use blocks still closes both streams, and the finally
            // block closes the response.
            body.source().inputStream().buffered(STREAM_BUFFER_BYTES).use { inputStream ->
                FileOutputStream(tempFile).buffered(STREAM_BUFFER_BYTES).use { outputStream ->
                    val buffer = ByteArray(STREAM_BUFFER_BYTES)
                    var total = 0L
                    while (true) {
                        val read = inputStream.read(buffer)
                        if (read < 0) break
                        total += read.toLong()
                        if (total > maxFileBytes) return false
                        outputStream.write(buffer, 0, read)
                    }
                }
            }
            if (tempFile.isFile && tempFile.length() > 0L) {
                if (file.exists()) file.delete()
                // When renameTo fails, the bytes are copied and the temporary file deleted, so the
                // final file is written either way.
                if (!tempFile.renameTo(file)) {
                    tempFile.copyTo(file)
                    tempFile.delete()
                }
                return file.isFile && file.length() > 0L
            }
        } finally {
            response.close()
        }
        return false
    }

    /**
     * Builds a Glide load for the URL with File as the result type and DiskCacheStrategy.DATA,
     * delivered on the direct executor, then waits at most 15 seconds. Any exception while
     * starting or waiting, including a timeout, returns false; once the load has started, the
     * finally block cancels the future.
     */
    private fun downloadWithGlide(file: File, url: String): Boolean {
        val future = e_2()
        try {
            // A null context throws here, and the catch below turns that into false.
            Preconditions.checkNotNull(context, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).")
            val glide = b_2.a(context)
            val requestManager = glide.m.b(context)
            val requestBuilder = i_2(requestManager.i, requestManager, File::class.java, requestManager.j)
                .a(k_2.t)
                .t(url)
                .d(DiskCacheStrategy.DATA) as i_2
            requestBuilder.s(future, future, Executors.directExecutor())
        } catch (error: Throwable) {
            return false
        }
        return try {
            val result = future.get(15, TimeUnit.SECONDS) as File
            copyGlideResult(result, file)
        } catch (error: Throwable) {
            false
        } finally {
            future.cancel(true)
        }
    }

    /**
     * Copies the File result rather than moving it, leaving the source in place. Size is checked
     * against maxFileBytes before and after copying, so empty or oversized results are rejected
     * and the temporary copy is removed.
     */
    private fun copyGlideResult(source: File, file: File): Boolean {
        if (!source.isFile || source.length() <= 0L || source.length() > maxFileBytes) return false
        file.parentFile?.mkdirs()
        val tempFile = File(file.parentFile, "${file.name}.glide.part")
        deleteQuietly(tempFile)
        source.inputStream().buffered(STREAM_BUFFER_BYTES).use { inputStream ->
            tempFile.outputStream().buffered(STREAM_BUFFER_BYTES).use { outputStream ->
                inputStream.copyTo(outputStream, STREAM_BUFFER_BYTES)
            }
        }
        return if (tempFile.isFile && tempFile.length() > 0L && tempFile.length() <= maxFileBytes) {
            if (file.exists()) file.delete()
            if (!tempFile.renameTo(file)) {
                tempFile.copyTo(file)
                tempFile.delete()
            }
            file.isFile && file.length() > 0L
        } else {
            deleteQuietly(tempFile)
            false
        }
    }

    /**
     * Last fallback, with shorter timeouts of 8 seconds to connect and 12 seconds to read. Any
     * exception returns false; the finally block disconnects and calls cleanupPart, which removes
     * a temporary file left by an early return.
     */
    private fun downloadWithUrlConnection(file: File, url: String): Boolean {
        val tempFile = File(file.parentFile, "${file.name}.part")
        var connection: HttpURLConnection? = null
        return try {
            val httpConnection = (URL(url).openConnection() as HttpURLConnection)
            connection = httpConnection
            httpConnection.connectTimeout = 8000
            httpConnection.readTimeout = 12000
            httpConnection.instanceFollowRedirects = true
            httpConnection.setRequestProperty("User-Agent", "PrivaNia-Android-PosterCache")
            httpConnection.setRequestProperty("Accept", "image/avif,image/webp,image/apng,image/*,*/*;q=0.8")
            val code = httpConnection.responseCode
            if (code !in 200..299) return false
            val length = httpConnection.contentLengthLong
            // contentLengthLong is -1 when the header is missing, so only a body known to be
            // oversized is rejected here; copyUrlBody caps the rest.
            if (length > maxFileBytes) return false
            tempFile.parentFile?.mkdirs()
            val inputStream = httpConnection.inputStream
            inputStream.use {
                copyUrlBody(it, tempFile, file)
            }
        } catch (error: Throwable) {
            false
        } finally {
            connection?.disconnect()
            cleanupPart(tempFile, file)
        }
    }

    /**
     * Uses the same capped streaming loop as the OkHttp path. Returning false at the cap leaves
     * tempFile for the caller's cleanupPart.
     */
    private fun copyUrlBody(input: InputStream, tempFile: File, file: File): Boolean {
        FileOutputStream(tempFile).buffered(STREAM_BUFFER_BYTES).use { outputStream ->
            val buffer = ByteArray(STREAM_BUFFER_BYTES)
            var total = 0L
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                total += read.toLong()
                if (total > maxFileBytes) return false
                outputStream.write(buffer, 0, read)
            }
        }
        if (!tempFile.isFile || tempFile.length() <= 0L) return false
        if (file.exists()) file.delete()
        if (!tempFile.renameTo(file)) {
            tempFile.copyTo(file)
            tempFile.delete()
        }
        return file.isFile && file.length() > 0L
    }

    // Removes a leftover partial download unless it is the target file itself.
    private fun cleanupPart(tempFile: File, file: File) {
        // After a successful rename the temporary path no longer exists, so nothing is deleted.
        if (tempFile.exists() && (!file.exists() || tempFile.absolutePath != file.absolutePath)) {
            deleteQuietly(tempFile)
        }
    }

    /**
     * The delete result and any exception are ignored; callers check the file's state themselves.
     */
    private fun deleteQuietly(target: File) {
        runCatching { target.delete() }
    }

    /**
     * Returns true if a non-empty cache file exists after the call. A new download adds its length
     * to totalBytes before trimming. The file is checked again because trimToSize can delete it,
     * for example when it alone exceeds maxBytes.
     */
    fun cacheImage(url: String): Boolean {
        if (!isImageUrl(url)) return false
        val file = fileForUrl(url)
        if (!file.isFile || file.length() <= 0L) {
            if (!download(file, url)) return false
            totalBytes.addAndGet(file.length())
            trimToSize()
            if (!file.isFile || file.length() <= 0L) return false
        }
        return true
    }

    /**
     * Deletes every entry, .part files included. The count is entries attempted, not confirmed
     * deletions, and the byte budget is reset to zero.
     */
    fun clear(): Int {
        var cleared = 0
        for (file in cacheDir.listFiles().orEmpty()) {
            deleteQuietly(file)
            cleared += 1
        }
        totalBytes.set(0L)
        return cleared
    }

    @Throws(JSONException::class)
    fun getStats(): String {
        // Entries and bytes are counted from disk at call time, partial downloads included,
        // instead of read from totalBytes. Hits and misses are counters since construction.
        val files = cacheDir.listFiles().orEmpty().filter { it.isFile }
        return JSONObject()
            .put("ok", true)
            .put("engine", "android_disk_poster_cache_streaming")
            .put("entries", files.size)
            .put("bytes", files.sumOf { it.length() })
            .put("max_bytes", maxBytes)
            .put("hits", hits.get())
            .put("misses", misses.get())
            .toString()
    }

    fun fileForUrl(url: String): File {
        // The name is the 64 lowercase hex characters of the SHA-256 of the URL's UTF-8 bytes.
        // Equal strings map to the same file; any difference, even in query order, gives a
        // separate entry.
        val digest = MessageDigest.getInstance("SHA-256").digest(url.toByteArray())
        val name = digest.joinToString("") { "%02x".format(it) }
        return File(cacheDir, name)
    }

    fun trimToSize() {
        // This cheap check runs outside the lock and is repeated inside, so concurrent callers do
        // not trim twice.
        if (totalBytes.get() <= maxBytes) return
        synchronized(this) {
            if (totalBytes.get() <= maxBytes) return
            val files = cacheDir.listFiles().orEmpty()
                .filter { it.isFile && !it.name.endsWith(".part") }
                .sortedWith(compareBy { it.lastModified() })
            // Recounted from disk rather than trusted from totalBytes, which is then resynced.
            // Example: maxBytes 100 and files of 40, 50 and 30 bytes, oldest first, total 120;
            // deleting the 40 leaves 80, the loop stops and totalBytes becomes 80. A file that
            // fails to delete stays counted.
            var bytes = files.sumOf { it.length() }
            for (file in files) {
                if (bytes <= maxBytes) break
                val size = file.length()
                if (file.delete()) bytes -= size
            }
            totalBytes.set(bytes.coerceAtLeast(0L))
        }
    }

    companion object {
        private const val STREAM_BUFFER_BYTES = 32768

        fun openCachedResponse(file: File, mimeType: String): WebResourceResponse {
            // The encoding is null because image bodies are binary. The headers let the page cache
            // the response and read it from any origin.
            return WebResourceResponse(mimeType, null, file.inputStream()).apply {
                responseHeaders = mapOf(
                    "Cache-Control" to "public, max-age=2592000",
                    "Access-Control-Allow-Origin" to "*",
                )
            }
        }

        fun detectMimeType(file: File, url: String): String {
            val sniffed = if (file.isFile && file.length() >= 12L) {
                runCatching { sniffImageType(file) }
                    .getOrNull()
            } else {
                null
            }
            return when {
                sniffed != null -> sniffed
                url.contains(".png", ignoreCase = true) -> "image/png"
                url.contains(".webp", ignoreCase = true) -> "image/webp"
                url.contains(".gif", ignoreCase = true) -> "image/gif"
                url.contains(".avif", ignoreCase = true) -> "image/avif"
                else -> "image/jpeg"
            }
        }

        /**
         * Reads up to 16 bytes in one call and returns null if fewer than 4 arrive. JPEG, PNG and
         * GIF are matched by their leading bytes. WebP and AVIF need 12 bytes: a RIFF header
         * tagged WEBP, or an ftyp box whose brand is avif in any case. Anything else returns null,
         * which leaves the choice to the URL.
         */
        private fun sniffImageType(file: File): String? {
            val header = ByteArray(16)
            val read = file.inputStream().use { it.read(header) }
            if (read < 4) return null
            return when {
                header[0] == 0xFF.toByte() && header[1] == 0xD8.toByte() -> "image/jpeg"
                header[0] == 0x89.toByte() && header[1] == 0x50.toByte() &&
                    header[2] == 0x4E.toByte() && header[3] == 0x47.toByte() -> "image/png"
                header[0] == 0x47.toByte() && header[1] == 0x49.toByte() &&
                    header[2] == 0x46.toByte() -> "image/gif"
                read >= 12 && header.decodeToString(0, 4, throwOnInvalidSequence = false) == "RIFF" &&
                    header.decodeToString(8, 12, throwOnInvalidSequence = false) == "WEBP" -> "image/webp"
                read >= 12 && header.decodeToString(4, 8, throwOnInvalidSequence = false) == "ftyp" &&
                    header.decodeToString(8, 12, throwOnInvalidSequence = false).equals("avif", ignoreCase = true) -> "image/avif"
                else -> null
            }
        }
    }
}

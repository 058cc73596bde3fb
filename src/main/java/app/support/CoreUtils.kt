/*
 * Declares abstract hooks that subclasses supply, most of them over app-specific types, plus two
 * open defaults, with a companion of stateless static helpers. The only internal call chain among
 * instance methods is decodeBuffer checking its input's buffer before handing off to
 * decodeWithBuffer. The helpers cover parcels, I/O, reflection, HTTP, arrays, database sessions,
 * views and hashing, and share no state beyond the holder passed to getOrCreateSession.
 */
package app.support

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import androidx.media3.datasource.DataSource
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import okhttp3.Protocol

abstract class CoreUtils {
  abstract fun mergeInto(
    target: s.g_2,
    next: s.g_2,
  )

  abstract fun assignThread(
    target: s.g_2,
    thread: Thread?,
  )

  abstract fun createIntent(
    context: g.k_2,
    destination: Any?,
  ): Intent

  abstract fun readResult(
    intent: Intent?,
    code: Int,
  ): Any?

  open fun getFallbackPayload(
    context: g.k_2,
    action: Any?,
  ): a3.a_2? = null

  abstract fun filterList(
    name: String,
    items: List<*>,
  ): List<*>

  abstract fun isSameValue(
    future: s.h,
    left: Any?,
    right: Any?,
  ): Boolean

  abstract fun isSameGroup(
    future: s.h,
    left: s.d,
    right: s.d,
  ): Boolean

  abstract fun isSameTarget(
    future: s.h,
    left: s.g_2,
    right: s.g_2,
  ): Boolean

  /**
   * The condition passed to W.d.b holds only for an array-backed buffer at position 0 with zero
   * array offset; that same buffer then goes to decodeWithBuffer.
   */
  open fun decodeBuffer(input: F0.a_2): T.N_2? {
    val buffer = input.m
    W.d.b(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0)
    return decodeWithBuffer(input, buffer)
  }

  abstract fun decodeWithBuffer(
    input: F0.a_2,
    buffer: ByteBuffer,
  ): T.N_2?

  companion object {
    @JvmStatic
    fun checkNotNull(
      value: Any?,
      name: String?,
    ) {
      // name becomes the exception message and may itself be null.
      if (value == null) throw NullPointerException(name)
    }

    @JvmStatic
    fun closeQuietly(closeable: DataSource?) {
      // Only IOException from close is swallowed; other exceptions still propagate.
      if (closeable != null) {
        try {
          closeable.close()
        } catch (e: IOException) {
          /* ignore */
        }
      }
    }

    @JvmStatic
    fun writeParcelable(
      dest: Parcel,
      value: Parcelable?,
    ) {
      // Writes a 1 or 0 presence flag before the object, so a reader must read that int first.
      if (value != null) {
        dest.writeInt(1)
        value.writeToParcel(dest, 0)
      } else {
        dest.writeInt(0)
      }
    }

    // No instantiated class is accepted as a module, so this always ends in an exception.
    @JvmStatic
    fun loadGlideModule(className: String) {
      // A missing class becomes IllegalArgumentException, while each reflective failure below
      // becomes RuntimeException.
      val clazz = try {
        Class.forName(className)
      } catch (e: ClassNotFoundException) {
        throw IllegalArgumentException("Unable to find GlideModule implementation", e)
      }
      val module = try {
        clazz.getDeclaredConstructor().newInstance()
      } catch (e: InstantiationException) {
        throwInstantiationError(clazz, e)
      } catch (e: IllegalAccessException) {
        throwInstantiationError(clazz, e)
      } catch (e: NoSuchMethodException) {
        throwInstantiationError(clazz, e)
      } catch (e: InvocationTargetException) {
        throwInstantiationError(clazz, e)
      }
      throw RuntimeException("Expected instanceof GlideModule, but found: $module")
    }

    // Returns Nothing so the catch branches above type-check as the module value.
    @JvmStatic
    fun throwInstantiationError(
      clazz: Class<*>,
      cause: ReflectiveOperationException,
    ): Nothing {
      throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", cause)
    }

    // The comparison is case-sensitive, so "get" counts as having a body.
    @JvmStatic
    fun hasRequestBody(method: String): Boolean =
      method != "GET" && method != "HEAD"

    // Only these exact lowercase tokens match; anything else, including "HTTP/1.1", throws
    // IOException.
    @JvmStatic
    @Throws(IOException::class)
    fun parseProtocol(raw: String): Protocol = when (raw) {
      "http/1.0" -> Protocol.HTTP_1_0
      "http/1.1" -> Protocol.HTTP_1_1
      "h2_prior_knowledge" -> Protocol.H2_PRIOR_KNOWLEDGE
      "h2" -> Protocol.HTTP_2
      "spdy/3.1" -> Protocol.SPDY_3
      "quic" -> Protocol.QUIC
      else -> throw IOException("Unexpected protocol: $raw")
    }

    @JvmStatic
    fun concatLongArrays(vararg arrays: LongArray): LongArray {
      // Sums as Long and narrows to Int; the check given to w.e_2.i is false when narrowing
      // changes the value, as with a total of 3_000_000_000. With no arrays the result is empty.
      var length = 0L
      for (array in arrays) {
        length += array.size
      }
      val shorter = length.toInt()
      w.e_2.i(
        length == shorter.toLong(),
        "the total number of elements (%s) in the arrays must fit in an int",
        length,
      )
      val result = LongArray(shorter)
      var position = 0
      for (array in arrays) {
        System.arraycopy(array, 0, result, position, array.size)
        position += array.size
      }
      return result
    }


    @JvmStatic
    fun getOrCreateSession(
      refHolder: m1.v,
      database: SQLiteDatabase?,
    ): w1.b_2 {
      // The stored session is reused when its i equals the given database; otherwise a new one
      // replaces it in refHolder.i, so each holder keeps one session at a time.
      val session = refHolder.i as w1.b_2?
      if (session != null && session.i == database) return session
      val newSession = w1.b_2(database)
      refHolder.i = newSession
      return newSession
    }

    @JvmStatic
    fun isViewInside(
      view: LinearLayout?,
      parent: View?,
    ): Boolean {
      // Starts at parent itself, compares by identity and climbs until a parent is not a View.
      var v: View? = parent
      while (v != null) {
        if (v === view) return true
        val p = v.parent
        if (p !is View) return false
        v = p
      }
      return false
    }

    // XORs the high 32 bits into the low 32 bits before narrowing, e.g. 0x1_0000_0001 gives 0.
    @JvmStatic
    fun hashLong(value: Long): Int = (value xor (value ushr 32)).toInt()
  }
}

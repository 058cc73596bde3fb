/*
 * Creates Handlers on the main looper whose messages are asynchronous, picking createAsync or a
 * reflective constructor depending on the API level.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainThreadHandler {
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Built when the object initializes; any reflection failure leaves it null instead of failing
     * initialization.
     */
    private val handlerDispatcher: HandlerDispatcher? =
        runCatching {
            HandlerDispatcher(createHandler(Looper.getMainLooper()), false)
        }.getOrNull()

    /**
     * Cria um Handler assíncrono: createAsync a partir da API 28, senão o construtor oculto com async = true.
     */
    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }

        val constructor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (e: NoSuchMethodException) {
            // Without that constructor, a plain Handler is returned, whose messages are not
            // asynchronous.
            return Handler(looper)
        }

        return constructor.newInstance(looper, null, true)
    }
}

package app.context

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import java.util.concurrent.CopyOnWriteArraySet

class ContextHolder {
    @Volatile
    private var context: Context? = null
    private val listeners: MutableSet<OnContextAvailableListener> = CopyOnWriteArraySet()

    /** Add [listener] to be called when a [Context] is available. */
    fun addOnContextAvailableListener(listener: OnContextAvailableListener) {
        // Read the volatile field once so the null check and the callback see the same value even
        // if another thread changes it.
        val currentContext = context

        // If we already have a context, call the listener immediately.
        if (currentContext != null) {
            listener.onContextAvailable(currentContext)
        }

        // Add the listener to the set of listeners
        listeners.add(listener)
    }

    /** Clear the [Context]. */
    fun clearContext() {
        // Listeners are not notified here; they only hear about the next setContext.
        context = null
    }

    /** Set the [Context] in the holder and notify all listeners. */
    fun setContext(context: Context) {
        this.context = context
        // Iterates a snapshot of the listener set, so listeners added or removed during the
        // callbacks do not affect this round.
        for (listener in listeners) {
            listener.onContextAvailable(context)
        }
    }

    /** The current [Context], or null if none is available. */
    fun peekAvailableContext(): Context? {
        return context
    }

    /** Remove a listener previous added with [addOnContextAvailableListener]. */
    fun removeOnContextAvailableListener(listener: OnContextAvailableListener) {
        listeners.remove(listener)
    }
}

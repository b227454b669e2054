package app.context

import android.content.Context

/**
 * The application context for helpers that have none of their own; set once when the app starts.
 */
object ContextHelper {
    /**
     * Reading this before RepositoryInitializer.init sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
}

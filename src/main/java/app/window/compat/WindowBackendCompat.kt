/*
 * isSupported returns false for any backend, and requireVersion6 has an empty body that only
 * carries the window SDK extension level 6 annotation.
 */
package app.window.compat

import androidx.annotation.RestrictTo
import androidx.window.RequiresWindowSdkExtension
import androidx.window.layout.adapter.WindowBackend

object WindowBackendCompat {
    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    fun isSupported(backend: WindowBackend): Boolean = false

    @JvmStatic
    @RequiresWindowSdkExtension(version = 6)
    fun requireVersion6() {}
}

/*
 * Checks that an incoming binder call comes from a package signed with the same certificates as
 * this app.
 */
package app.searchwith.shared.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder

object SignatureUtils {
    /** Throws SecurityException unless the package behind the binder's calling uid is signed like this app. */
    fun verifyCaller(context: Context) {
        val pm = context.packageManager
        // Only the first package under the uid is checked; if the uid has no package, the result
        // is null, which is refused.
        val caller = pm.getPackagesForUid(Binder.getCallingUid())?.firstOrNull()
        if (caller == null || pm.checkSignatures(context.packageName, caller) != PackageManager.SIGNATURE_MATCH) {
            throw SecurityException("Caller $caller is not signed like ${context.packageName}")
        }
    }
}

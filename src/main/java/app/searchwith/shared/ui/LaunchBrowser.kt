/*
 * Starts an ACTION_VIEW intent for the URL and lets the system pick the app that opens it.
 */
package app.searchwith.shared.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.searchwith.shared.data.SearchEngine

/** Opens [url], a search on [engine], in the browser. */
fun launchBrowser(context: Context, url: String, engine: SearchEngine) {
    // Uri.parse does no encoding, so the URL must already be escaped.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

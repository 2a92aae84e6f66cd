/*
 * Shows the saved search history and reruns a tapped entry, either by sending its query to a
 * separate AI activity or by opening a browser on the engine's URL template. The activity opens
 * the database once, gives its social DAO to HistoryCurationScreen for the list, and looks up the
 * engine by the entry's stored name on each tap. A top-bar button sets a flag that shows a
 * confirmation dialog, whose confirm action wipes all history through the same DAO. Database calls
 * run in coroutines from the composition's scope, which Compose cancels when this UI leaves
 * composition.
 */
package app.searchwith.history

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.searchwith.shared.data.SearchDatabase
import app.searchwith.shared.data.SearchHistory
import app.searchwith.shared.ui.SearchWithTopAppBar
import app.searchwith.shared.ui.launchBrowser
import app.searchwith.shared.ui.theme.SearchWithTheme
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class HistoryActivity : ComponentActivity() {

    /**
     * Created on first access, which is the socialDao call in onCreate. Later taps reuse the same
     * instance for engine lookups.
     */
    private val database: SearchDatabase by lazy {
        SearchDatabase.getDatabase(this, MainScope())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val socialDao = database.socialDao()

        setContent {
            SearchWithTheme {
                // Held with remember rather than saved state, so an open dialog is not restored if
                // the activity is recreated.
                var showClearDialog by remember { mutableStateOf(false) }
                val coroutineScope = rememberCoroutineScope()
                Scaffold(
                    topBar = {
                        SearchWithTopAppBar(
                            title = "Search History",
                            actions = {
                                IconButton(onClick = { showClearDialog = true }) {
                                    Icon(Icons.Default.DeleteSweep, contentDescription = "Clear History")
                                }
                            }
                        )
                    }
                ) { paddingValues ->
                    HistoryCurationScreen(
                        modifier = Modifier.padding(paddingValues),
                        dao = socialDao,
                        onHistoryClick = { history: SearchHistory ->
                            coroutineScope.launch {
                                // The engine is found by name, not by a stored reference. When the
                                // lookup gives null, the tap does nothing: no intent, no browser
                                // and no message.
                                val engine = database.searchEngineDao().getEngineByName(history.engineName)
                                if (engine != null) {
                                    if (engine.isAiEngine) {
                                        // The target is named by package and class, so no chooser
                                        // appears. The query travels as plain-text EXTRA_TEXT, and
                                        // the engine name travels in a separate custom extra.
                                        val intent = Intent().apply {
                                            component = ComponentName("app.searchwith.ai", "app.searchwith.ai.AiIntentActivity")
                                            action = Intent.ACTION_SEND
                                            type = "text/plain"
                                            putExtra(Intent.EXTRA_TEXT, history.query)
                                            putExtra("EXTRA_AI_ENGINE", engine.name)
                                        }
                                        startActivity(intent)
                                    } else {
                                        // Every "{q}" is replaced with the URL-encoded query. For
                                        // example, "…?q={q}" with the query "cats" becomes
                                        // "…?q=cats".
                                        val searchUrl = engine.baseTemplateUrl.replace("{q}", Uri.encode(history.query))
                                        // The engine is passed along with the built URL, so
                                        // launchBrowser can use its settings when opening the
                                        // page.
                                        launchBrowser(this@HistoryActivity, searchUrl, engine)
                                    }
                                }
                            }
                        }
                    )

                    // The dialog is shown only while the flag is true. Outside taps, back and
                    // Cancel all reset the flag without touching the data.
                    if (showClearDialog) {
                        AlertDialog(
                            onDismissRequest = { showClearDialog = false },
                            confirmButton = {
                                TextButton(
                                    onClick = {
                                        coroutineScope.launch {
                                            // The deletion is launched and the dialog closes at
                                            // once, without waiting for the DAO call to finish.
                                            socialDao.clearAllHistory()
                                        }
                                        showClearDialog = false
                                    },
                                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)
                                ) { Text("Clear All") }
                            },
                            dismissButton = {
                                TextButton(onClick = { showClearDialog = false }) { Text("Cancel") }
                            },
                            title = { Text("Clear History") },
                            text = { Text("Are you sure you want to clear your search history? This action cannot be undone.") }
                        )
                    }
                }
            }
        }
    }
}

/*
 * Returns a Column-scoped composable lambda that lays out one history entry as a row: a text
 * column with the query above the engine name, then a pin button and a remove button. The pin
 * button only flips the shared pinDialogShown state, so whoever owns that state shows the dialog
 * and stores the pin. The remove button deletes the row through the DAO in the caller's scope. The
 * list then updates from the DAO's flow, not from here.
 */
package app.searchwith.history

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.searchwith.shared.data.SearchHistory
import app.searchwith.shared.data.SocialDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A history card's content: the query and its engine, a pin action and a remove action. */
fun HistoryCardContent(
    history: SearchHistory,
    pinDialogShown: MutableState<Boolean>,
    scope: CoroutineScope,
    socialDao: SocialDao
): @Composable ColumnScope.() -> Unit = {
    Row(Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text all the width the two fixed-size icon buttons leave, so a long
        // query never pushes them off the row.
        Column(Modifier.weight(1f)) {
            Text(history.query, style = MaterialTheme.typography.titleMedium)
            Text(history.engineName, style = MaterialTheme.typography.bodySmall)
        }
        // Only sets state; the dialog appears wherever pinDialogShown is read.
        IconButton(onClick = { pinDialogShown.value = true }) {
            Icon(Icons.Default.PushPin, contentDescription = "Pin")
        }
        // deleteHistory suspends, so it runs in a coroutine; Room's @Delete matches on the primary
        // key, so only this entry's id is removed.
        IconButton(onClick = { scope.launch { socialDao.deleteHistory(history) } }) {
            Icon(Icons.Default.Delete, contentDescription = "Remove")
        }
    }
}

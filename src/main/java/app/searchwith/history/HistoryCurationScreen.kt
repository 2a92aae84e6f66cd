/*
 * Shows the logged searches as a lazy list of cards, driven by the DAO's flow of all rows. The
 * flow is remembered per dao, so recomposition does not start a fresh query, and it is collected
 * as state that starts from an empty list. Each pass takes one snapshot of the list and hands it
 * to HistoryItemContent, ItemKeyLookup and ItemContentTypeLookup, so the item count, keys, content
 * types and card content all come from that one list.
 */
package app.searchwith.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.searchwith.shared.data.SearchHistory
import app.searchwith.shared.data.SocialDao
import kotlinx.coroutines.Dispatchers

/** The logged searches, newest first, one card each. */
@Composable
fun HistoryCurationScreen(modifier: Modifier, dao: SocialDao, onHistoryClick: (SearchHistory) -> Unit) {
    // Collected on the main thread, where layout reads it, whichever thread the query answers on.
    val history by remember(dao) { dao.getAllHistory() }.collectAsState(initial = emptyList(), context = Dispatchers.Main)
    // This scope is tied to this composition and passed down so that card deletes run as
    // coroutines; it is cancelled when the screen leaves.
    val scope = rememberCoroutineScope()
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Read once: the count and the lookups must see one list.
        val list = history
        val content = HistoryItemContent(list, onHistoryClick, scope, dao)
        // A cast to a function type can't be checked at run time, and items wants the key as (Int)
        // -> Any.
        @Suppress("UNCHECKED_CAST")
        items(
            count = list.size,
            key = ItemKeyLookup(NullItemKey, list) as (Int) -> Any,
            contentType = ItemContentTypeLookup({ "history" }, list)
        ) { index -> content(this, index) }
    }
}

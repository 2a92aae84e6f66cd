/*
 * Renders one search-history entry of a lazy list as a clickable card and shows a pin dialog while
 * a per-item flag is set. Clicking the card runs ReSearchClick with the entry, and
 * HistoryCardContent receives the same flag state, scope and DAO. Confirming the dialog launches a
 * coroutine that stores a PinnedSearch, then clears the flag at once without waiting for the
 * insert.
 */
package app.searchwith.history

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.searchwith.shared.data.PinnedSearch
import app.searchwith.shared.data.SearchHistory
import app.searchwith.shared.data.SocialDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HistoryItemContent(
    private val items: List<Any?>,
    private val onReSearch: (SearchHistory) -> Unit,
    private val scope: CoroutineScope,
    private val socialDao: SocialDao
) :
    @Composable
    (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException for any item that is not a SearchHistory, and an
        // out-of-range index throws too.
        val history = items[index] as SearchHistory
        // The flag is remembered per item composition, so it survives recomposition but resets
        // when the item leaves composition.
        val pinDialogShown = remember { mutableStateOf(false) }

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = ReSearchClick(onReSearch, history)
                ),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant
                    .copy(alpha = 0.3f)
            ),
            content = HistoryCardContent(
                history = history,
                pinDialogShown = pinDialogShown,
                scope = scope,
                socialDao = socialDao
            )
        )

        if (pinDialogShown.value) {
            PinSearchDialog(
                onDismiss = { pinDialogShown.value = false },
                onConfirm = { anonymize ->
                    scope.launch {
                        socialDao.pinSearch(
                            PinnedSearch(
                                query = if (anonymize) null else history.query,
                                engineName = history.engineName,
                                engineIconRes = history.engineIconResName,
                                caption = "",
                                isAnonymized = anonymize
                            )
                        )
                    }
                    pinDialogShown.value = false
                }
            )
        }
    }
}

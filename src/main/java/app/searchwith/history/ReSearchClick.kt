/*
 * Binds one history entry to the re-search callback so that a card's click handler is a plain ()
 * -> Unit.
 */
package app.searchwith.history

import app.searchwith.shared.data.SearchHistory

/** A card's click: searches [history] again. */
class ReSearchClick(
    private val onReSearch: (SearchHistory) -> Unit,
    private val history: SearchHistory
) : () -> Unit {
    override fun invoke() {
        onReSearch(history)
    }
}

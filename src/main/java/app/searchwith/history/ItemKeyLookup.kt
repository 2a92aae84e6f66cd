/*
 * Adapts a per-item key function to index-based lookup over items.
 */
package app.searchwith.history

class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

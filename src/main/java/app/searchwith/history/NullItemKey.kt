/*
 * Key function returning null for every item it is given.
 */
package app.searchwith.history

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

/*
 * Callback that writes each boolean it receives into the shared anonymize state.
 */
package app.searchwith.history

import androidx.compose.runtime.MutableState

internal class AnonymizeToggle(private val anonymize: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        anonymize.value = value
    }
}
